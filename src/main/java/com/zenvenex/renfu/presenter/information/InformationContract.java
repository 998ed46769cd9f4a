/*
 * Declares paged loading of hot information items; the view gets the item list or the error that
 * stopped loading.
 */
package com.zenvenex.renfu.presenter.information;

import com.zenvenex.renfu.ui.module.InformationBean;

import java.util.ArrayList;

public interface InformationContract {

    interface InformationView {

        void onInformationLoaded(ArrayList<InformationBean.InformationContent> informationList);

        void onError(Throwable th);
    }

    void loadInformation(String pageSize,String pageNumber);
}
