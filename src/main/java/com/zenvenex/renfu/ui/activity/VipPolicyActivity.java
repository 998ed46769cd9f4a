/*
 * Lists membership tiers as tappable rows built from a fixed list of titles. Tapping a row opens
 * VipPolicyPayActivity with that row's list index as "policyType". initData fills the titles,
 * initViews finds the container, and initEvents builds the rows. A static instance is published in
 * getLayoutId and cleared in onDestroy.
 */
package com.zenvenex.renfu.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.ralrotra.baselib.BaseActivity;

import java.util.ArrayList;

public class VipPolicyActivity extends BaseActivity {
	/**
	 * The order of the titles decides the policyType each row sends: the first title sends 0, the
	 * second sends 1.
	 */
	private ArrayList<String> policyTitles = new ArrayList<String>();
	private LinearLayout contentLayout;
	public static VipPolicyActivity instance; // 当前实例，销毁时置空

	@Override
	public void initData(Bundle bundle) {
		policyTitles.add("银会员");
		policyTitles.add("金会员");

	}

	@Override
	public int getLayoutId() {
		// The instance is set here, before the views exist, so while layout inflation is still
		// running, another class may already see an activity whose views are not set up.
		instance = this;
		return R.layout.activity_vip_policy_layout;
	}

	@Override
	public void initViews(Bundle savedInstanceState, View contentView) {
		contentLayout = (LinearLayout) findViewById(R.id.vip_policy_content_ll);
	}

	@Override
	public void initEvents() {
		buildPolicyItems();
	}

	private void buildPolicyItems() {
		ArrayList<View> itemViews = new ArrayList<View>();
		// The container is cleared first, so calling this method again does not add duplicate
		// rows.
		contentLayout.removeAllViews();
		for (int i = 0; i < policyTitles.size(); i++) {
			String title = policyTitles.get(i);
			View contentView;
			if (i < itemViews.size()) {
				contentView = itemViews.get(i);
			} else {
				contentView = LayoutInflater.from(context).inflate(R.layout.item_vip_policy, contentLayout, false);
				itemViews.add(contentView);
			}

			TextView tv = (TextView) contentView.findViewById(R.id.item_vip_policy_title_tv);
			tv.setText(title);
			// The click handler reads this tag back. For example, tapping the second row starts
			// VipPolicyPayActivity with policyType 1.
			contentView.setTag(i);

			contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int policyType = (Integer) v.getTag();
					CommonUtils.startActivityWithExtra(activity, VipPolicyPayActivity.class, "policyType", policyType);
				}
			});

			// Rows are inflated with attachToRoot set to false, so a new row has no parent until
			// it is added here.
			if (contentView.getParent() == null) {
				contentLayout.addView(contentView);
			}
		}

		if (itemViews.size() > policyTitles.size()) {
			for (int i = policyTitles.size(); i < itemViews.size(); i++) {
				CommonUtils.removeFromParent(itemViews.get(i));
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;// 销毁界面时置空实例
	}

	@Override
	public void onWidgetClick(View v) {

	}
}
