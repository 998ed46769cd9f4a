/*
 * Robolectric tests drive the news list and the two web page activities against a stub server that
 * each test starts in setUp and stops in tearDown. Each test builds an activity, then waits with
 * await for its asynchronous loads, or runs idle, before checking what it did. The checks look at
 * started intents, toasts, the stub's last order key, saved preferences and the web view shadows.
 * The waiting, idling and intent lookups come from RequestManagerTest and MainScreenTest.
 */
package com.zenvenex.renfu.ui;

import static com.zenvenex.renfu.api.RequestManagerTest.await;
import static com.zenvenex.renfu.ui.MainScreenTest.idle;
import static com.zenvenex.renfu.ui.MainScreenTest.started;
import static com.zenvenex.renfu.ui.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralrotra.baselib.JsBridge;
import com.ralrotra.baselib.utils.SharedPrefsUtils;
import com.tencent.smtt.sdk.WebView;
import com.zenvenex.renfu.R;
import com.zenvenex.renfu.api.RequestManagerTest;
import com.zenvenex.renfu.stub.StubServer;
import com.zenvenex.renfu.ui.activity.InformationActivity;
import com.zenvenex.renfu.ui.activity.LoginOrRegisterActivity;
import com.zenvenex.renfu.ui.activity.TitleWebViewActivity;
import com.zenvenex.renfu.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The news list and the web pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * The application context, set again before each test and used to build intents and read
     * preferences.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The stub starts first, so every activity built in a test talks to a running server and
        // starts from the state freshProcess sets up.
        RequestManagerTest.startStub(context);
        MainScreenTest.freshProcess(context);
    }

    @After
    public void tearDown() {
        // Stops the stub started in setUp, so each test gets its own.
        StubServer.stop();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so
     * callers scroll and idle first or this throws a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void newsPagesOnAndOpensTheTappedRow() throws Exception {
        InformationActivity news = Robolectric.buildActivity(InformationActivity.class).setup().get();
        final RecyclerView list = news.findViewById(R.id.information_content_rv_list);
        // 11 items are the first page's 10 rows plus the footer.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        idle();
        row(list, 0).performClick();
        Intent page = started(news, TitleWebViewActivity.class);
        assertTrue(page.getStringExtra("pageUrl").endsWith("/page/N1"));
        assertEquals("新闻资讯", page.getStringExtra("webTitle"));
        // A pull to refresh shows page 1 again.
        SwipeRefreshLayout swipe = news.findViewById(R.id.information_swipelayout);
        // Refreshing is switched on first so that the await below only passes once the reload has
        // turned it off again.
        swipe.setRefreshing(true);
        news.onRefresh();
        await(() -> !swipe.isRefreshing());

        // The end of the list asks for page 2; its 2 rows are appended once and, being a short
        // page, end the paging (10 + 2 rows and the footer with its end text).
        list.scrollToPosition(10);
        // Scrolling to position 10, the footer, lays it out, and that asks for page 2.
        idle();
        // 13 items are 10 rows from page 1, 2 rows from page 2 and the footer.
        await(() -> list.getAdapter().getItemCount() == 13);
        // Position 12 is now the footer; scrolling there lays out rows 11 and 12 so row() can find
        // them.
        list.scrollToPosition(12);
        idle();
        // Position 11 is the twelfth row, the last one of page 2.
        assertEquals("健康资讯 第12期", text(row(list, 11), R.id.item_infomation_title_tv));
        assertEquals("没有更多数据", ((TextView) row(list, 12)).getText().toString());
        row(list, 11).performClick();
        assertTrue(started(news, TitleWebViewActivity.class).getStringExtra("pageUrl").endsWith("/page/N12"));
    }

    @Test
    public void aFailedNewsPageIsAskedForAgainOnRetry() throws Exception {
        // The shared helper fails a page load, retries and reports the page asked for; here that
        // is page 2, through getHotInformationList.
        assertEquals("2", MemberListsTest.pageAskedOnRetry(InformationActivity.class, R.id.information_content_rv_list,
                "getHotInformationList"));
    }

    @Test
    public void payLinksSendTheirRequestsAndTheLoginPageLogsOut() throws Exception {
        Intent intent = new Intent(context, TitleWebViewActivity.class).putExtra("pageUrl", "http://mall.example/shop");
        final TitleWebViewActivity web = Robolectric.buildActivity(TitleWebViewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.shop_webview);
        // On start, the activity loads the pageUrl extra into its web view.
        assertEquals("http://mall.example/shop", shadowOf(webView).getLastLoadedUrl());
        // The client is taken from the shadow, so the test can hand it links the way the page
        // would.
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Type=7 pays the order; with WeChat missing the payment then stops with a prompt.
        client.shouldOverrideUrlLoading(webView, "http://mall.example/appPay.aspx?Type=7&OrderKey=O777");
        // The pay request runs asynchronously, so the test waits for its toast instead of
        // asserting at once.
        await(() -> "未安装微信或微信版本过低！".equals(ShadowToast.getTextOfLatestToast()));
        // The stub recorded the OrderKey taken from the link.
        assertEquals("O777", StubServer.lastOrderKey());
        // Type=8 recharges the amount: the server makes a new order for it.
        client.shouldOverrideUrlLoading(webView, "http://mall.example/appPay.aspx?Type=8&RechargeAmount=50");
        // Success needs a new order key from the stub and a second toast.
        await(() -> !"O777".equals(StubServer.lastOrderKey()) && ShadowToast.shownToastCount() == 2);

        client.shouldOverrideUrlLoading(webView, "http://mall.example/login.aspx");
        // This toast is checked without waiting, so the login link shows it at once.
        assertEquals("登录异常", ShadowToast.getTextOfLatestToast());
        await(() -> shadowOf(web).peekNextStartedActivity() != null); // after 2 s
        started(web, LoginOrRegisterActivity.class);
        // After the logout, userKey reads back as the default given here.
        assertEquals("", SharedPrefsUtils.get(context, "userKey", ""));
        assertTrue(web.isFinishing());
    }

    @Test
    public void linksOffTheShownSiteOpenInTheBrowser() throws Exception {
        Intent intent = new Intent(context, WebViewActivity.class).putExtra("pageUrl", "http://mall.example/a");
        WebView plain = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.base_webview);
        intent = new Intent(context, TitleWebViewActivity.class).putExtra("pageUrl", "http://mall.example/a");
        WebView titled = Robolectric.buildActivity(TitleWebViewActivity.class, intent).setup().get().findViewById(R.id.shop_webview);
        // The same off-site check runs on both activities.
        for (WebView webView : new WebView[]{plain, titled}) {
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://other.example/b");
            // The last loaded URL is still the first page, so the other host was not loaded in the
            // view.
            assertEquals("http://mall.example/a", shadowOf(webView).getLastLoadedUrl());
            // The browser intent is taken from the application's started activities.
            Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://other.example/b", browser.getDataString());
        }
    }

    @Test
    public void backWalksTheHistoryAndThePagesBackButtonCloses() throws Exception {
        Intent intent = new Intent(context, WebViewActivity.class).putExtra("pageUrl", "http://mall.example/a");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.base_webview);
        // The shadow keeps no history by itself: these are the entries the page loads make.
        shadowOf(webView).pushEntryToHistory("http://mall.example/a");
        // A link on the same host loads inside the view.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://mall.example/b");
        assertEquals("http://mall.example/b", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory("http://mall.example/b");

        // With two history entries, back makes one goBack call and leaves the activity open.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(web.isFinishing());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        ((JsBridge) shadowOf(webView).getJavascriptInterface("android")).clickOnAndroidBack();
        // idle runs the pending work before the test checks that the activity is finishing.
        idle();
        assertTrue(web.isFinishing());
    }
}
