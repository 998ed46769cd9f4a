/*
 * Fills each row of the item_stock_right list from a StockRight.StockRightBean. Each row shows the
 * amount, the creation date and the remarks text. The row layout is fixed in the constructor, and
 * the adapter only sets text.
 */
package com.zenvenex.renfu.ui.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvenex.renfu.R;
import com.zenvenex.renfu.ui.module.StockRight;

import java.util.List;

public class StockRightAdapter extends BaseQuickAdapter<StockRight.StockRightBean, BaseViewHolder> {

    private Activity activity;

    public StockRightAdapter(@Nullable List<StockRight.StockRightBean> data, Activity activity) {
        super(R.layout.item_stock_right, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, StockRight.StockRightBean item) {
        helper.setText(R.id.item_stock_right_money_tv, item.getMoney());
        helper.setText(R.id.item_stock_right_time_tv, item.getCreate_date());
        helper.setText(R.id.item_stock_right_miaoshu_tv, item.getRemarks());
    }
}
