/*
 * Stores the registration form's values unchanged. Through validate(), it turns the first missing
 * or malformed value into an exception whose message can be shown as the prompt. memberType is
 * carried through, but validate() never looks at it. The getters return the values exactly as they
 * were given to the constructor.
 */
package com.zenvenex.renfu.bindcard;

import com.zenvenex.renfu.base.util.CommonUtils;
import com.ralrotra.network.retrofit.set.ApiException;

/**
 * The member-registration form: the member type chosen in the picker and the new member's
 * details. validate() checks the fields in form order and stops at the first bad one.
 */
public class AuthParams {

    /**
     * Every field failure uses this same code; only the message tells which field failed.
     */
    private static final int invalidFieldCode = -1;

    private String memberType;
    private String phone;
    private String code;
    private String name;
    private String idCard;
    private String password;

    public AuthParams(String memberType, String phone, String code, String name, String idCard,
                      String password) {
        this.memberType = memberType;
        this.phone = phone;
        this.code = code;
        this.name = name;
        this.idCard = idCard;
        this.password = password;
    }

    /**
     * Throws an ApiException whose message is the prompt for the first bad field.
     */
    public void validate() throws ApiException {
        // tip stays null only when every check passes. Each branch runs only if all earlier ones
        // passed, so a missing phone is reported only once the name and ID are acceptable. An ID
        // ending in a lowercase x fails the pattern.
        String tip = null;
        // Both null and the empty string count as missing; a value of only spaces passes, because
        // nothing is trimmed.
        if (name == null || name.equals("")) {
            tip = "请输入姓名";
        } else if (idCard == null || idCard.equals("")) {
            tip = "请输入身份证号";
        } else if (!idCard.matches("\\d{17}[0-9X]") || !CommonUtils.isValidIdCard(idCard)) {
            // The pattern comes first, so isValidIdCard only sees 17 digits and a check character.
            tip = "请输入正确的身份证号";
        } else if (phone == null || phone.equals("")) {
            tip = "请输入手机号";
        } else if (!CommonUtils.isMobileNumber(phone)) {
            // isMobileNumber is reached only once phone is known to be non-empty.
            tip = "请输入正确的手机号";
        } else if (code == null || code.equals("")) {
            tip = "请输入验证码";
        } else if (password == null || password.equals("")) {
            tip = "请输入密码";
        }
        // A normal return means every checked field passed; nothing is returned on success.
        if (tip != null) {
            throw new ApiException(invalidFieldCode, tip);
        }
    }

    public String getMemberType() {
        return memberType;
    }

    public String getPhone() {
        return phone;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getPassword() {
        return password;
    }
}
