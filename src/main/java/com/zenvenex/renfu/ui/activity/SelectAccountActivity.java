/*
 * Lets the user pick one of several accounts passed in the Intent under "accountType". Picking one
 * writes that account's userKey and sessionId to shared preferences and opens MainActivity with
 * the account's role unless "isFromMain" was true. It then finishes the login-or-register page, if
 * its instance is set, and this page. Leaving by the title back button or the back key instead
 * rewrites the stored pair from a single listed account before finishing.
 */
package com.zenvenex.renfu.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.zenvenex.renfu.base.util.SelectViewBuilder;
import com.zenvenex.renfu.ui.module.Account;
import com.ralrotra.baselib.BaseActivity;
import com.ralrotra.baselib.utils.SharedPrefsUtils;
import com.ralrotra.baselib.custom.CustomTitleBar;

import java.util.ArrayList;

public class SelectAccountActivity extends BaseActivity {

    private CustomTitleBar titleBar;
    private LinearLayout contentLayout;
    private ArrayList<Account.AccountListBean> accounts;
    /**
     * Read from the "isFromMain" extra and false when missing. When true, picking only switches
     * the stored account and closes the page.
     */
    private boolean fromMain;

    @Override
    public void initData(Bundle bundle) {
        // This is null when the extra is missing, and initEvents then builds no selector.
        accounts = ((ArrayList<Account.AccountListBean>) getIntent().getSerializableExtra("accountType"));
        fromMain= getIntent().getBooleanExtra("isFromMain",false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_account_layout;
    }

    @Override
    public void initViews(Bundle bundle, View view) {
        titleBar = ((CustomTitleBar) findViewById(R.id.select_account_title));
        contentLayout = ((LinearLayout) findViewById(R.id.select_account_content_ll));

    }
    @Override
    public void initEvents() {

        // Each picked row arrives as an Object and is cast back to an account entry.
        if (accounts != null)
            SelectViewBuilder.buildAccountSelector(accounts,contentLayout,context,(object)->{
                Account.AccountListBean accountListBean= (Account.AccountListBean) object;
                //存储账号的usekey和sessionid
                SharedPrefsUtils.put(context,"userKey",accountListBean.getUserKey());
                SharedPrefsUtils.put(context,"sessionId",accountListBean.getSessionId());
                //不是从主页切换帐号过来，则帐号选择后跳转到主页
                if(!fromMain)
                    CommonUtils.startActivityWithExtra(activity,MainActivity.class,"userType",accountListBean.getRoleType());
                //结束登录注册页面。
                if(LoginOrRegisterActivity.instance!=null)
                    LoginOrRegisterActivity.instance.finish();
                activity.finish();
            });
        titleBar.setOnLeftClickListener(new CustomTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v) {
                resetConfiguration();
            }
        });
    }

    @Override
    public void onWidgetClick(View v) {

    }

    private void resetConfiguration(){

        // When no key is saved the default is returned and nothing is rewritten.
        String usekey = (String) SharedPrefsUtils.get(context,"userKey","");
        if(accounts!=null&&!"".equals(usekey)){
            //重置帐号配置为之前的常用帐号。
            int i = 0;
            // Linear search for the saved key. If it matches the entry at index 2, that entry's
            // key and session are written back. With no match, i ends at accounts.size() and is
            // reset below.
            for (i = 0; i < accounts.size(); i++) {
                if(usekey.equals(accounts.get(i).getUserKey())){
                    break;
                }
            }
            //未找到则使用第一个帐号
            if (i >= accounts.size()) {
                i = 0;
            }
            // Both values come from the same entry, so the saved key and session are taken from
            // one account.
            SharedPrefsUtils.put(context,"userKey",accounts.get(i).getUserKey());
            SharedPrefsUtils.put(context,"sessionId",accounts.get(i).getSessionId());
        }
        activity.finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not run as well.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            //模拟点击标题的返回键，重置帐号配置。
            resetConfiguration();return true;
        }
        return false;
    }

}
