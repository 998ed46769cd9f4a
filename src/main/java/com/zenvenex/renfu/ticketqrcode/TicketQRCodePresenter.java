/*
 * Looks up a ticket's QR code for a TicketQRCodeView. queryTicketQRCode sends the ticket id to
 * RequestManager.getTicketQrCode with an observer. The observer passes only the URL string from
 * getQRCodeUrl to showTicketQRCode, or the error to showTicketQRCodeError.
 */
package com.zenvenex.renfu.ticketqrcode;

import android.content.Context;

import com.zenvenex.renfu.ui.module.TicketQRCode;
import com.ralrotra.network.retrofit.BaseObserver;
import com.zenvenex.renfu.api.RequestManager;

public class TicketQRCodePresenter implements TicketQRCodeContract {
    private TicketQRCodeView view;
    private Context context;

    public TicketQRCodePresenter(TicketQRCodeView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void queryTicketQRCode(String ticketId) {
        BaseObserver<TicketQRCode> baseObserver = new BaseObserver<TicketQRCode>() {
            @Override
            public void onNext(TicketQRCode ticketQRCode) {
                handleTicketQRCode(ticketQRCode);
            }

            public void handleTicketQRCode(TicketQRCode ticketQRCode) {
                if (view != null) {
                    // The view receives a String rather than the TicketQRCode object, so it cannot
                    // reach any other field of the reply.
                    view.showTicketQRCode(ticketQRCode.getQRCodeUrl());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showTicketQRCodeError(e);
                }
            }
        };

        // The ticket id is forwarded unchanged, and each call uses its own observer.
        RequestManager.getInstance(context).getTicketQrCode(ticketId, baseObserver);
    }

}
