/*
 * Declares callback interfaces for a contract detail screen: a loader receiving loading state,
 * contract details, sites, products and errors, a viewer receiving form and bottom items, and a
 * submitter that receives a multipart request builder and the submit response. Results arrive
 * through void calls rather than return values.
 */
package com.uf.training.contract;

import com.uf.beanlibrary.common.ProductsBean;
import com.uf.beanlibrary.common.SitesBean;
import com.uf.beanlibrary.crms.ContractListDetailBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.bean.BottomItem;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import okhttp3.MultipartBody;

public interface ContractDetailContract {
    interface ContractLoader {
        void showLoading();

        /**
         * Receives the detail bean together with a TreeMap keyed by Integer, so its entries
         * iterate in ascending key order.
         */
        void showContractDetail(ContractListDetailBean contractListDetailBean, TreeMap<Integer, String> keyValues);

        void showMessage(String msg);

        void showData(HashMap<String, Object> baseRespon);

        /**
         * Besides the response map, receives a StringBuffer and two lists of strings for the
         * implementer to read.
         */
        void showMergedData(HashMap<String, Object> baseRespon,
                            StringBuffer stringBuffer,
                            List<String> currencys,
                            List<String> totalAmountMerged);

        void showSites(List<SitesBean> siteses);

        void hideLoading();

        void showError(String error);
        void showProducts(List<ProductsBean> products);
        void showEmpty(String error);
    }

    interface ContractViewer {
        void showData(HashMap<String, Object> baseRespon);

        void showFormItems(List<FormMultipleItem> formItems);

        void showTip(String msg);

        void showBottomItems(List<BottomItem> bottomItems);

        void showBottomItemsExtra(List<BottomItem> bottomItems);

        void onRefreshFinished();
    }
    interface ContractSubmitter {
        void showLoading();
        void submitParts(MultipartBody.Builder partsBuilder);

        void showSubmitResult(HashMap<String, Object> baseRespon);
        void showMessage(String msg);

    }
}
