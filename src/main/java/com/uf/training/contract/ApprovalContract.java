/*
 * Groups three callback interfaces for approval screens: one receives a save result, one receives
 * loading progress, messages, data or errors, and one receives tips, form items and refresh
 * completion.
 */
package com.uf.training.contract;

import com.uf.form.bean.FormMultipleItem;

import java.util.HashMap;
import java.util.List;

public interface ApprovalContract {


    interface ApprovalSaver {
        void showSaveResult(HashMap<String, Object> baseRespon);
    }

    interface ApprovalLoader {
        void showLoading();

        void showMessage(String msg);

        void showData(HashMap<String, Object> baseRespon);

        void showError(String msg);

    }

    interface ApprovalViewer {


        void showTip(String msg);

        void showFormItems(List<FormMultipleItem> formItems);

        void onRefreshFinished();
    }
}
