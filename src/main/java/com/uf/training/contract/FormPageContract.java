/*
 * Groups callback interfaces for a form page: a saver taking the save response map, a loader for
 * loading state, messages, data and errors, and a viewer for tips, form items and refresh
 * completion.
 */
package com.uf.training.contract;

import com.uf.form.bean.FormMultipleItem;

import java.util.HashMap;
import java.util.List;

public interface FormPageContract {


    interface FormPageSaver {
        void showSaveResult(HashMap<String, Object> baseRespon);
    }

    interface FormPageLoader {
        void showLoading();

        void showMessage(String msg);

        void showData(HashMap<String, Object> baseRespon);

        void showError(String msg);

    }

    interface FormPageViewer {

        void showTip(String msg);

        void showFormItems(List<FormMultipleItem> formItems);

        void onRefreshFinished();
    }
}
