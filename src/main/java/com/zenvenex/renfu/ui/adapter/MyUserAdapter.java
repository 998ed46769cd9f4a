/*
 * Binds referred users to rows of item_my_user, showing the phone and registration date and
 * marking the user type with either an image or a text label.
 */
package com.zenvenex.renfu.ui.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvenex.renfu.R;
import com.zenvenex.renfu.ui.module.MyUserBean;

import java.util.List;

public class MyUserAdapter extends BaseQuickAdapter<MyUserBean.MyUserList, BaseViewHolder> {

	public MyUserAdapter(@Nullable List<MyUserBean.MyUserList> data, Activity activity) {
		super(R.layout.item_my_user, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, MyUserBean.MyUserList item) {
		helper.setText(R.id.item_my_user_phone_txt, item.getContactPhone());
		helper.setText(R.id.item_my_user_register_day_txt,
			"注册日期：" + item.getCreateTime());
		ImageView imgView = (ImageView) helper.getView(R.id.item_my_user_jhy_iv);
		TextView typeTxt = (TextView) helper.getView(R.id.item_my_user_pt_txt);
		bindUserType(item.getUserType(), imgView, typeTxt);
	}

	private void bindUserType(String type, ImageView imgView, TextView typeTxt) {
		// Rows are recycled, so both the image and the background are reset before one of them is
		// set; otherwise an icon from a previously bound row could remain.
		imgView.setImageDrawable(null);
		imgView.setBackgroundResource(0);
		// Type "2" and any unrecognised value, null included, show the same background image. "5"
		// uses a foreground image instead, and "1" hides the image and shows the text label.
		if ("2".equals(type)) {
			imgView.setVisibility(View.VISIBLE);
			imgView.setBackgroundResource(R.mipmap.jhy_yonghu);
			typeTxt.setVisibility(View.GONE);
		} else if ("5".equals(type)) {
			imgView.setVisibility(View.VISIBLE);
			imgView.setImageResource(R.mipmap.buy_yhy);
			typeTxt.setVisibility(View.GONE);
		} else if ("1".equals(type)) {
			imgView.setVisibility(View.GONE);
			typeTxt.setVisibility(View.VISIBLE);
			typeTxt.setText("普通用户");
		} else {
			imgView.setVisibility(View.VISIBLE);
			imgView.setBackgroundResource(R.mipmap.jhy_yonghu);
			typeTxt.setVisibility(View.GONE);
		}
	}
}
