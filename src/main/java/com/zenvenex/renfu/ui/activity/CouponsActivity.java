/*
 * Shows a ticket QR code. The content string passed in the launching Intent is sent to the
 * presenter as soon as events are set up, with a loading dialog covering the wait. The result
 * becomes the image shown, or an error toast if it fails; both callbacks close the dialog.
 */
package com.zenvenex.renfu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.zenvenex.renfu.ticketqrcode.TicketQRCodeContract;
import com.zenvenex.renfu.ticketqrcode.TicketQRCodePresenter;
import com.ralrotra.baselib.BaseActivity;

/**
 * 我的劵
 */
public class CouponsActivity extends BaseActivity implements TicketQRCodeContract.TicketQRCodeView {

    private String qrContent;

    private ImageView qrImageView;

    private TicketQRCodeContract presenter;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Null when the launching Intent has no "QRCodeContent" extra; it is passed to the
        // presenter unchanged.
        qrContent = getIntent().getStringExtra("QRCodeContent");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupons_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        qrImageView = (ImageView) findViewById(R.id.coupons_qr_iv);
    }

    @Override
    public void initEvents() {
        presenter = new TicketQRCodePresenter(this,context);
        requestQRCode();
    }

    private void requestQRCode() {
        showLoadingMessage("正在生成二维码");
        presenter.queryTicketQRCode(qrContent);
    }

    @Override
    public void onWidgetClick(View view) {

    }

    @Override
    public void showTicketQRCode(String base64QRCodeImage) {
        dismissDialog();
        // The image string from the presenter goes to CommonUtils together with the target view
        // and a mipmap resource id.
        CommonUtils.loadImageWithPlaceholder(base64QRCodeImage, context, qrImageView, R.mipmap.erweima_z);
    }

    @Override
    public void showTicketQRCodeError(Throwable throwable) {
        dismissDialog();
        showErrorToast(throwable);
    }
}
