/*
 * Binds change records to rows of item_change_record, showing description, time and status text.
 * The status text is grey when it exactly matches the completed text and orange for any other
 * value.
 */
package com.zenvenex.renfu.ui.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvenex.renfu.R;
import com.zenvenex.renfu.ui.module.ChangeRecord;

import java.util.List;

public class ChangeRecordAdapter extends
	BaseQuickAdapter<ChangeRecord.ChangeRecordBean, BaseViewHolder> {

	private Activity activity;

	public ChangeRecordAdapter(@Nullable List<ChangeRecord.ChangeRecordBean> data,
		Activity activity) {
		super(R.layout.item_change_record, data);
		this.activity = activity;
	}

	@Override
	protected void convert(BaseViewHolder helper, ChangeRecord.ChangeRecordBean item) {
		helper.setText(R.id.item_change_record_miaoshu_tv, item.getMiaoshu());
		helper.setText(R.id.item_change_record_time_tv, item.getShijian());
		// equals is called on the status itself, so every item must carry a non-null status.
		int color = item.getZhuangtaixianshi().equals("已完成") ? R.color.color666
			: R.color.colorOrange;
		helper.setText(R.id.item_change_record_state_tv, item.getZhuangtaixianshi());
		helper.setTextColor(R.id.item_change_record_state_tv,
			activity.getResources().getColor(color));
	}
}
