/*
 * Declares login and registration for one screen. The view also inherits the SMS code callbacks,
 * and it keeps local validation failures apart from server request failures so the screen can show
 * each one differently.
 */
package com.zenvenex.renfu.register.presenter;

import com.zenvenex.renfu.presenter.smscode.SmsCodeContract;
import com.zenvenex.renfu.ui.module.Account;

public interface RegisterContract {

	void login(String phone, String password, String recommendedCellPhone);

	void register(String name, String recommendPhone, String phoneNumber, String phoneCode,
		String password, String recommendCode);

	interface RegisterView extends SmsCodeContract.SmsCodeView {

		void onLoginSuccess(Account account);

		void onValidationError(Throwable error);

		void onRequestError(Throwable error);

		void onRegisterSuccess();
	}
}
