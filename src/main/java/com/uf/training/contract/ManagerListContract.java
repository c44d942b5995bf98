/*
 * Splits manager list work into a viewer for the list, a loader that requests managers by a type
 * string and receives them or an error, and a saver for messages.
 */
package com.uf.training.contract;

import com.uf.beanlibrary.crms.ManagerListBean;

import java.util.List;

public interface ManagerListContract {
    interface ManagerListViewer {
        void showManagerList(List<ManagerListBean> managers);

    }

    interface ManagerListLoader {


        void showManagers(List<ManagerListBean> managers);


        void loadManagers(String requestType);

        void showError(String error);

    }
    interface ManagerListSaver {


        void showSaveMessage(String msg);

    }
}
