/*
 * Fills a layout with choice rows. Both builders clear the layout first, then add one row per
 * entry in list order, each with a click listener that reports back to the caller. An account row
 * reports the account object itself; a coupon row reports its index. The coupon builder also
 * returns each row's mark ImageView in the same order, so a caller can redraw the selected mark
 * without rebuilding the rows.
 */
package com.zenvenex.renfu.base.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvenex.renfu.R;
import com.zenvenex.renfu.ui.module.Account;
import com.zenvenex.renfu.ui.module.BuyCoupons;

import java.util.ArrayList;

/**
 * Fills a LinearLayout with one tappable row per choice: accounts to log in with, coupon products
 * to buy.
 */
public class SelectViewBuilder {

    public static void buildAccountSelector(ArrayList<Account.AccountListBean> accounts, LinearLayout layout, Context context, final OnItemSelectListener listener) {
        // Cleared first, so a second call replaces the rows instead of adding to them.
        layout.removeAllViews();
        for (final Account.AccountListBean account : accounts) {
            TextView row = new TextView(context);
            // Row text is the contact name, two spaces and the role, then the card number on a
            // second line.
            row.setText(account.getContactName() + "  " + account.getRoleTypeShow() + "\n" + account.getCardNumber());
            // Padding values are raw pixels, not dp, so the rows look tighter on denser screens.
            row.setPadding(40, 30, 40, 30);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the account as Object and must cast it back to use it.
                    listener.onItemSelected(account);
                }
            });
            layout.addView(row);
        }
    }

    public static ArrayList<ImageView> buildCouponSelector(ArrayList<BuyCoupons> coupons, LinearLayout layout, Context context, final OnIndexSelectListener listener) {
        layout.removeAllViews();
        ArrayList<ImageView> images = new ArrayList<>();
        for (int i = 0; i < coupons.size(); i++) {
            // Copied into a final local so each row's listener keeps its own index, not the loop
            // counter.
            final int index = i;
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(40, 30, 40, 30);
            ImageView image = new ImageView(context);
            // The mark shows isSelect as it was at build time; the returned images let a caller
            // change it later.
            image.setImageResource(coupons.get(i).isSelect() ? R.mipmap.select_yhy_click : R.mipmap.select_yhy);
            row.addView(image);
            TextView text = new TextView(context);
            text.setText(coupons.get(i).getShowContent());
            text.setPadding(20, 0, 0, 0);
            row.addView(text);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onIndexSelected(index);
                }
            });
            layout.addView(row);
            images.add(image);
        }
        // images.get(i) is the mark of coupons.get(i), and the list is empty when coupons is.
        return images;
    }

    public interface OnItemSelectListener {
        void onItemSelected(Object object);
    }

    public interface OnIndexSelectListener {
        void onIndexSelected(int index);
    }
}
