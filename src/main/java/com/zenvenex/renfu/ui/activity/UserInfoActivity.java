/*
 * Shows the signed-in user's profile: income, nickname, phone, bank card, recommend-code count and
 * a logout entry. The user bean comes from the "userInfo" intent extra, or from MyApplication when
 * that extra is missing. showUserInfo fills the views and allows a tap to open card binding only
 * while no card info exists. Each time the screen restarts, the presenter fetches the user again,
 * and showUser stores the result and redraws. A static instance is published in initEvents and
 * cleared in onDestroy.
 */
package com.zenvenex.renfu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.MyApplication;
import com.zenvenex.renfu.base.SessionManager;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.zenvenex.renfu.user.UserContract;
import com.zenvenex.renfu.user.UserPresenter;
import com.zenvenex.renfu.ui.module.User;
import com.ralrotra.baselib.BaseActivity;

/**
 * 个人信息
 * 
 */
public class UserInfoActivity extends BaseActivity implements UserContract.UserView {

	private TextView allIncomeTxt;
	private TextView nameTxt;
	private TextView phoneTxt;
	private TextView cardInfoTxt;
	private RelativeLayout cardLayout;
	private TextView cardStateTxt;
	private ImageView cardArrowIv;
	private RelativeLayout recommendCodeLayout;
	private TextView recommendCodeNumTxt;
	private RelativeLayout loginOutLayout;
	/**
	 * Replaced by the presenter's result in showUser, so the views always show the latest fetched
	 * user.
	 */
	private User.UserInfoBean userInfo;
	private UserContract presenter;

	public static UserInfoActivity instance; // 当前实例，销毁时置空

	@Override
	public void initData(Bundle bundle) {
		userInfo = (User.UserInfoBean) getIntent().getSerializableExtra("userInfo");
		if (userInfo == null) {
			userInfo = MyApplication.getUserInfo();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_user_info_layout;
	}

	@Override
	public void initViews(Bundle savedInstanceState, View contentView) {
		allIncomeTxt = (TextView) findViewById(R.id.user_info_allincome_txt);
		nameTxt = (TextView) findViewById(R.id.user_info_name_txt);
		phoneTxt = (TextView) findViewById(R.id.user_info_phone_txt);
		cardInfoTxt = (TextView) findViewById(R.id.user_info_card_info_tv);
		cardStateTxt = (TextView) findViewById(R.id.user_info_card_state_tv);
		cardArrowIv = (ImageView) findViewById(R.id.user_info_card_jt_iv);
		cardLayout = (RelativeLayout) findViewById(R.id.user_info_card_layout);
		recommendCodeLayout = (RelativeLayout) findViewById(R.id.user_info_recommend_code_layout);
		recommendCodeNumTxt = (TextView) findViewById(R.id.user_info_recommend_code_num_tv);
		loginOutLayout = (RelativeLayout) findViewById(R.id.user_info_login_out_rv);
	}

	@Override
	public void initEvents() {
		// Published here and cleared in onDestroy, so other code sees null once this screen is
		// gone.
		instance = this;
		setClickListeners();
		showUserInfo();// 设置个人信息布局界面
		// Created after the first render; onRestart is the only place that uses it.
		presenter = new UserPresenter(this, context);
	}

	/**
	 * 设置个人信息布局界面
	 */
	private void showUserInfo() {
		// With a null bean every view keeps its layout text, and no listener is set for the card
		// row.
		if (userInfo != null) {
			String vipUserCount = userInfo.getVipUserCount();// 收益金额
			String nickName = userInfo.getNickName();
			String telephone = userInfo.getTelephone();
			String cardInfo = userInfo.getBankCardInfo();
			boolean existsCardInfo = (cardInfo != null && !cardInfo.equals(""));
			// The unit is added only when a value exists. For example, "120" shows "120 元", while
			// null or "" shows a bare "0".
			allIncomeTxt.setText(vipUserCount != null && !vipUserCount.equals("") ? vipUserCount + " 元" : "0");
			nameTxt.setText(nickName != null && !nickName.equals("") ? nickName : "未知");
			phoneTxt.setText(telephone != null && !telephone.equals("") ? telephone : "未知");
			cardInfoTxt.setText(existsCardInfo ? cardInfo : "未知");
			cardStateTxt.setText(existsCardInfo ? "" : "去绑卡");
			recommendCodeNumTxt.setText(userInfo.getTuiJianMaCount());
			// Only a user with no card can tap the row to open BindCardActivity. Once a card
			// exists, the listener is removed and the arrow is hidden.
			if (!existsCardInfo) {
				cardLayout.setOnClickListener(this);
			} else {
				cardLayout.setOnClickListener(null);
			}
			cardArrowIv.setVisibility(existsCardInfo ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 设置推荐码和退出登录的点击监听
	 */
	private void setClickListeners() {
		recommendCodeLayout.setOnClickListener(this);
		loginOutLayout.setOnClickListener(this);
	}

	@Override
	public void onWidgetClick(View v) {
		switch (v.getId()) {
		case R.id.user_info_card_layout:
			CommonUtils.startActivity(activity, BindCardActivity.class);
			break;
		case R.id.user_info_recommend_code_layout:
			CommonUtils.startActivity(activity, MyRecommendCodeActivity.class);
			break;
		case R.id.user_info_login_out_rv:
			logout();
			break;
		}
	}

	/**
	 * 退出登录
	 */
	private void logout() {
		SessionManager.getInstance().logout(context, activity);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs when the user returns from a screen such as BindCardActivity. showUser or
		// showUserError later closes the dialog shown here.
		presenter.queryUser();// 查询用户信息
		showLoadingMessage("请稍后...");
	}

	// 查询用户信息成功的回调
	@Override
	public void showUser(User user) {
		if (!isPageDestroyed()) {
			dismissDialog();
			// If the fetched bean is null, showUserInfo returns early and the previous values stay
			// on screen.
			userInfo = user.getUserInfo();
			showUserInfo();// 设置个人信息布局界面
		}
	}

	@Override
	public void showUserError(Throwable ex) {
		if (!isPageDestroyed()) {
			dismissDialog();
			showErrorToast(ex);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;// 销毁界面时置空实例
	}

}
