/*
 * Shows the signed-in user's profile on the mine tab and routes taps on its entries. User data is
 * pulled from MyApplication.getUserInfo into userInfo whenever the tab becomes visible or
 * refreshUserInfo is called, and updateVipView turns it into a level label, a bottom hint and the
 * MineVipView card. Most entries open pages through MainActivity.startIfMember; the bank card
 * entry shows a bottom dialog when a card is already stored and opens the bind page otherwise. The
 * dialog and its view are built once and reused on later taps.
 */
package com.zenvenex.renfu.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.MyApplication;
import com.zenvenex.renfu.base.SessionManager;
import com.zenvenex.renfu.base.custom.MineVipView;
import com.zenvenex.renfu.ui.activity.BindCardActivity;
import com.zenvenex.renfu.ui.activity.MainActivity;
import com.zenvenex.renfu.ui.activity.MyCommissionActivity;
import com.zenvenex.renfu.ui.activity.MyIntegralActivity;
import com.zenvenex.renfu.ui.activity.MyRecommendCodeActivity;
import com.zenvenex.renfu.ui.activity.MyRewardGoldActivity;
import com.zenvenex.renfu.ui.activity.MyUserActivity;
import com.zenvenex.renfu.ui.activity.RegisterVipActivity;
import com.zenvenex.renfu.ui.activity.StockRightActivity;
import com.zenvenex.renfu.ui.activity.TitleWebViewActivity;
import com.zenvenex.renfu.ui.module.User;
import com.ralrotra.baselib.BaseFragment;
import com.ralrotra.baselib.utils.SharedPrefsUtils;

public class MineFragment extends BaseFragment {
    /**
     * One shared instance per process, handed out by getInstance and cleared in onDestroy.
     */
    private static MineFragment instance;
    private TextView signOutView;
    private MineVipView vipView;
    private TextView vipBottomHintView;
    private TextView changeView;
    private LinearLayout balanceLayout;
    private LinearLayout integralLayout;
    private LinearLayout allowanceLayout;
    private LinearLayout guquanLayout;
    private LinearLayout rewardLayout;
    private LinearLayout userLayout;
    private LinearLayout bankCardLayout;
    private LinearLayout recommendCodeLayout;
    private LinearLayout registerVipLayout;
    /**
     * Set by onVisible or refreshUserInfo; updateVipView and the register-member and bank card
     * taps read it, so one of those must have run before them.
     */
    private User.UserInfoBean userInfo;
    /**
     * Built on the first showBankCardDialog call and reused afterwards, together with
     * bankCardDialogView.
     */
    private Dialog bankCardDialog;
    private View bankCardDialogView;

    @Override
    public void setupData() {

    }

    /**
     * Returns the cached fragment when one exists, so only the first call's position is stored in
     * the arguments.
     */
    public static MineFragment getInstance(int position) {
        if (instance == null) {
            instance = new MineFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            instance.setArguments(bundle);
        }
        return instance;
    }

    @Override
    protected void onVisible() {

        // Skips the refresh while context is null, leaving userInfo and the card as they were.
        if (context != null) {
            userInfo = MyApplication.getUserInfo();
            updateVipView();
        }
    }

    /**
     * Unlike onVisible it does no context check, so it expects the views to be bound already.
     */
    public void refreshUserInfo() {
        userInfo = MyApplication.getUserInfo();
        updateVipView();
    }

    /**
     * 更换更新页面
     */
    private void updateVipView() {
        String vipType = userInfo.getMemberLevel();
        String nickName = userInfo.getNickName();
        String telephone = userInfo.getTelephone();
        String userNumber = userInfo.getUserNumber();
        String vip = "";
        // Maps the level code to a display label: codes 8, 9 and 10 share one label, code 1 gives
        // an empty one, and any code not listed keeps the empty default; for example "9" yields
        // the same label as "8".
        switch (vipType) {
            case "1":
                vip = "";
                break;
            case "2":
                vip = "金会员";
                break;
            case "3":
                vip = "医养中心";
                break;
            case "4":
                vip = "服务站";
                break;
            case "5":
                vip = "银会员";
                break;
            case "6":
                vip = "经理合伙人";
                break;
            case "7":
                vip = "推广总监";
                break;
            case "8":
                vip = "区运营商";
                break;
            case "9":
                vip = "区运营商";
                break;
            case "10":
                vip = "区运营商";
                break;
        }

        // The hint is blank for an empty code or code 1 and shown for every other code, including
        // codes that got no label above.
        if ("".equals(vipType) || vipType.equals("1")) {
            vipBottomHintView.setText("");
        } else {
            vipBottomHintView.setText("您可在安和全国医养中心享受会员服务项目！");
        }

        // The card always uses the shape_main_havevip background, whatever the level.
        vipView.setVipViewShow(new MineVipView.VipInfo(R.drawable.shape_main_havevip, nickName, telephone, vip, userNumber));
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next host activity gets a fresh fragment, not this one with the old views.
        instance = null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        signOutView = (TextView) findView(R.id.mine_sign_out_tv);
        vipView = (MineVipView) findView(R.id.mine_vip_view);
        vipBottomHintView = (TextView) findView(R.id.mine_vip_bottom_hint_tv);
        changeView = (TextView) findView(R.id.mine_change_tv);
        balanceLayout = (LinearLayout) findView(R.id.mine_balance_ll);
        integralLayout = (LinearLayout) findView(R.id.mine_integral_ll);
        allowanceLayout = (LinearLayout) findView(R.id.mine_allowance_ll);
        guquanLayout = (LinearLayout) findView(R.id.mine_guquan_ll);
        rewardLayout = (LinearLayout) findView(R.id.mine_reward_ll);
        userLayout = (LinearLayout) findView(R.id.mine_user_ll);
        bankCardLayout = (LinearLayout) findView(R.id.mine_bank_card_ll);
        recommendCodeLayout = (LinearLayout) findView(R.id.mine_recommend_code_ll);
        registerVipLayout = (LinearLayout) findView(R.id.mine_register_vip_ll);

    }

