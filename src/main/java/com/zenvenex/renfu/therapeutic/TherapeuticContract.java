package com.zenvenex.renfu.therapeutic;

import com.zenvenex.renfu.ui.module.Therapeutic;

import java.util.ArrayList;

public interface TherapeuticContract {
    interface TherapeuticView{
         void showTherapeutics(ArrayList<Therapeutic.TherapeuticBean> therapeuticList);

         void showTherapeuticError(Throwable e);
    }

    /**
     * Results arrive through TherapeuticView. pageSize is forwarded unchanged to the request.
     */
    void queryTherapeutics(String status, String pageNumber, String pageSize);

}
