/*
 * Declares a saver for save results and messages, a site loader for loading state, data, sites,
 * processes, empty and error cases, and a viewer for tips, form items, site and process lists and
 * refresh completion.
 */
package com.uf.training.contract;

import com.uf.beanlibrary.common.ProcessBean;
import com.uf.beanlibrary.common.SitesBean;
import com.uf.form.bean.FormMultipleItem;

import java.util.HashMap;
import java.util.List;

public interface ProcessSiteContract {
    
    interface Saver {
        void showSaveResult(HashMap<String, Object> baseRespon);

        void showSaveMessage(String error);

        void showSaveError(String error);
    }

    interface SiteLoader {
        void showLoading();

        void showMessage(String msg);

        void showData(HashMap<String, Object> baseRespon);

        void showSites(List<SitesBean> sites);

        void showError(String error);

        void showProcesses(List<ProcessBean> processBeans);

        void showEmpty(String error);

        /**
         * Delivers one int and three strings in a single call, unlike the one-value callbacks
         * around it.
         */
        void showSiteDetail(int switchs, String msgs, String errors, String info);

    }
    interface SiteViewer {

        void showTip(String msg);

        void showFormItems(List<FormMultipleItem> formItems);

        void showSiteList(List<SitesBean> sites);

        void showProcessList(List<ProcessBean> processBeans);

        void onRefreshFinished();
    }
}
