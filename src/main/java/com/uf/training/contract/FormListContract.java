/*
 * Groups three callback interfaces for a form list: a saver taking a save response, a loader
 * reporting loading start and end, messages and data, and a viewer for tips, form items and
 * refresh completion.
 */
package com.uf.training.contract;

import com.uf.form.bean.FormMultipleItem;

import java.util.HashMap;
import java.util.List;

public interface FormListContract {


    interface FormSaver {
        void showSaveResult(HashMap<String, Object> baseRespon);
    }

    interface FormLoader {
        void showLoading();

        void showMessage(String msg);

        void showData(HashMap<String, Object> baseRespon);
        void hideLoading();

    }

    interface FormListViewer {

        void showTip(String msg);

        void showFormItems(List<FormMultipleItem> formItems);

        void onRefreshFinished();
    }
}
