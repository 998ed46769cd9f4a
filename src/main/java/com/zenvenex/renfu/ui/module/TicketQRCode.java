/*
 * Adds a single QR code URL to BaseData; getQRCodeUrl returns an empty string when the URL is
 * null.
 */
package com.zenvenex.renfu.ui.module;

import com.zenvenex.renfu.base.BaseData;

public class TicketQRCode extends BaseData {

    private String QRCodeUrl;

    public String getQRCodeUrl() {
        return QRCodeUrl == null ? "" : QRCodeUrl;
    }

    public void setQRCodeUrl(String QRCodeUrl) {
        this.QRCodeUrl = QRCodeUrl;
    }
}
