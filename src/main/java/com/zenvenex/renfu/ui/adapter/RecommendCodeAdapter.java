/*
 * Binds recommendation codes to rows of item_my_recommend_code, showing the code, its used state
 * and, when used, who used it.
 */
package com.zenvenex.renfu.ui.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvenex.renfu.R;
import com.zenvenex.renfu.ui.module.RecommendCode;

import java.util.List;

public class RecommendCodeAdapter extends
	BaseQuickAdapter<RecommendCode.RecommendCodeList, BaseViewHolder> {

	private Activity activity;

	public RecommendCodeAdapter(@Nullable List<RecommendCode.RecommendCodeList> data,
		Activity activity) {
		super(R.layout.item_my_recommend_code, data);
		this.activity = activity;
	}

	@Override
	protected void convert(BaseViewHolder helper, RecommendCode.RecommendCodeList item) {
		helper.setText(R.id.item_recommend_code_id_tv, item.getTuijianma());
		// Only the two known state strings change styling: used shows the user and turns the state
		// grey, unused hides the user and turns the state orange. Any other value keeps the
		// visibility and color from whatever row this view showed last.
		String nowState = item.getShifoushiyong();
		if ("已使用".equals(nowState)) {
			helper.setGone(R.id.item_recommend_code_use_phone_tv, true);
			helper.setText(R.id.item_recommend_code_use_phone_tv,
				item.getShiyongren());
			helper.setTextColor(R.id.item_recommend_code_state_tv,
				activity.getResources().getColor(R.color.color666));
		} else if ("未使用".equals(nowState)) {
			helper.setGone(R.id.item_recommend_code_use_phone_tv, false);
			helper.setTextColor(R.id.item_recommend_code_state_tv,
				activity.getResources().getColor(R.color.colorOrange));
		}
		// Set after the branch, so the raw state text is shown for every value, known or not.
		helper.setText(R.id.item_recommend_code_state_tv, nowState);
	}
}
