/*
 * Runs the payment screens end to end under Robolectric against StubServer. Each pay action should
 * create an order there, and the tests read back which product it was for. It then either shows a
 * toast that WeChat is missing, opens a web pay page, or hands a pay request to WeChat. WeChat is
 * made present by installing a package with its SDK meta-data, and its answer is delivered by
 * opening WXPayEntryActivity with a PayResp intent; that answer must reach the screen that started
 * the payment. setUp gives each test a logged-in level "1" user, clears the WechatPayManager
 * singleton and empties the ActivityStack, so no state carries between tests.
 */
package com.zenvenex.renfu.pay;

import static com.zenvenex.renfu.api.RequestManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotra.baselib.ActivityStack;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.smtt.sdk.WebView;
import com.zenvenex.renfu.R;
import com.zenvenex.renfu.api.RequestManagerTest;
import com.zenvenex.renfu.base.MyApplication;
import com.zenvenex.renfu.stub.StubServer;
import com.zenvenex.renfu.ui.activity.BecomeMemberActivity;
import com.zenvenex.renfu.ui.activity.BuyCouponsActivity;
import com.zenvenex.renfu.ui.activity.TitleWebViewActivity;
import com.zenvenex.renfu.ui.activity.VipPolicyActivity;
import com.zenvenex.renfu.ui.activity.VipPolicyPayActivity;
import com.zenvenex.renfu.ui.activity.WebViewActivity;
import com.zenvenex.renfu.ui.module.User;
import com.zenvenex.renfu.wxapi.WXPayEntryActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * VIP policy pay, become member, WeChat pay, buy coupons, and a shop order's
 * payment.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * The package the pay intent must target and the one the callback intent claims to come from.
     */
    private static final String WECHAT = "com.tencent.mm";

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        RequestManagerTest.startStub(context);
        RequestManagerTest.storeSession(context, "U1001", "S-seed-1001");
        User.UserInfoBean user = new User.UserInfoBean();
        user.setMemberLevel("1");
        user.setParentTelephone("13800000009");
        MyApplication.setUserInfo(user);
        // A new process has no pay manager yet and no open screens.
        Field instance = WechatPayManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the private static field to null through reflection drops any manager an earlier
        // test created.
        instance.set(null, null);
        // Empties the shared list of open activities, so code that looks there does not find
        // screens started by earlier tests.
        ActivityStack.getInstance().getActivities().clear();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * WeChat as the SDK finds it: the package, with the open SDK version and its pay screen's class
     * name in its meta-data.
     */
    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = WECHAT;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WECHAT;
        info.applicationInfo.metaData = new Bundle();
        // The SDK's own SDK_INT is given as WeChat's version so the version check accepts it;
        // tests that skip this method take the WeChat-missing branch.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT + ".PayEntry");
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** The intent WeChat opens the app's callback screen with after a payment. */
    private Intent weChatAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // PayResp.toBundle writes the response fields into the extras under the keys the SDK reads
        // back.
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        // Besides the response, the intent carries a token key, content, SDK version, app package
        // and checksum. The last test changes only the token and then gets no callback, so these
        // extras decide whether the answer is passed on.
        return new Intent(context, WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, WECHAT));
    }

    /** Opens the callback screen as WeChat does and checks that it closes. */
    private void answer(int errCode) {
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(errCode)).setup().get();
        // The callback screen finishes right after handling an intent, so isFinishing is already
        // true once setup returns.
        assertTrue(entry.isFinishing());
    }

    /** Clicks a view after the screen's 500 ms click throttle (on the wall clock) has passed. */
    private static void tap(View view) throws InterruptedException {
        // Sleeping 510 ms clears the 500 ms window with a small margin; idling before the click
        // lets pending main-thread work finish first.
        Thread.sleep(510);
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    private static void awaitToast(String text) throws Exception {
        // Polls the latest toast text, because the toast appears only after the request returns.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** What the stand-in's newest order was created for, once a request has made one. */
    private static String awaitOrder(String before) throws Exception {
        // Comparing with the key seen before the action skips an order left by an earlier pass; a
        // null key accepts the first order of the test.
        await(() -> StubServer.lastOrderKey() != null && !StubServer.lastOrderKey().equals(before));
        // A new order must still be unpaid when the client reads it.
        assertFalse(StubServer.isOrderPaid(StubServer.lastOrderKey()));
        return StubServer.orderProduct(StubServer.lastOrderKey());
    }

    /** Opens the policy at index from the VIP policy list, as tapping its row does. */
    private VipPolicyPayActivity startPolicy(int index) {
        VipPolicyActivity list = Robolectric.buildActivity(VipPolicyActivity.class).setup().get();
        ((LinearLayout) list.findViewById(R.id.vip_policy_content_ll)).getChildAt(index).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(VipPolicyPayActivity.class, intent).setup().get();
    }

    @Test
    public void policyPayRequestsTheProductOfEachPolicy() throws Exception {
        // Row 0 must order member:10 and row 1 member:1, with the matching titles in the next
        // array.
        String[] products = {"member:10", "member:1"};
        String[] titles = {"银会员", "金会员"};
        for (int policy = 0; policy < 2; policy++) {
            VipPolicyPayActivity activity = startPolicy(policy);
            assertEquals(titles[policy], ((TextView) activity.findViewById(R.id.vip_policy_pay_title_tv)).getText().toString());
            tap(activity.findViewById(R.id.vip_policy_pay_confirm_btn));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The tick follows the tapped pay option.
            tap(dialog.findViewById(R.id.dialog_bottom_pay_select_yimsheng_ll));
            // Child 2 of each option row is its tick mark.
            assertEquals(View.VISIBLE, ((ViewGroup) dialog.findViewById(R.id.dialog_bottom_pay_select_yimsheng_ll)).getChildAt(2).getVisibility());
            assertEquals(View.GONE, ((ViewGroup) dialog.findViewById(R.id.dialog_bottom_pay_select_wx_ll)).getChildAt(2).getVisibility());
            String before = StubServer.lastOrderKey();
            tap(dialog.findViewById(R.id.dialog_bottom_pay_confirm_ll));
            // Confirming closes the dialog at once, before the order request returns.
            assertFalse(dialog.isShowing());
            assertEquals(products[policy], awaitOrder(before));
            // No WeChat package is installed here, so each order ends with the not-installed
            // toast.
            awaitToast("未安装微信或微信版本过低！");
        }
        // Only level "1" may pay for a policy.
        MyApplication.getUserInfo().setMemberLevel("2");
        // INVISIBLE, not GONE: the button is hidden but keeps its place in the layout.
        assertEquals(View.INVISIBLE, startPolicy(0).findViewById(R.id.vip_policy_pay_confirm_btn).getVisibility());
    }

    @Test
    public void becomeMemberSendsTheChosenCardAndTellsWeChatIsMissing() throws Exception {
        BecomeMemberActivity activity = Robolectric.buildActivity(BecomeMemberActivity.class).setup().get();
        // The parent telephone set on the user in setUp is shown on this screen.
        assertEquals("13800000009", ((TextView) activity.findViewById(R.id.become_member_phone_txt)).getText().toString());
        tap(activity.findViewById(R.id.become_member_silver_vip_layout));
        tap(activity.findViewById(R.id.become_member_pay_btn));
        // Choosing the silver card orders member:10; without WeChat, no activity is started after
        // the toast.
        assertEquals("member:10", awaitOrder(null));
        awaitToast("未安装微信或微信版本过低！");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void secondPayOptionOpensThePayPageItsReplyLinks() throws Exception {
        BecomeMemberActivity activity = Robolectric.buildActivity(BecomeMemberActivity.class).setup().get();
        tap(activity.findViewById(R.id.become_member_yspay));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.become_member_yspay_select).getVisibility());
        tap(activity.findViewById(R.id.become_member_pay_btn));
        // The second pay option orders member-page, and the link in the reply opens in
        // WebViewActivity with a URL ending in /pay/ and the new order key.
        assertEquals("member-page", awaitOrder(null));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("pageUrl").endsWith("/pay/" + StubServer.lastOrderKey()));
    }

    @Test
    public void weChatsAnswerReachesThePayingScreenThroughTheCallbackActivity() throws Exception {
        installWeChat();
        BecomeMemberActivity activity = Robolectric.buildActivity(BecomeMemberActivity.class).setup().get();
        View pay = activity.findViewById(R.id.become_member_pay_btn);
        // WeChat answer codes -2, -1 and 0 must give the cancel, failure and success toasts, in
        // that order.
        int[] answers = {-2, -1, 0};
        String[] toasts = {"支付取消！", "微信支付失败！", "支付成功！"};
        for (int i = 0; i < answers.length; i++) {
            String before = StubServer.lastOrderKey();
            tap(pay);
            // With no card tapped, the screen's default choice orders member:1 on every pass.
            assertEquals("member:1", awaitOrder(before));
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent toWeChat = shadowOf(activity).getNextStartedActivity();
            assertEquals(WECHAT, toWeChat.getComponent().getPackageName());
            // The server's prepay id is "wx" followed by the order key, and it must reach the
            // intent sent to WeChat unchanged.
            assertEquals("wx" + StubServer.lastOrderKey(), toWeChat.getStringExtra("_wxapi_payreq_prepayid"));
            answer(answers[i]);
            // The toast is checked with no wait, so the answer reaches the paying screen while the
            // callback screen is being built.
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // After a success the screen closes by itself, and the order stays unpaid.
        await(activity::isFinishing);
        // The success answer alone does not mark the server's order as paid.
        assertFalse(StubServer.isOrderPaid(StubServer.lastOrderKey()));
    }

    @Test
    public void aPaidShopOrderReturnsToTheShopOverHttps() throws Exception {
        installWeChat();
        Intent intent = new Intent(context, TitleWebViewActivity.class).putExtra("pageUrl", "https://mall.example/shop");
        TitleWebViewActivity web = Robolectric.buildActivity(TitleWebViewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.shop_webview);
        // Calls the web client directly with an app pay link carrying Type and OrderKey query
        // values, as a navigation from the shop page would.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://mall.example/appPay.aspx?Type=7&OrderKey=O777");
        // Waiting for WeChat to be started makes sure a payment is pending before the answer
        // arrives.
        await(() -> shadowOf(web).peekNextStartedActivity() != null);
        answer(0);
        // After a success, the page loads the shop's base over https with the stored UserKey and
        // SessionId in the query and the personal page route in the fragment.
        assertEquals("https://mall.example/?UserKey=U1001&SessionId=S-seed-1001#/wx_Entrance/personal",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void payManagerRefusesBadParametersAndIgnoresIntentsNotFromWeChat() {
        installWeChat();
        WechatPayManager.init(context, "wx_stub_appid");
        final List<Integer> failures = new ArrayList<>();
        WechatPayManager.PayCallback callback = new WechatPayManager.PayCallback() {
            @Override
            public void onSuccess() {
                failures.add(0);
            }

            @Override
            public void onFailure(int errorCode) {
                failures.add(errorCode);
            }

            @Override
            public void onCancel() {
                failures.add(-2);
            }
        };
        // Both input that is not JSON and a JSON request with an empty sign fail right away with
        // ERROR_INVALID_PARAMS, and neither starts an activity.
        WechatPayManager.getInstance().pay("not json", callback);
        WechatPayManager.getInstance().pay("{\"appid\":\"wx_stub_appid\",\"partnerid\":\"1\",\"prepayid\":\"wx1\","
                + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"\"}", callback);
        assertEquals(2, failures.size());
        assertEquals(WechatPayManager.ERROR_INVALID_PARAMS, (int) failures.get(0));
        assertEquals(WechatPayManager.ERROR_INVALID_PARAMS, (int) failures.get(1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // An intent without WeChat's token reaches no callback and the screen just closes.
        Intent forged = weChatAnswer(0).putExtra("wx_token_key", "forged");
        // The forged intent still closes the screen, but the callback count stays at two.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, forged).setup().get().isFinishing());
        assertEquals(2, failures.size());
    }

    @Test
    public void buyCouponsListsTheProductsAndBuysTheSelectedOne() throws Exception {
        BuyCouponsActivity activity = Robolectric.buildActivity(BuyCouponsActivity.class).setup().get();
        LinearLayout list = activity.findViewById(R.id.buy_coupons_content_ll);
        // Rows are added only after the product list arrives, so the test waits until there are
        // three.
        await(() -> list.getChildCount() == 3);
        assertEquals("治疗券 1张 ￥300", ((TextView) ((LinearLayout) list.getChildAt(0)).getChildAt(1)).getText().toString());
        // The first row starts selected; mark reads which drawable resource each row's image was
        // created from.
        assertEquals(R.mipmap.select_yhy_click, mark(list, 0));
        assertEquals(R.mipmap.select_yhy, mark(list, 1));

        tap(list.getChildAt(1));
        assertEquals(R.mipmap.select_yhy, mark(list, 0));
        assertEquals(R.mipmap.select_yhy_click, mark(list, 1));
        tap(activity.findViewById(R.id.buy_coupons_pay_btn));
        // Selecting the second row orders coupon:G2.
        assertEquals("coupon:G2", awaitOrder(null));
        // The toast names the new order key and the amount due, and then the screen closes itself.
        awaitToast("订单" + StubServer.lastOrderKey() + "已创建，待支付￥1400");
        await(activity::isFinishing);
    }

    /**
     * In each row, child 0 is the select image and child 1 is the text.
     */
    private static int mark(LinearLayout list, int row) {
        ImageView image = (ImageView) ((LinearLayout) list.getChildAt(row)).getChildAt(0);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
