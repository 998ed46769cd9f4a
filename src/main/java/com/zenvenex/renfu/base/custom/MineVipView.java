/*
 * Draws the mine screen's member card as a vertical LinearLayout that inflates its own layout into
 * itself. The four text views are looked up once in the constructor. setVipViewShow then fills
 * them, and the background, from a single VipInfo. VipInfo's fields are final, so each change to
 * the card needs a new VipInfo.
 */
package com.zenvenex.renfu.base.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvenex.renfu.R;

/**
 * The member card of the mine screen: the user's nick name, phone, member level and user number
 * on the card's background.
 */
public class MineVipView extends LinearLayout {

    private TextView nickNameView;
    private TextView telephoneView;
    private TextView levelView;
    private TextView userNumberView;

    /**
     * Passes null attributes, so both constructors share the same setup.
     */
    public MineVipView(Context context) {
        this(context, null);
    }

    public MineVipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Converts 16 dp to pixels: at a density of 3.0 the padding is 48 px, and the int cast
        // drops any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // attachToRoot is true, so the layout's views go straight into this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_mine_vip, this, true);
        nickNameView = (TextView) findViewById(R.id.mine_vip_nick_name_tv);
        telephoneView = (TextView) findViewById(R.id.mine_vip_telephone_tv);
        levelView = (TextView) findViewById(R.id.mine_vip_level_tv);
        userNumberView = (TextView) findViewById(R.id.mine_vip_user_number_tv);
    }

    /**
     * info must not be null; backgroundRes must be a valid resource id for setBackgroundResource.
     */
    public void setVipViewShow(VipInfo info) {
        setBackgroundResource(info.backgroundRes);
        nickNameView.setText(info.nickName);
        telephoneView.setText(info.telephone);
        // A non-member has no level name; the line is then left out.
        levelView.setText(info.vipName);
        levelView.setVisibility(info.vipName == null || info.vipName.isEmpty() ? View.GONE : View.VISIBLE);
        // A missing number still shows the label: null gives just "会员编号：" with nothing after it.
        userNumberView.setText("会员编号：" + (info.userNumber == null ? "" : info.userNumber));
    }

    /**
     * What the card shows.
     */
    public static class VipInfo {
        /**
         * The fields are package-private and final, so the view reads them directly.
         */
        final int backgroundRes;
        final String nickName;
        final String telephone;
        final String vipName;
        final String userNumber;

        public VipInfo(int backgroundRes, String nickName, String telephone, String vipName, String userNumber) {
            this.backgroundRes = backgroundRes;
            this.nickName = nickName;
            this.telephone = telephone;
            this.vipName = vipName;
            this.userNumber = userNumber;
        }
    }
}
