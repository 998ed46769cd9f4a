/*
 * Wraps one UserInfoBean on top of BaseData. The bean holds a user's details as strings: nickname,
 * phone, user number, member level and its name, balance, avatar, user counts, QR URL, parent
 * phone, bank card info and more. getUserInfo returns null until info is set, while every field
 * getter in the bean returns a fallback instead of null. Most fall back to an empty string, and
 * only getPromotion_gold falls back to "0". Code that parses numbers from the bean must therefore
 * handle the empty string for every other field.
 */
package com.zenvenex.renfu.ui.module;

import com.zenvenex.renfu.base.BaseData;

import java.io.Serializable;

public class User extends BaseData {

    private UserInfoBean UserInfo;

    /**
     * No fallback: the result is null until setUserInfo is called, so callers must check it before
     * calling bean getters.
     */
    public UserInfoBean getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        UserInfo = userInfo;
    }

    /**
     * Static, so it carries no hidden reference to a User and can be created on its own; all of
     * its fields are Strings, which are themselves Serializable.
     */
    public static class UserInfoBean implements Serializable {
        private String sKey;
        private String NickName;// 昵称
        private String Telephone;// 电话
        private String UserNumber;// 用户编号
        /**
         * Set separately from MemberLevelName; nothing here keeps the level value and its shown
         * name in step.
         */
        private String MemberLevel;
        private String MemberLevelName;// 会员级别名称
        /**
         * This and the other amount and count fields below are strings, not numbers, and null
         * reads back as an empty string, so parse them with care.
         */
        private String KYBalance;// 账户金额
        private String UserAvatar;// 用户头像
        private String UserCount;// 代理总客户数
        private String VipUserCount;// VIP用户数
        private String UserQRUrl;// 我的二维码
        private String ParentTelephone;// 上级电话
        /**
         * Held as one string; the bean does not split it into parts.
         */
        private String BankCardInfo;
        private String TuiJianMaCount;// 推荐码数量
        private String WoDeJiFen;// 我的积分
        private String GuQuanShouYi;// 股权收益
        private String WoDeYongJin;// 我的佣金
        private String ShenFenZhengHao;// 身份证号
        //扩展等级、推广金
        private String extension_grade;
        private String promotion_gold;

        public String getsKey() {
            return sKey == null ? "" : sKey;
        }

        public void setsKey(String sKey) {
            this.sKey = sKey;
        }

        public String getNickName() {
            return NickName == null ? "" : NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        public String getTelephone() {
            return Telephone == null ? "" : Telephone;
        }

        public void setTelephone(String telephone) {
            Telephone = telephone;
        }

        public String getUserNumber() {
            return UserNumber == null ? "" : UserNumber;
        }

        public void setUserNumber(String userNumber) {
            UserNumber = userNumber;
        }

        public String getMemberLevel() {
            return MemberLevel == null ? "" : MemberLevel;
        }

        public void setMemberLevel(String memberLevel) {
            MemberLevel = memberLevel;
        }

        public String getMemberLevelName() {
            return MemberLevelName == null ? "" : MemberLevelName;
        }

        public void setMemberLevelName(String memberLevelName) {
            MemberLevelName = memberLevelName;
        }

        public String getKYBalance() {
            return KYBalance == null ? "" : KYBalance;
        }

        public void setKYBalance(String KYBalance) {
            this.KYBalance = KYBalance;
        }

        public String getUserAvatar() {
            return UserAvatar == null ? "" : UserAvatar;
        }

        public void setUserAvatar(String userAvatar) {
            UserAvatar = userAvatar;
        }

        public String getUserCount() {
            return UserCount == null ? "" : UserCount;
        }

        public void setUserCount(String userCount) {
            UserCount = userCount;
        }

        public String getVipUserCount() {
            return VipUserCount == null ? "" : VipUserCount;
        }

        public void setVipUserCount(String vipUserCount) {
            VipUserCount = vipUserCount;
        }

        public String getUserQRUrl() {
            return UserQRUrl == null ? "" : UserQRUrl;
        }

        public void setUserQRUrl(String userQRUrl) {
            UserQRUrl = userQRUrl;
        }

        public String getParentTelephone() {
            return ParentTelephone == null ? "" : ParentTelephone;
        }

        public void setParentTelephone(String parentTelephone) {
            ParentTelephone = parentTelephone;
        }

        public String getBankCardInfo() {
            return BankCardInfo == null ? "" : BankCardInfo;
        }

        public void setBankCardInfo(String bankCardInfo) {
            BankCardInfo = bankCardInfo;
        }

        public String getTuiJianMaCount() {
            return TuiJianMaCount == null ? "" : TuiJianMaCount;
        }

        public void setTuiJianMaCount(String tuiJianMaCount) {
            TuiJianMaCount = tuiJianMaCount;
        }

        public String getWoDeJiFen() {
            return WoDeJiFen == null ? "" : WoDeJiFen;
        }

        public void setWoDeJiFen(String woDeJiFen) {
            WoDeJiFen = woDeJiFen;
        }

        public String getGuQuanShouYi() {
            return GuQuanShouYi == null ? "" : GuQuanShouYi;
        }

        public void setGuQuanShouYi(String guQuanShouYi) {
            GuQuanShouYi = guQuanShouYi;
        }

        public String getWoDeYongJin() {
            return WoDeYongJin == null ? "" : WoDeYongJin;
        }

        public void setWoDeYongJin(String woDeYongJin) {
            WoDeYongJin = woDeYongJin;
        }

        public String getShenFenZhengHao() {
            return ShenFenZhengHao == null ? "" : ShenFenZhengHao;
        }

        public void setShenFenZhengHao(String shenFenZhengHao) {
            ShenFenZhengHao = shenFenZhengHao;
        }

        /**
         * Returns an empty string for null, unlike promotion_gold just below.
         */
        public String getExtension_grade() {
            return extension_grade == null ? "" : extension_grade;
        }

        public void setExtension_grade(String extension_grade) {
            this.extension_grade = extension_grade;
        }

        /**
         * Falls back to "0" rather than an empty string, unlike every other getter here, so a
         * caller can parse the result as a number when the field was never set. An empty string
         * that was set explicitly is still returned as empty.
         */
        public String getPromotion_gold() {
            return promotion_gold == null ? "0" : promotion_gold;
        }

        public void setPromotion_gold(String promotion_gold) {
            this.promotion_gold = promotion_gold;
        }
    }
}
