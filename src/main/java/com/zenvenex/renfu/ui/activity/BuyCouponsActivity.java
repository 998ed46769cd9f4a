/*
 * Loads the list of purchasable coupon products, shows one selectable row per product, and buys
 * the chosen one. The list request goes through RequestManager.getPurchaseProductList.
 * SelectViewBuilder builds the rows and returns their check images, which updateSelection
 * recolours as the selection changes. selectedKey holds the chosen product's key, and the pay
 * button sends it to payPurchaseProduct. On success the server's message is shown and the page
 * closes two seconds later.
 */
package com.zenvenex.renfu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvenex.renfu.R;
import com.zenvenex.renfu.api.RequestManager;
import com.zenvenex.renfu.base.BaseData;
import com.zenvenex.renfu.base.BaseDataObject;
import com.zenvenex.renfu.base.util.SelectViewBuilder;
import com.zenvenex.renfu.ui.module.BuyCoupons;
import com.ralrotra.baselib.BaseActivity;
import com.ralrotra.network.retrofit.BaseObserver;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 购买优惠劵页面
 *
 */
public class BuyCouponsActivity extends BaseActivity {

    private LinearLayout contentLayout;
    private Button payBtn;

    /**
     * This stays null until the list request answers, and becomes "" on error or an empty list.
     * Pressing pay before the list arrives therefore sends null.
     */
    private String selectedKey;

    private ArrayList<BuyCoupons> couponList;
    /**
     * Starts empty so updateSelection has something to loop over. It is replaced by the images the
     * builder returns.
     */
    private ArrayList<ImageView> couponImages = new ArrayList<>();

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_buy_coupons_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        contentLayout = (LinearLayout) findViewById(R.id.buy_coupons_content_ll);
        payBtn = (Button) findViewById(R.id.buy_coupons_pay_btn);
    }

    @Override
    public void initEvents() {
        payBtn.setOnClickListener(this);
        loadCoupons();
    }

    private void loadCoupons() {
        BaseObserver baseObserver = new BaseObserver() {
            @Override
            public void onNext(Object o) {
                // The raw observer value is cast to BaseDataObject and passed to an unchecked
                // generic handler.
                onCouponsLoaded((BaseDataObject) o);
            }

            @Override
            public void onError(Throwable e) {
                if (isPageDestroyed()) return;
                showErrorToast(e);
                selectedKey = "";
            }

            public void onCouponsLoaded(BaseDataObject<ArrayList<BuyCoupons>> data) {
                if (isPageDestroyed()) return;

                couponList = data.getData();

                if (couponList != null && couponList.size() > 0) {
                    // The first product is preselected: both its key and its select flag are set
                    // before the rows are built.
                    selectedKey = couponList.get(0).getsKey();
                    couponList.get(0).setSelect(true);

                    couponImages = SelectViewBuilder.buildCouponSelector(couponList, contentLayout, context, new SelectViewBuilder.OnIndexSelectListener() {
                        @Override
                        public void onIndexSelected(int index) {
                            // The position of each image in couponImages must match the index of
                            // its product in couponList.
                            updateSelection(index);
                            selectedKey = couponList.get(index).getsKey();
                        }
                    });
                } else {
                    selectedKey = "";
                }
            }
        };
        RequestManager.getInstance(context).getPurchaseProductList(baseObserver);
    }

    /**
     * For example, with three images and selectedIndex 1, image 1 gets the clicked icon and images
     * 0 and 2 get the plain one.
     */
    private void updateSelection(int selectedIndex) {
        int count = couponImages.size();
        for (int i = 0; i < count; i++) {
            if (i == selectedIndex) {
                couponImages.get(i).setImageResource(R.mipmap.select_yhy_click);
            } else {
                couponImages.get(i).setImageResource(R.mipmap.select_yhy);
            }
        }
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.buy_coupons_pay_btn:
                buyCoupons();
                break;
        }
    }

    private void buyCoupons() {
        showLoadingMessage("请稍后");

        BaseObserver baseObserver = new BaseObserver() {
            @Override
            public void onNext(Object o) {
                onPaySuccess((BaseData) o);
            }

            @Override
            public void onError(Throwable e) {
                if (isPageDestroyed()) return;

                dismissDialog();
                showErrorToast(e);
            }

            // The message shown comes from the server's rspDesc.
            public void onPaySuccess(BaseData data) {
                if (isPageDestroyed()) return;

                dismissDialog();
                showToast(data.getRspDesc());
                // After 2000 ms, the page is finished from the timer's thread.
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                };
                timer.schedule(task, 2000);
            }
        };
        // Buys whatever key is selected at the moment pay is pressed.
        RequestManager.getInstance(context).payPurchaseProduct(selectedKey, baseObserver);
    }
}
