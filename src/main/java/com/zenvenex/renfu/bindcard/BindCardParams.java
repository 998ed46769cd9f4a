/*
 * Carries the seven bank-card form values unchanged from the form to whatever sends them. It does
 * no checking of its own and has no setters, so a changed form needs a new instance.
 */
package com.zenvenex.renfu.bindcard;

/**
 * The bank-card form as entered; BankBindingPresenter checks the fields before sending them.
 */
public class BindCardParams {

    private String fullName;
    private String idCard;
    private String bankCardNo;
    private String bankName;
    private String sendBankAddress;
    private String phoneNo;
    private String verificationCode;

    /**
     * Values are stored as given, nulls and blanks included, so any checks must happen after
     * construction.
     */
    public BindCardParams(String fullName, String idCard, String bankCardNo, String bankName,
                          String sendBankAddress, String phoneNo, String verificationCode) {
        this.fullName = fullName;
        this.idCard = idCard;
        this.bankCardNo = bankCardNo;
        this.bankName = bankName;
        this.sendBankAddress = sendBankAddress;
        this.phoneNo = phoneNo;
        this.verificationCode = verificationCode;
    }

    /**
     * Every getter returns its field as is and may return null.
     */
    public String getFullName() {
        return fullName;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getSendBankAddress() {
        return sendBankAddress;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getVerificationCode() {
        return verificationCode;
    }
}
