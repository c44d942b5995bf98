/*
 * Declares three callback interfaces for manager records: a loader receiving loading state,
 * response maps, manager lists, errors, warnings and upload or submit notices, a viewer showing
 * results, and a submitter that receives a multipart request builder and the submit response.
 */
package com.uf.training.contract;

import com.uf.beanlibrary.crms.ManagerListBean;
import com.uf.form.bean.FormMultipleItem;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

public interface ManagerContract {
    interface ManagerLoader {

        void showLoading();

        void showManagerError(String msg);

        void showData(HashMap<String, Object> baseRespon);

        /**
         * Same response map as showData, with a title string passed alongside it in the same call.
         */
        void showDataWithTitle(HashMap<String, Object> baseRespon, String title);


        void showManagers(List<ManagerListBean> managers);


        void showErrorMessage(String error);

        void onUploadSuccess(String info);

        void showWarning(String info);

        void onSubmitSuccess(String info);
    }

    interface ManagerViewer {

        void showCreateSuccess(String msg);

        void showData(HashMap<String, Object> baseRespon);
        void showFormItems(List<FormMultipleItem> formItems);

        void showError(String error);

        void showManagers(List<ManagerListBean> managers);

        void showEmpty(String info);
    }
    interface Submitter {

        void showSubmitMessage(String error);

        /**
         * Receives an OkHttp MultipartBody.Builder, from which a multipart request body can be
         * assembled.
         */
        void submitParts(MultipartBody.Builder partsBuilder);

        void showSubmitResult(HashMap<String, Object> baseRespon);
    }


}
