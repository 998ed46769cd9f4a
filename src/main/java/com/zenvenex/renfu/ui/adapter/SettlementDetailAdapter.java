/*
 * Fills each row of a settlement list from a UserIncome.Extraction. Each row shows the creation
 * date, the amount and the displayed record type. The state text is coloured orange when the
 * record type is "0" and grey otherwise. The activity is kept only to resolve those colours.
 */
package com.zenvenex.renfu.ui.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvenex.renfu.R;
import com.zenvenex.renfu.ui.module.UserIncome;

import java.util.List;

public class SettlementDetailAdapter extends BaseQuickAdapter<UserIncome.Extraction, BaseViewHolder> {

    private Activity activity;

    public SettlementDetailAdapter(@Nullable List<UserIncome.Extraction> data, Activity activity) {
        super(R.layout.item_settlement_detailed, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserIncome.Extraction item) {
        helper.setText(R.id.item_settlement_time_tv, item.getCreate_date());
        helper.setText(R.id.item_settlement_money_tv, item.getMoney());
        helper.setText(R.id.item_settlement_state_tv, item.getRecord_type_show());
        // equals is called on the record type itself, so record_type must be non-null for every
        // item.
        helper.setTextColor(R.id.item_settlement_state_tv, item.getRecord_type().equals("0") ? activity.getResources().getColor(R.color.colorOrange):activity.getResources().getColor(R.color.color666));
    }
}
