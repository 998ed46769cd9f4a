/*
 * Single shared entry point that the screens call. It resolves the server base URL from manifest
 * meta-data, keeps one ApiService built for that URL, and wraps each ApiService method so callers
 * pass only the values specific to the request. Every wrapper reads the session pair from shared
 * preferences at call time, so a login saved earlier is used by the next request without
 * rebuilding anything. All replies and errors reach the caller's observer on the main thread.
 */
package com.zenvenex.renfu.api;

import android.content.Context;
import android.text.TextUtils;

import com.zenvenex.renfu.base.BaseData;
import com.zenvenex.renfu.base.BaseDataObject;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.zenvenex.renfu.ui.module.Account;
import com.zenvenex.renfu.ui.module.BuyCoupons;
import com.zenvenex.renfu.ui.module.CarouselFigure;
import com.zenvenex.renfu.ui.module.ChangeRecord;
import com.zenvenex.renfu.ui.module.InformationBean;
import com.zenvenex.renfu.ui.module.Integral;
import com.zenvenex.renfu.ui.module.MyBounty;
import com.zenvenex.renfu.ui.module.MyUserBean;
import com.zenvenex.renfu.ui.module.RecommendCode;
import com.zenvenex.renfu.ui.module.StockRight;
import com.zenvenex.renfu.ui.module.Therapeutic;
import com.zenvenex.renfu.ui.module.TicketQRCode;
import com.zenvenex.renfu.ui.module.User;
import com.zenvenex.renfu.ui.module.UserIncome;
import com.zenvenex.renfu.ui.module.WechatPay;
import com.ralrotra.baselib.utils.SharedPrefsUtils;
import com.ralrotra.network.retrofit.RetrofitClient;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends every request of the app. Each method sends one request with the stored userKey and
 * sessionId, on the io scheduler, and delivers the reply to the observer on the main thread.
 * Where the screens pass paging values, the parameters are named by what they pass.
 */
public class RequestManager {

    /**
     * Manifest meta-data holding the server's base URL, ending with "/".
     */
    private static final String serverUrlKey = "SERVER_URL";
    /**
     * Used when the meta-data is missing or empty.
     */
    private static final String defaultServerUrl = "http://127.0.0.1:8090/";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static RequestManager instance;

    /**
     * Always an application context, so the static instance never holds an activity.
     */
    private Context context;
    private ApiService service;
    private String serviceUrl;

