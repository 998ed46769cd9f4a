/*
 * Retrofit interface from which RetrofitClient builds the service that RequestManager calls. Each
 * method maps to one relative path under the base URL and sends its arguments as form fields named
 * by the @Field annotations, always starting with the UserKey and SessionId pair. Replies are
 * parsed into the declared type, which is BaseData for calls that only report an outcome. Paging
 * arguments do not follow one order across methods, so callers must follow each signature.
 */
package com.zenvenex.renfu.api;

import com.zenvenex.renfu.base.BaseData;
import com.zenvenex.renfu.base.BaseDataObject;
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

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The server's API. Every request is a form-encoded POST carrying the stored UserKey and SessionId.
 */
public interface ApiService {

    /**
     * Sends the code type and the phone; the outcome comes back as BaseData.
     */
    @FormUrlEncoded
    @POST("api/sendVerificationCode")
    Observable<BaseData> sendVerificationCode(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                              @Field("type") String type, @Field("phone") String phone);

    /**
     * Posts phone, password and recommendPhone; unlike registration and reset, the reply is typed
     * as Account.
     */
    @FormUrlEncoded
    @POST("api/loginAccount")
    Observable<Account> loginAccount(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                     @Field("phone") String phone, @Field("password") String password,
                                     @Field("recommendPhone") String recommendPhone);

    /**
     * Sends the registration data, the code, and a recommendCode alongside recommendPhone; the
     * reply is BaseData.
     */
    @FormUrlEncoded
    @POST("api/registerUser")
    Observable<BaseData> registerUser(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                      @Field("name") String name, @Field("password") String password,
                                      @Field("recommendPhone") String recommendPhone, @Field("phone") String phone,
                                      @Field("code") String code, @Field("recommendCode") String recommendCode);

    /**
     * Here code comes before phone, the reverse of their order in registerUser.
     */
    @FormUrlEncoded
    @POST("api/resetPassword")
    Observable<BaseData> resetPassword(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                       @Field("code") String code, @Field("phone") String phone,
                                       @Field("password") String password);

    /**
     * Sends only the session pair; the reply type is User.
     */
    @FormUrlEncoded
    @POST("api/getUserInfo")
    Observable<User> getUserInfo(@Field("UserKey") String userKey, @Field("SessionId") String sessionId);

    /**
     * Takes no arguments beyond the session pair; the reply is parsed as CarouselFigure.
     */
    @FormUrlEncoded
    @POST("api/getCarouselFigureList")
    Observable<CarouselFigure> getCarouselFigureList(@Field("UserKey") String userKey, @Field("SessionId") String sessionId);

    /**
     * Paging goes pageSize first, then pageNumber, the same order as getMyIntegral and
     * getStockRightList.
     */
    @FormUrlEncoded
    @POST("api/getHotInformationList")
    Observable<InformationBean> getHotInformationList(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                                      @Field("pageSize") String pageSize, @Field("pageNumber") String pageNumber);

    /**
     * Paged the same way as getHotInformationList; the reply is Integral.
     */
    @FormUrlEncoded
    @POST("api/getMyIntegral")
    Observable<Integral> getMyIntegral(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                       @Field("pageSize") String pageSize, @Field("pageNumber") String pageNumber);

    /**
     * A type field ahead of the paging pair selects which rows come back in UserIncome.
     */
    @FormUrlEncoded
    @POST("api/getUserIncomeList")
    Observable<UserIncome> getUserIncomeList(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                             @Field("type") String type, @Field("pageSize") String pageSize,
                                             @Field("pageNumber") String pageNumber);

    /**
     * money travels as a string, in whatever format the caller gives it.
     */
    @FormUrlEncoded
    @POST("api/addWithdrawalIncome")
    Observable<BaseData> addWithdrawalIncome(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                             @Field("money") String money);

    /**
     * Paged with pageSize first; the reply is StockRight.
     */
    @FormUrlEncoded
    @POST("api/getStockRightList")
    Observable<StockRight> getStockRightList(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                             @Field("pageSize") String pageSize, @Field("pageNumber") String pageNumber);

    /**
     * Here pageNumber comes before pageSize, as in getLowerUserList and getTherapeuticList.
     */
    @FormUrlEncoded
    @POST("api/getMyBounty")
    Observable<MyBounty> getMyBounty(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                     @Field("pageNumber") String pageNumber, @Field("pageSize") String pageSize);

