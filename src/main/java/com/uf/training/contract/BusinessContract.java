/*
 * Declares three nested callback interfaces for business records: a saver for save outcomes, a
 * loader for loading state, visit detail, link men, processes and business lists, and a viewer for
 * form items, bottom item lists and refresh completion. Every method returns void, so results flow
 * into the implementer by call rather than by return value.
 */
package com.uf.training.contract;

import com.uf.beanlibrary.common.ProcessBean;
import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.beanlibrary.crms.VisitListDetailBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.bean.BottomItem;

import java.util.HashMap;
import java.util.List;

public interface BusinessContract {
    interface BusinessSaver {
        void showSaveResult(HashMap<String, Object> baseRespon);

        void showSaveMessage(String error);

        void showSaveWithExtra(String error, String info);

        void showSaveError(String error, String info);
    }

    interface BusinessLoader {
        void showLoading();

        void showMessage(String msg);

        void showData(HashMap<String, Object> baseRespon);

        void showVisitDetail(VisitListDetailBean visitListDetailBean);

        void showLinkMen(List<AllLinkManBean> linkMen);

        void showError(String error);

        void showProcesses(List<ProcessBean> processBeans);

        /**
         * Takes one error string plus one extra string; showTriple below differs only by carrying
         * a second extra string.
         */
        void showPair(String error, String info);

        void showTriple(String error, String info1, String info2);
        void showBusinessList(List<BusinessListBean> businessListBeans);
    }

    interface BusinessViewer {

        void showTip(String msg);

        void showFormItems(List<FormMultipleItem> formItems);

        /**
         * This method and showBottomItemsExtra take the same List<BottomItem> type, so an
         * implementer can tell the two item sets apart only by which method is called.
         */
        void showBottomItems(List<BottomItem> bottomItems);

        void showBottomItemsExtra(List<BottomItem> bottomItems);

        void showManagerList(List<BottomItem> managers);


        void onRefreshFinished();
    }
}
