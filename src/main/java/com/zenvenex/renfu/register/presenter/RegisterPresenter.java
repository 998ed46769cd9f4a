/*
 * Validates login and registration input locally, then submits it through RequestManager. Each
 * method checks its fields in a fixed order and stops at the first failure, reporting that message
 * through onValidationError without any network call. Only fully valid input starts a request, and
 * a request failure goes to onRequestError. A successful login also stores the phone and password
 * in shared preferences.
 */
package com.zenvenex.renfu.register.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zenvenex.renfu.api.RequestManager;
import com.zenvenex.renfu.base.BaseData;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.zenvenex.renfu.ui.module.Account;
import com.ralrotra.baselib.utils.SharedPrefsUtils;
import com.ralrotra.network.retrofit.BaseObserver;


public class RegisterPresenter implements RegisterContract {

	private RegisterView view;

	private Context context;

	public RegisterPresenter(RegisterView view, Context context) {
		this.view = view;
		this.context = context;
	}

	@Override
	public void login(final String phone, final String password, String recommendedCellPhone) {
		// hint stays null only when every check passes; for example, a phone that passes
		// isMobileNumber combined with an empty password skips the first two branches and sets
		// only the password hint.
		String hint = null;
		if (phone == null || phone.equals("")) {
			hint = "请输入手机号";
		} else if (!CommonUtils.isMobileNumber(phone)) {
			hint = "请输入正确的手机号";
		} else if (password == null || password.equals("")) {
			hint = "请输入密码";
		}
		if (!TextUtils.isEmpty(hint)) {
			if (view != null) {
				view.onValidationError(new Exception(hint));
			}
		} else {
			BaseObserver observer = new BaseObserver() {
				@Override public void onNext(Object o) {
					handleLogin((Account) o, phone, password);
				}

				@Override public void onError(Throwable e) {
					if (view != null) {
						view.onRequestError(e);
					}
				}
			};
			// recommendedCellPhone is not validated and is sent exactly as given, including null.
			RequestManager.getInstance(context).loginAccount(phone, password, recommendedCellPhone,
				observer);
		}
	}

	/**
	 * Credentials are stored only when a view is attached, and only after the view has been told
	 * of success; with a null view the server login succeeds but nothing is saved.
	 */
	private void handleLogin(Account account, String phone, String password) {
		if (view != null) {
			view.onLoginSuccess(account);
			SharedPrefsUtils.put(context, "phone_key", phone);
			SharedPrefsUtils.put(context, "password_key", password);
		}
	}

	@Override
	public void register(String name, String recommendPhone, String phoneNumber, String phoneCode,
		String password, String recommendCode) {
		// Checks run in this order: name, phone presence, phone format, SMS code, password.
		// recommendPhone and recommendCode are optional and never checked.
		String hint = null;
		if (name == null || name.equals("")) {
			hint = "请输入姓名";
		} else if (phoneNumber == null || phoneNumber.equals("")) {
			hint = "请输入手机号";
		} else if (!CommonUtils.isMobileNumber(phoneNumber)) {
			hint = "请输入正确的手机号";
		} else if (phoneCode == null || phoneCode.equals("")) {
			hint = "请输入验证码";
		} else if (password == null || password.equals("")) {
			hint = "请输入密码";
		}
		if (!TextUtils.isEmpty(hint)) {
			if (view != null) {
				view.onValidationError(new Exception(hint));
			}
		} else {
			BaseObserver observer = new BaseObserver() {
				@Override public void onNext(Object o) {
					handleRegister((BaseData) o);
				}

				@Override public void onError(Throwable e) {
					if (view != null) {
						view.onRequestError(e);
					}
				}
			};
			// The argument order differs from this method's: password moves to second place, ahead
			// of recommendPhone and phoneNumber.
			RequestManager.getInstance(context)
				.registerUser(name, password, recommendPhone, phoneNumber, phoneCode, recommendCode,
					observer);
		}
	}

	/**
	 * The response body is ignored; reaching onNext counts as success.
	 */
	private void handleRegister(BaseData data) {
		if (view != null) {
			view.onRegisterSuccess();
		}
	}
}
