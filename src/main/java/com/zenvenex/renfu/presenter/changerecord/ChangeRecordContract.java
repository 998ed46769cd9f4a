/*
 * Declares paged loading of change records, with the view receiving the record list or the
 * failure.
 */
package com.zenvenex.renfu.presenter.changerecord;

import com.zenvenex.renfu.ui.module.ChangeRecord;

import java.util.ArrayList;

public interface ChangeRecordContract {

    interface ChangeRecordView {
        void onChangeRecordsLoaded(ArrayList<ChangeRecord.ChangeRecordBean> records);
        void onError(Throwable th);
    }

    void loadChangeRecords(String pageSize,String pageNumber);
}
