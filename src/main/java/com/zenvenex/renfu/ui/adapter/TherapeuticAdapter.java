/*
 * Binds treatment coupons to rows of item_records, showing the validity dates, a fixed coupon name
 * and the coupon number. Which controls appear depends on one static status shared by all rows and
 * instances, set through setCurrentStatus before binding, not on each item. The view button opens
 * CouponsActivity with the row's key as the QR code content.
 */
package com.zenvenex.renfu.ui.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.zenvenex.renfu.ui.activity.CouponsActivity;
import com.zenvenex.renfu.ui.module.Therapeutic;

import java.util.List;

public class TherapeuticAdapter extends
	BaseQuickAdapter<Therapeutic.TherapeuticBean, BaseViewHolder> {

	private Activity activity;

	/**
	 * Static, so the whole list reflects a single status. It must be non-null when rows are bound,
	 * because both the log call and the switch on a null string throw.
	 */
	private static String currentStatus;

	public TherapeuticAdapter(@Nullable List<Therapeutic.TherapeuticBean> data,
		Activity activity) {
		super(R.layout.item_records, data);
		this.activity = activity;
	}

	public static void setCurrentStatus(String status) {
		currentStatus = status;
	}

	@Override
	protected void convert(BaseViewHolder helper, Therapeutic.TherapeuticBean item) {
		String startDate = item.getTSDt();
		String endDate = item.getTDDt();
		String number = item.getTNo();
		String source = "两个部位治疗券";
		// Final so the click handler can capture it; each bind installs a fresh listener, so a
		// recycled button opens the key of its current row.
		final String skey = item.getSkey();
		helper.setText(R.id.item_records_effective_time_txt,
			"有效期：" + startDate + "~" + endDate);
		helper.setText(R.id.item_records_voucher_name_txt, source);
		helper.setText(R.id.item_records_number_txt, number);
		Button button = (Button) helper.getView(R.id.item_records_see_btn);
		ImageView imgUsed = (ImageView) helper.getView(R.id.item_records_used_iv);
		ImageView imgOverdue = (ImageView) helper
			.getView(R.id.item_records_be_overdue_iv);
		updateStatusViews(currentStatus, button, imgUsed, imgOverdue);
		button.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				CommonUtils.startActivityWithExtra(activity,
					CouponsActivity.class, "QRCodeContent", skey);
			}
		});
	}

	private void updateStatusViews(String status, Button button,
		ImageView imgUsed, ImageView imgOverdue) {
		Log.d("RecordsAdapter", status);
		// Exactly one of the three views is shown for "1", "2" or "3"; any other status hides all
		// of them, the button included.
		switch (status) {
			/** 未使用 */
			case "1":
				button.setVisibility(View.VISIBLE);
				imgUsed.setVisibility(View.GONE);
				imgOverdue.setVisibility(View.GONE);
				break;
			/** 已使用 */
			case "2":
				button.setVisibility(View.GONE);
				imgUsed.setVisibility(View.VISIBLE);
				imgOverdue.setVisibility(View.GONE);
				break;
			/** 已过期 */
			case "3":
				button.setVisibility(View.GONE);
				imgUsed.setVisibility(View.GONE);
				imgOverdue.setVisibility(View.VISIBLE);
				break;
			default:
				button.setVisibility(View.GONE);
				imgUsed.setVisibility(View.GONE);
				imgOverdue.setVisibility(View.GONE);
				break;
		}
	}
}
