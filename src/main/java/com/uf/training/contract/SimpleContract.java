/*
 * Minimal callbacks that each take one string: loader messages, errors and empty notices, viewer
 * tips and notices, and save messages.
 */
package com.uf.training.contract;

public interface SimpleContract {
    interface SimpleLoader {

        void showMessage(String msg);

        void showError(String msg);

        void showEmpty(String msg);
    }

    interface SimpleViewer {


        void showTip(String msg);

        void showNotice(String info);

    }interface SimpleSaver {

        void showSaveMessage(String msg);




    }
}
