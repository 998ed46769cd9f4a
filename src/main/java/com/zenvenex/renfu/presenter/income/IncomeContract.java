/*
 * Declares loading a typed, paged user income list, delivering the whole UserIncome object or an
 * error.
 */
package com.zenvenex.renfu.presenter.income;

import com.zenvenex.renfu.ui.module.UserIncome;

public interface IncomeContract {

    interface IncomeView {

        void onIncomeLoaded(UserIncome income);

        void onError(Throwable th);
    }

    void loadIncome(String type, String pageSize, String pageNumber);
}
