/*
 * Binds points records to rows of item_my_integral, showing the amount, date, remarks and record
 * type.
 */
package com.zenvenex.renfu.ui.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvenex.renfu.R;
import com.zenvenex.renfu.ui.module.Integral;

import java.util.List;

public class MyIntegralAdapter extends
	BaseQuickAdapter<Integral.IntegralBean, BaseViewHolder> {

	private Activity activity;

	public MyIntegralAdapter(@Nullable List<Integral.IntegralBean> data,
		Activity activity) {
		super(R.layout.item_my_integral, data);
		this.activity = activity;
	}

	@Override
	protected void convert(BaseViewHolder helper, Integral.IntegralBean item) {
		String money = item.getMoney();
		helper.setText(R.id.item_my_integral_money_tv, money);
		helper.setText(R.id.item_my_integral_time_tv, item.getCreate_date());
		helper.setText(R.id.item_my_integral_remarks_tv, item.getRemarks());
		helper.setText(R.id.item_my_integral_record_type_tv, item.getRecord_type());
		// setGone shows the view when passed true, so an amount containing a minus sign such as
		// "-20" hides the remarks, while "50" shows them. money must be non-null.
		boolean visible = money.contains("-") ? false : true;
		helper.setGone(R.id.item_my_integral_remarks_tv, visible);
	}
}