    @Override
    public void initEvents() {
        // All eleven bound views route their taps to onWidgetClick.
        setClickListeners(new View[]{signOutView, changeView, balanceLayout, integralLayout, allowanceLayout,
                guquanLayout, rewardLayout, userLayout, bankCardLayout, recommendCodeLayout, registerVipLayout});
    }

    @Override
    public void onWidgetClick(View v) {
        MainActivity activity = ((MainActivity)getActivity());
        switch (v.getId()) {
            case R.id.mine_sign_out_tv:
                SessionManager.getInstance().logout(context, getActivity());
                break;
            case R.id.mine_register_vip_ll://跳转到注册会员页面
                // Only an extension grade of "1" goes on to the membership check; any other value
                // shows a no-permission toast without asking MainActivity.
                if (userInfo.getExtension_grade().equals("1")) {
                    activity.startIfMember(RegisterVipActivity.class);
                } else {
                    showToast("暂无权限");
                }
                break;
            case R.id.mine_change_tv://帐户变更
                activity.checkAccountAndUpdate();
                break;
            case R.id.mine_recommend_code_ll://我的邀请码
                activity.startIfMember(MyRecommendCodeActivity.class);
                break;
            case R.id.mine_balance_ll:
                // Missing keys read as empty strings; the address built here is the same one the
                // home tab's balance entry opens.
                String userKey = (String) SharedPrefsUtils.get(context, "userKey", "");
                String sessionId = (String) SharedPrefsUtils.get(context, "sessionId", "");
                Intent intent = new Intent(activity, TitleWebViewActivity.class);
                intent.putExtra("pageUrl", String.format("https://mall.client.example/?UserKey=%1$s&SessionId=%2$s#/personalcommission", userKey, sessionId));
                intent.putExtra("webTitle", "我的余额");
                startActivity(intent);
                break;
            case R.id.mine_integral_ll:
                activity.startIfMember(MyIntegralActivity.class);
                break;
            case R.id.mine_allowance_ll:
                activity.startIfMember(MyCommissionActivity.class);
                break;
            case R.id.mine_guquan_ll:
                activity.startIfMember(StockRightActivity.class);
                break;
            case R.id.mine_reward_ll:
                activity.startIfMember(MyRewardGoldActivity.class);
                break;
            case R.id.mine_user_ll:
                activity.startIfMember(MyUserActivity.class);
                break;
            case R.id.mine_bank_card_ll:
                String bankCard = userInfo.getBankCardInfo();
                // Null and empty both count as no stored card.
                if (bankCard != null && !"".equals(bankCard)) {
                    //已有信息弹框
                    showBankCardDialog(bankCard);
                } else {
                    //前往绑卡页面
                    activity.startIfMember(BindCardActivity.class);
                }
                break;
        }
    }

    private void showBankCardDialog(String bankCard) {
        // Inflated once with no parent and kept, so later calls find the same text views and
        // button.
        if (bankCardDialogView == null) {
            bankCardDialogView = LayoutInflater.from(context).inflate(R.layout.have_card_dialog, null);
        }
        TextView cardName = (TextView) bankCardDialogView.findViewById(R.id.have_card_dialog_card_name_tv);
        TextView cardNumber = (TextView) bankCardDialogView.findViewById(R.id.have_card_dialog_card_number_tv);
        Button button = (Button) bankCardDialogView.findViewById(R.id.have_card_dialog_confirm_btn);
        // Window setup happens only once; later calls just refill the texts and show the same
        // dialog.
        if (bankCardDialog == null) {
            bankCardDialog = new Dialog(context, R.style.BottomDialog);
            bankCardDialog.setContentView(bankCardDialogView);
            // getLayoutParams is read only after setContentView, which gives the unparented view
            // its params; the width is then stretched to the full screen width in pixels.
            ViewGroup.LayoutParams layoutParams = bankCardDialogView.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            bankCardDialogView.setLayoutParams(layoutParams);
            // Places the window at the bottom of the screen with the BottomDialog slide animation.
            bankCardDialog.getWindow().setGravity(Gravity.BOTTOM);
            bankCardDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        }
        bankCardDialog.show();
        // Expects the card text in the form name(digits): "Bank(6789)" splits into "Bank" and
        // "6789)", so the number line reads "****  ****  ****  (6789)".
        String[] bankParts = bankCard.split("\\(");
        cardName.setText(bankParts[0]);
        cardNumber.setText("****  ****  ****  (" + bankParts[1]);
        // A new listener replaces the previous one on each show; it only dismisses the shared
        // dialog.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bankCardDialog.dismiss();
            }
        });


    }

}
