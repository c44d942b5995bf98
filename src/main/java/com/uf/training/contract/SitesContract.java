/*
 * Declares a saver for save results, messages and errors, a loader for loading state, save
 * success, data, site and process lists, empty and error cases, and a viewer for tips, notices,
 * form items and site and process lists.
 */
package com.uf.training.contract;

import com.uf.beanlibrary.common.ProcessBean;
import com.uf.beanlibrary.common.SitesBean;
import com.uf.form.bean.FormMultipleItem;

import java.util.HashMap;
import java.util.List;

public interface SitesContract {
    interface SitesSaver {
        void showSaveResult(HashMap<String, Object> baseRespon);

        void showSaveMessage(String error);

        void showSaveError(String error);
    }

    interface SitesLoader {
        void showLoading();

        /**
         * A save success notice is delivered through the loader here, not through SitesSaver.
         */
        void onSaveSuccess(String msg);

        void showData(HashMap<String, Object> baseRespon);

        void showSites(List<SitesBean> sites);

        void showError(String error);

        void showProcesses(List<ProcessBean> processBeans);

        void showEmpty(String error);
        void showErrorMessage(String error);
    }

    interface SitesViewer {

        void showTip(String msg);

        void showFormItems(List<FormMultipleItem> formItems);
        void showNotice(String error);

        void showSiteList(List<SitesBean> sites);

        void showProcessList(List<ProcessBean> processBeans);
    }
}
