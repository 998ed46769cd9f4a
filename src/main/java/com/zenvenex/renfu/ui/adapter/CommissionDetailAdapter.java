/*
 * Binds commission income records to rows of item_commission_detailed, copying the amount,
 * creation date, record type label and remarks into four text views without formatting.
 */
package com.zenvenex.renfu.ui.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvenex.renfu.R;
import com.zenvenex.renfu.ui.module.UserIncome;

import java.util.List;

public class CommissionDetailAdapter extends BaseQuickAdapter<UserIncome.Record, BaseViewHolder> {

	private Activity activity;

	public CommissionDetailAdapter(@Nullable List<UserIncome.Record> data, Activity activity) {
		super(R.layout.item_commission_detailed, data);
		this.activity = activity;
	}

	@Override
	protected void convert(BaseViewHolder helper, UserIncome.Record item) {
		// The amount is shown exactly as the record holds it, so any sign or currency formatting
		// must already be part of the string.
		helper.setText(R.id.item_commission_money_tv, item.getMoney());
		helper.setText(R.id.item_commission_time_tv, item.getCreate_date());
		helper.setText(R.id.item_commission_from_tv, item.getRecord_type_show());
		helper.setText(R.id.item_commission_details_tv, item.getRemarks());
	}
}
