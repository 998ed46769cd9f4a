/*
 * Pairs a QR-code lookup by ticket id with a view that receives the code URL or the error.
 */
package com.zenvenex.renfu.ticketqrcode;

/**
 * Description: 门票码
 */
public interface TicketQRCodeContract {
    interface TicketQRCodeView{
        void showTicketQRCode(String codeUrl);

        void showTicketQRCodeError(Throwable e);
    }

    void queryTicketQRCode(String ticketId);
}