    private RequestManager(Context context) {
        this.context = context;
    }

    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context.getApplicationContext());
        } else {
            // Later calls swap in the caller's application context, which within one app is the
            // same object.
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * The base URL is read from the meta-data on each request; the service is rebuilt only when it
     * changes.
     */
    private ApiService getService() {
        String baseUrl = CommonUtils.getMetaData(context, serverUrlKey);
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the default URL.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = defaultServerUrl;
        }
        // The first call builds the service; later calls with the same URL reuse it; a changed
        // meta-data value builds a fresh service and records the new URL.
        if (service == null || !baseUrl.equals(serviceUrl)) {
            service = RetrofitClient.create(ApiService.class, baseUrl);
            serviceUrl = baseUrl;
        }
        return service;
    }

    private String userKey() {
        // Reads the key LaunchInHost seeds. With nothing stored, "" is sent, and the String cast
        // holds because the default is a String.
        return (String) SharedPrefsUtils.get(context, "userKey", "");
    }

    private String sessionId() {
        return (String) SharedPrefsUtils.get(context, "sessionId", "");
    }

    /**
     * subscribeOn moves the blocking call to an io thread. observeOn delivers onNext, onError and
     * onComplete on the main thread, so observers can touch views. Nothing is sent until subscribe
     * runs at the end of the chain.
     */
    private <T> void send(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * type: "1" registration, "2" password reset, "3" bank-card binding.
     */
    public void sendVerificationCode(String type, String phone, Observer<BaseData> observer) {
        send(getService().sendVerificationCode(userKey(), sessionId(), type, phone), observer);
    }

    public void loginAccount(String phone, String password, String recommendPhone, Observer<Account> observer) {
        send(getService().loginAccount(userKey(), sessionId(), phone, password, recommendPhone), observer);
    }

    public void registerUser(String name, String password, String recommendPhone, String phone, String code,
                             String recommendCode, Observer<BaseData> observer) {
        // Arguments keep the ApiService order one to one; swapping two strings would send each
        // under the other's field name.
        send(getService().registerUser(userKey(), sessionId(), name, password, recommendPhone, phone, code,
                recommendCode), observer);
    }

    public void resetPassword(String code, String phone, String password, Observer<BaseData> observer) {
        // code comes first here, before phone, matching ApiService.
        send(getService().resetPassword(userKey(), sessionId(), code, phone, password), observer);
    }

    public void getUserInfo(Observer<User> observer) {
        send(getService().getUserInfo(userKey(), sessionId()), observer);
    }

    public void getCarouselFigureList(Observer<CarouselFigure> observer) {
        send(getService().getCarouselFigureList(userKey(), sessionId()), observer);
    }

    public void getHotInformationList(String pageSize, String pageNumber, Observer<InformationBean> observer) {
        // pageSize comes first, then pageNumber, as in getMyIntegral, getStockRightList,
        // getChangeRecords and getMyRecommendCode.
        send(getService().getHotInformationList(userKey(), sessionId(), pageSize, pageNumber), observer);
    }

    public void getMyIntegral(String pageSize, String pageNumber, Observer<Integral> observer) {
        send(getService().getMyIntegral(userKey(), sessionId(), pageSize, pageNumber), observer);
    }

    /**
     * type: "0" settlement rows, "1" commission rows.
     */
    public void getUserIncomeList(String type, String pageSize, String pageNumber, Observer<UserIncome> observer) {
        // type is forwarded unchanged, ahead of the paging pair.
        send(getService().getUserIncomeList(userKey(), sessionId(), type, pageSize, pageNumber), observer);
    }

    public void addWithdrawalIncome(String money, Observer<BaseData> observer) {
        // money is passed as a string, exactly as the caller formats it.
        send(getService().addWithdrawalIncome(userKey(), sessionId(), money), observer);
    }

    public void getStockRightList(String pageSize, String pageNumber, Observer<StockRight> observer) {
        send(getService().getStockRightList(userKey(), sessionId(), pageSize, pageNumber), observer);
    }

    public void getMyBounty(String pageNumber, String pageSize, Observer<MyBounty> observer) {
        // pageNumber comes first here, as in getLowerUserList and getTherapeuticList; passing the
        // two in the other order would swap them in the request.
        send(getService().getMyBounty(userKey(), sessionId(), pageNumber, pageSize), observer);
    }

    /**
     * Converts one reward-gold entry into treatment coupons.
     */
    public void createTicketInformation(String bountyKey, Observer<BaseData> observer) {
        // The three bountyKey calls send the same single field and differ only in path.
        send(getService().createTicketInformation(userKey(), sessionId(), bountyKey), observer);
    }

    /**
     * Converts one reward-gold entry into cash paid to the bound card.
     */
    public void addBonusCash(String bountyKey, Observer<BaseData> observer) {
        send(getService().addBonusCash(userKey(), sessionId(), bountyKey), observer);
    }

    /**
     * Converts one reward-gold entry into points.
     */
    public void addIntegralExchange(String bountyKey, Observer<BaseData> observer) {
        send(getService().addIntegralExchange(userKey(), sessionId(), bountyKey), observer);
    }

    public void getChangeRecords(String pageSize, String pageNumber, Observer<ChangeRecord> observer) {
        send(getService().getChangeRecords(userKey(), sessionId(), pageSize, pageNumber), observer);
    }

    public void getLowerUserList(String pageNumber, String pageSize, Observer<MyUserBean> observer) {
        // pageNumber comes first, as in getMyBounty.
        send(getService().getLowerUserList(userKey(), sessionId(), pageNumber, pageSize), observer);
    }

    public void getMyRecommendCode(String pageSize, String pageNumber, Observer<RecommendCode> observer) {
        send(getService().getMyRecommendCode(userKey(), sessionId(), pageSize, pageNumber), observer);
    }

    /**
     * status: "1" unused, "2" used, "3" expired.
     */
    public void getTherapeuticList(String status, String pageNumber, String pageSize, Observer<Therapeutic> observer) {
        // status comes first, then pageNumber, then pageSize.
        send(getService().getTherapeuticList(userKey(), sessionId(), status, pageNumber, pageSize), observer);
    }

    public void getTicketQrCode(String ticketKey, Observer<TicketQRCode> observer) {
        send(getService().getTicketQrCode(userKey(), sessionId(), ticketKey), observer);
    }

    public void getPurchaseProductList(Observer<BaseDataObject<ArrayList<BuyCoupons>>> observer) {
        // The observer's generic type must match the nested BaseDataObject reply exactly.
        send(getService().getPurchaseProductList(userKey(), sessionId()), observer);
    }

    public void payPurchaseProduct(String productKey, Observer<BaseData> observer) {
        send(getService().payPurchaseProduct(userKey(), sessionId(), productKey), observer);
    }

    /**
     * memberType: "5" silver, "2" gold.
     */
    public void createMember(String memberType, String phone, String code, String name, String idCard,
                             String password, Observer<BaseData> observer) {
        // Six values follow the session pair, in ApiService order.
        send(getService().createMember(userKey(), sessionId(), memberType, phone, code, name, idCard, password),
                observer);
    }

    public void addBankCard(String name, String idCard, String cardNumber, String bankName, String bankAddress,
                            String phone, String code, Observer<BaseData> observer) {
        // Seven values follow the session pair in ApiService order, with phone and code last.
        send(getService().addBankCard(userKey(), sessionId(), name, idCard, cardNumber, bankName, bankAddress,
                phone, code), observer);
    }

    /**
     * productCode: a membership product ("10", "1"), or "9" for the pay-page option.
     */
    public void requestPayment(String productCode, Observer<WechatPay> observer) {
        // All three payment calls reply with WechatPay.
        send(getService().requestPayment(userKey(), sessionId(), productCode), observer);
    }

    /**
     * Pays an order of the web shop (appPay.aspx Type=7).
     */
    public void requestOrderPayment(String orderKey, Observer<WechatPay> observer) {
        send(getService().requestOrderPayment(userKey(), sessionId(), orderKey), observer);
    }

    /**
     * Pays a recharge of the given amount (appPay.aspx Type=8).
     */
    public void requestRechargeWechatPay(String amount, Observer<WechatPay> observer) {
        send(getService().requestRechargeWechatPay(userKey(), sessionId(), amount), observer);
    }
}
