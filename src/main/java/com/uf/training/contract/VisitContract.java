/*
 * Declares a saver for save results, messages and errors, a visit loader for loading state, data,
 * visit detail, business lists, link men, empty and error cases, and a viewer for tips, form
 * items, two bottom item lists and refresh completion.
 */
package com.uf.training.contract;

import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.beanlibrary.crms.VisitListDetailBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.bean.BottomItem;

import java.util.HashMap;
import java.util.List;

public interface VisitContract {
    interface VisitSaver {
        void showSaveResult(HashMap<String, Object> baseRespon);

        void showSaveMessage(String error);

        void showSaveError(String error);
    }

    interface VisitLoader {
        void showLoading();

        void showMessage(String msg);

        void showData(HashMap<String, Object> baseRespon);

        void showVisitDetail(VisitListDetailBean visitListDetailBean);
        void showError(String error);
        void showBusinessList(List<BusinessListBean> businessListBeans);

        /**
         * Delivers the link men as AllLinkManBean objects, the same type BusinessContract's loader
         * uses for its own showLinkMen.
         */
        void showLinkMen(List<AllLinkManBean> linkMen);
        void showEmpty(String error);
    }

    interface VisitViewer {
        void showTip(String msg);

        void showFormItems(List<FormMultipleItem> formItems);

        void showBottomItems(List<BottomItem> bottomItems);

        void showBottomItemsExtra(List<BottomItem> bottomItems);

        void onRefreshFinished();
    }
}
