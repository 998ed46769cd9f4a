/*
 * Hosts three tabbed pages in a pager driven by a tab bar, queries the current user, and keeps the
 * member level that gates some features. initEvents builds the tab entries and fragments in
 * matching order and attaches the pager adapter. It then wires tab and page listeners that keep
 * currentTab, lastTab and the tab bar in step, creates the presenter and starts the first query.
 * showUser and showUserError receive the query result, and showUser refreshes only the visible
 * page. The member level starts from the launch intent and is replaced by each successful query.
 * startIfMember and showUpgradeDialog read it, and a static instance reference lives from layout
 * setup until onDestroy.
 */
package com.zenvenex.renfu.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zenvenex.renfu.R;
import com.zenvenex.renfu.api.RequestManager;
import com.zenvenex.renfu.base.MyApplication;
import com.zenvenex.renfu.base.custom.NoScrollViewPager;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.zenvenex.renfu.base.util.DialogUtils;
import com.zenvenex.renfu.user.UserContract;
import com.zenvenex.renfu.user.UserPresenter;
import com.zenvenex.renfu.tab.TabEntity;
import com.zenvenex.renfu.ui.fragment.HomeFragment;
import com.zenvenex.renfu.ui.fragment.MineFragment;
import com.zenvenex.renfu.ui.fragment.ShareFragment;
import com.zenvenex.renfu.ui.module.Account;
import com.zenvenex.renfu.ui.module.User;
import com.ralrotra.baselib.ActivityStack;
import com.ralrotra.baselib.BaseActivity;
import com.ralrotra.baselib.utils.SharedPrefsUtils;
import com.ralrotra.network.retrofit.BaseObserver;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements UserContract.UserView {
    /**
     * Assigned in getLayoutId and cleared in onDestroy, so it is null before setup and after
     * destruction.
     */
    public static MainActivity instance;
    private UserContract presenter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * The titles, normal icons and selected icons are parallel arrays: index i in each describes
     * tab i, and initEvents pairs tab i with the fragment at the same index.
     */
    private String[] tabTitles = {"首页", "分享", "我的"};
    private int[] tabIconsNormal = {R.mipmap.menu_sy, R.mipmap.menu_yq, R.mipmap.menu_wd};
    private int[] tabIconsSelected = {R.mipmap.menu_sy_click, R.mipmap.menu_yq_click, R.mipmap.menu_wd_click};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    private NoScrollViewPager mainViewPager;
    private CommonTabLayout mainTabLayout;
    /**
     * currentTab is the page in view and lastTab the last confirmed selection; both listeners set
     * them together.
     */
    private int currentTab = 0;
    private int lastTab = 0;

    /**
     * Member level string; isMember treats null and "1" as a non-member.
     */
    private String userType;

    @Override
    public void showUser(User user) {
        // Results can arrive after the activity is gone, so nothing is touched once the page is
        // destroyed.
        if (!isPageDestroyed()) {
            dismissDialog();
            User.UserInfoBean userInfoBean = user.getUserInfo();
            // Replaces the member level taken from the launch intent, so isMember reads
            // the latest queried level from here on.
            MyApplication.setUserInfo(userInfoBean);
            userType = userInfoBean.getMemberLevel();
            // Only the page in view is told to reload user info, through the fragment returned by
            // getInstance for that tab index. Tab 1 gets no call.
            if (currentTab == 0) {
                HomeFragment homeFragment = HomeFragment.getInstance(0);
                homeFragment.refreshUserInfo();
            } else if (currentTab == 2) {
                MineFragment mineFragment = MineFragment.getInstance(2);
                mineFragment.refreshUserInfo();
            }
        }
    }

    @Override
    public void showUserError(Throwable throwable) {
        if (!isPageDestroyed()) {
            dismissDialog();
            showErrorToast(throwable);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The initial member level comes from the launch intent. It is null when the extra is
        // absent, which isMember treats as a non-member.
        userType = getIntent().getStringExtra("userType");
    }

    @Override
    public int getLayoutId() {
        // The static reference is set here, when the base class asks for the layout.
        instance=this;
        return R.layout.activity_main_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        mainViewPager = (NoScrollViewPager) findViewById(R.id.main_viewpager);
        mainTabLayout = (CommonTabLayout) findViewById(R.id.main_table);
    }

    @Override
    public void initEvents() {
        // Builds one tab entry and one fragment per title, with index 0, 1 and 2 choosing the
        // home, share and mine page. Pager positions therefore match tab positions.
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], tabIconsSelected[i], tabIconsNormal[i]));
            if(i==0){
                fragments.add(HomeFragment.getInstance(i));
            }else if(i==1){
                fragments.add(ShareFragment.getInstance(i));

            }else if(i==2){
                fragments.add(MineFragment.getInstance(i));
            }
         }
        // With three tabs the limit is 2, so the pager keeps every page alive instead of
        // recreating it on each switch.
        mainViewPager.setOffscreenPageLimit(tabEntities.size()-1);
        mainViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        setupTabs();
        // The presenter is created before fetchData, which calls it, so fetchData must not run
        // before initEvents.
        presenter = new UserPresenter(this, context);
        fetchData(true);
    }

    /**
     * The loading message is optional. Both result callbacks dismiss it.
     */
    public void fetchData(boolean showLoading) {
        if (showLoading) {
            showLoadingMessage("加载中");
        }
        presenter.queryUser();
    }

    private void setupTabs() {
        mainTabLayout.setTabData(tabEntities);
        mainTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Every position falls through to the same branch. Tapping tab 2 sets currentTab
                // and lastTab to 2, moves the pager to page 2 and highlights tab 2.
                mainTabLayout.setCurrentTab(lastTab);
                switch (position) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    default:
                        currentTab = position;
                        mainViewPager.setCurrentItem(position);
                        lastTab = position;
                        mainTabLayout.setCurrentTab(position);
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {
                Log.d("MainActivity", "onTabReselect--" + position);
            }
        });
        // Keeps the tab bar and tab state in step whenever the pager itself changes page,
        // including through setCurrentItem.
        mainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("MainActivity", "onPageSelected--" + position);
                currentTab = position;
                lastTab = position;
                mainTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Opens on the first page.
        mainViewPager.setCurrentItem(0);
    }

    @Override
    public void onWidgetClick(View view) {

    }

    /**
     * Serves the fragments built in initEvents, so the page count equals that list's size, three
     * here.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Members go straight to the given activity. Everyone else gets the upgrade prompt instead.
     */
    public void startIfMember(Class clazz) {
        if (isMember()) {
            CommonUtils.startActivity(this.activity, clazz);
        } else {
            showUpgradeDialog();
        }
    }

    /**
     * Whether the user is a member, i.e. has a level other than "1".
     */
    public boolean isMember() {
        // Only a non-null level other than "1" counts. For example, "1" gives false and "2" gives
        // true.
        boolean member = false;
        if (userType == null) {
            member = false;
        } else if (userType.equals("1")) {
            member = false;
        } else {
            member = true;
        }
        return member;
    }

    public void showUpgradeDialog() {
        // Confirming closes the dialog and opens BecomeMemberActivity with rechargeType 1.
        DialogUtils.showConfirmDialog(context, "您当前不是会员，升级会员后才能享受此功能！", "我要升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CommonUtils.startActivityWithExtra(activity, BecomeMemberActivity.class, "rechargeType", 1);
            }
        });
    }

    public void checkAccountAndUpdate() {
        // Reads the stored phone and password, defaulting each to an empty string, for the login
        // request below.
        String phone = (String) SharedPrefsUtils.get(context, "phone_key", "");
        String passWord = (String) SharedPrefsUtils.get(context, "password_key", "");

        showLoadingMessage("请稍后...");

        // The login response decides between account switching and a forced update prompt.
        BaseObserver accountBaseObserver = new BaseObserver() {
            @Override
            public void onNext(Object o) {
                handleAccount((Account) o);
            }

            public void handleAccount(final Account account) {
                if (!isPageDestroyed()) {
                    dismissDialog();
                    final String downloadAddress = account.getDownloadAddress();
                    // A null or empty download address means no update is needed, so the
                    // account-switch path runs. Otherwise the dialog offers to open that address.
                    if (downloadAddress == null || "".equals(downloadAddress)) {
                        final ArrayList<Account.AccountListBean> accounts = account.getAccountListBeans();
                        // A single account cannot be switched. Any other count, including zero,
                        // passes the whole list to SelectAccountActivity, flagged as opened from
                        // here.
                        if (accounts.size() == 1) {
                            showToast("当前账号只有一个账户，不能进行切换");
                        } else {
                            Intent intent = new Intent(activity, SelectAccountActivity.class);
                            intent.putExtra("isFromMain", true);
                            intent.putExtra("accountType", accounts);
                            startActivity(intent);
                        }
                    } else {
                        showConfirmDialog(context, "提示", "当前版本已经不可用,需要更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                CommonUtils.openUrl(downloadAddress, activity);
                            }
                        });
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isPageDestroyed()) {
                    dismissDialog();
                    showErrorToast(e);
                }
            }
        };

        // Sends the stored credentials with an empty third argument. The observer above handles
        // success and failure.
        RequestManager.getInstance(context).loginAccount(phone, passWord, "", accountBaseObserver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Queries the user again on every return to this activity, so level changes made in other
        // screens show up.
        fetchData(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so it does not outlive the activity.
        instance=null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDown = false;
        // Intercept the Back key to confirm exiting
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the page is already destroyed, Back is not consumed. Otherwise it opens the
            // exit dialog and consumes the key. All other keys go to the base class.
            if(isPageDestroyed()){
                return false;
            }else{
                showExitDialog();
                return true;
            }
        } else {
            isDown = super.onKeyDown(keyCode, event);
        }
        return isDown;
    }

    private void showExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("亲,真的要走吗?再看会儿吧~(●—●)");
        // The negative button has no listener, so it only closes the dialog.
        builder.setNegativeButton("继续逛逛", null);
        builder.setPositiveButton("残忍退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Exiting finishes every activity on the stack, not just this one.
                ActivityStack.getInstance().finishAllQuietly();
            }
        });
        builder.show();
    }
}
