/*
 * Binds bounty records to rows of item_my_reward_gold, labelling the earned time, exchange time
 * and profit, and wires three buttons in each row. Each button forwards the row's key to one
 * listener held in a static field. That listener is shared by every adapter instance, so the most
 * recent setListener call wins.
 */
package com.zenvenex.renfu.ui.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvenex.renfu.R;
import com.zenvenex.renfu.ui.module.MyBounty;

import java.util.List;

public class MyBountyAdapter extends BaseQuickAdapter<MyBounty.MyBountyBean, BaseViewHolder> {

	/**
	 * Static and never cleared here, so it keeps whatever listener was last set until setListener
	 * is called again, for example with null.
	 */
	private static MyBountyListener listener;

	private Activity activity;

	public MyBountyAdapter(@Nullable List<MyBounty.MyBountyBean> data, Activity activity) {
		super(R.layout.item_my_reward_gold, data);
		this.activity = activity;
	}

	@Override
	protected void convert(BaseViewHolder helper, final MyBounty.MyBountyBean item) {
		helper.setText(R.id.item_my_gold_start_time_txt, "获得时间：" + item.getSSDt());
		helper.setText(R.id.item_my_gold_exchange_time_txt, "兑换时间：" + item.getSDDt());
		helper.setText(R.id.item_my_gold_profit_txt, "收益：" + item.getSMoney());
		helper.setText(R.id.item_my_gold_recommend_phone_txt, item.getSDec());
		// The listener is read when the click happens, not when the row is bound, so rows bound
		// before setListener still reach a listener set later; with none set, clicks do nothing.
		helper.setOnClickListener(R.id.item_my_gold_change_integral_btn,
			new View.OnClickListener() {
				@Override public void onClick(View view) {
					if (listener != null) {
						// item is final so that each handler captures the key of its own row.
						listener.onExchangeClick(view, item.getSSkey());
					}
				}
			});
		helper.setOnClickListener(R.id.item_my_gold_put_forward_btn, new View.OnClickListener() {
			@Override public void onClick(View view) {
				if (listener != null) {
					listener.onWithdrawClick(view, item.getSSkey());
				}
			}
		});
		helper.setOnClickListener(R.id.item_my_gold_therapy_btn, new View.OnClickListener() {
			@Override public void onClick(View view) {
				if (listener != null) {
					listener.onTherapyClick(view, item.getSSkey());
				}
			}
		});
	}

	public static void setListener(MyBountyListener listener) {
		MyBountyAdapter.listener = listener;
	}

	public interface MyBountyListener {

		void onTherapyClick(View button, String skey);

		void onWithdrawClick(View button, String skey);

		void onExchangeClick(View button, String skey);
	}
}