    /**
     * Posts a single bountyKey. addBonusCash and addIntegralExchange use the same one field and
     * differ only in path.
     */
    @FormUrlEncoded
    @POST("api/createTicketInformation")
    Observable<BaseData> createTicketInformation(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                                 @Field("bountyKey") String bountyKey);

    /**
     * Same form as createTicketInformation, sent to a different path.
     */
    @FormUrlEncoded
    @POST("api/addBonusCash")
    Observable<BaseData> addBonusCash(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                      @Field("bountyKey") String bountyKey);

    /**
     * Same form again; only the path selects the kind of conversion.
     */
    @FormUrlEncoded
    @POST("api/addIntegralExchange")
    Observable<BaseData> addIntegralExchange(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                             @Field("bountyKey") String bountyKey);

    /**
     * Paged with pageSize first; the reply is ChangeRecord.
     */
    @FormUrlEncoded
    @POST("api/getChangeRecords")
    Observable<ChangeRecord> getChangeRecords(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                              @Field("pageSize") String pageSize, @Field("pageNumber") String pageNumber);

    /**
     * Paged with pageNumber first; the reply is MyUserBean.
     */
    @FormUrlEncoded
    @POST("api/getLowerUserList")
    Observable<MyUserBean> getLowerUserList(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                            @Field("pageNumber") String pageNumber, @Field("pageSize") String pageSize);

    /**
     * Paged with pageSize first; the reply is RecommendCode.
     */
    @FormUrlEncoded
    @POST("api/getMyRecommendCode")
    Observable<RecommendCode> getMyRecommendCode(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                                 @Field("pageSize") String pageSize, @Field("pageNumber") String pageNumber);

    /**
     * status comes before pageNumber and pageSize, in that order.
     */
    @FormUrlEncoded
    @POST("api/getTherapeuticList")
    Observable<Therapeutic> getTherapeuticList(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                               @Field("status") String status, @Field("pageNumber") String pageNumber,
                                               @Field("pageSize") String pageSize);

    /**
     * Posts one ticketKey; the reply is TicketQRCode.
     */
    @FormUrlEncoded
    @POST("api/getTicketQrCode")
    Observable<TicketQRCode> getTicketQrCode(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                             @Field("ticketKey") String ticketKey);

    /**
     * The reply is the generic BaseDataObject holding an ArrayList of BuyCoupons, and Retrofit
     * hands the converter that full generic type.
     */
    @FormUrlEncoded
    @POST("api/getPurchaseProductList")
    Observable<BaseDataObject<ArrayList<BuyCoupons>>> getPurchaseProductList(@Field("UserKey") String userKey,
                                                                             @Field("SessionId") String sessionId);

    /**
     * Posts one productKey; the reply is BaseData.
     */
    @FormUrlEncoded
    @POST("api/payPurchaseProduct")
    Observable<BaseData> payPurchaseProduct(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                            @Field("productKey") String productKey);

    /**
     * Sends six fields after the session pair, with memberType first.
     */
    @FormUrlEncoded
    @POST("api/createMember")
    Observable<BaseData> createMember(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                      @Field("memberType") String memberType, @Field("phone") String phone,
                                      @Field("code") String code, @Field("name") String name,
                                      @Field("idCard") String idCard, @Field("password") String password);

    /**
     * Sends seven fields after the session pair, with phone and code last.
     */
    @FormUrlEncoded
    @POST("api/addBankCard")
    Observable<BaseData> addBankCard(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                     @Field("name") String name, @Field("idCard") String idCard,
                                     @Field("cardNumber") String cardNumber, @Field("bankName") String bankName,
                                     @Field("bankAddress") String bankAddress, @Field("phone") String phone,
                                     @Field("code") String code);

    /**
     * The three payment calls share the WechatPay reply and differ only in path and in their one
     * key field.
     */
    @FormUrlEncoded
    @POST("api/requestPayment")
    Observable<WechatPay> requestPayment(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                         @Field("productCode") String productCode);

    /**
     * Sends orderKey where requestPayment sends productCode.
     */
    @FormUrlEncoded
    @POST("api/requestOrderPayment")
    Observable<WechatPay> requestOrderPayment(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                              @Field("orderKey") String orderKey);

    /**
     * The amount is sent as a string.
     */
    @FormUrlEncoded
    @POST("api/requestRechargeWechatPay")
    Observable<WechatPay> requestRechargeWechatPay(@Field("UserKey") String userKey, @Field("SessionId") String sessionId,
                                                   @Field("amount") String amount);
}
