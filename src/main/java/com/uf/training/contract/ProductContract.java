/*
 * Declares callback interfaces for product screens: a loader receiving loading state, response
 * data, sites, products, managers, errors and success notices, a viewer for form items, bottom
 * items and manager lists, and a submitter that receives a multipart builder and the submit
 * response or an error.
 */
package com.uf.training.contract;

import com.uf.beanlibrary.common.ProductsBean;
import com.uf.beanlibrary.common.SitesBean;
import com.uf.beanlibrary.crms.ManagerListBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.bean.BottomItem;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

public interface ProductContract {
    interface ProductLoader {
        void showLoading();

        void showData(HashMap<String, Object> baseRespon);

        /**
         * Passes a StringBuffer alongside the response map so the implementer gets both in one
         * call.
         */
        void showDataWithBuffer(HashMap<String, Object> baseRespon, StringBuffer stringBuffer);

        void showSites(List<SitesBean> siteses);

        void showMessage(String msg);

        void onSubmitSuccess();

        void showProducts(List<ProductsBean> products);

        void showError(String error);

        /**
         * Takes no argument, unlike the message-carrying empty callbacks in other contracts of
         * this package.
         */
        void showEmptyList();


        void showManagers(List<ManagerListBean> managers);

        void showErrorMessage(String msg);
        void onUploadSuccess(String msg);
    }

    interface ProductViewer {
        void showData(HashMap<String, Object> baseRespon);

        void showFormItems(List<FormMultipleItem> formItems);

        void showTip(String msg);

        void showBottomItems(List<BottomItem> bottomItems);

        void showBottomItemsExtra(List<BottomItem> bottomItems);

        void showManagerList(List<ManagerListBean> managers);

        void onRefreshFinished();
    }
    interface ProductSubmitter {
        void showLoading();
        void submitParts(MultipartBody.Builder partsBuilder);

        void showSubmitResult(HashMap<String, Object> baseRespon);
        void showMessage(String msg);
        void showError(String msg);
    }
}
