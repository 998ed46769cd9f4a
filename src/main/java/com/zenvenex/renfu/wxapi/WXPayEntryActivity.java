/*
 * Receives WeChat's callback intents, both when created and when the running screen is handed a
 * new intent, and passes them to the SDK's handleIntent, which calls back onReq or onResp. Only a
 * pay response is forwarded to WechatPayManager. Every response, and any intent that is not
 * handled, finishes the screen.
 */
package com.zenvenex.renfu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zenvenex.renfu.pay.WechatPayManager;

/**
 * WeChat opens this screen with the outcome of a payment that WechatPayManager started. The
 * intent is handed to the SDK, and the pay answer's errCode to WechatPayManager.onPayResult; the
 * screen then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, so later reads do not see the
        // first one.
        setIntent(intent);
        handleIntent(intent);
    }

    // With no payment started there is no manager to answer to; an intent the SDK does not
    // take as WeChat's closes the screen as well.
    private void handleIntent(Intent intent) {
        WechatPayManager manager = WechatPayManager.getInstance();
        if (manager == null || !manager.getApi().handleIntent(intent, this)) {
            finish();
        }
    }

    /**
     * Requests from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WechatPayManager.getInstance().onPayResult(resp.errCode);
        }
        // Finishes for every response type, not only for pay answers.
        finish();
    }
}
