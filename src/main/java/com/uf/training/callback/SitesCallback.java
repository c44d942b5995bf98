/*
 * Receives a SitesBean list and a FormMultipleItem list through separate calls, plus an error
 * string and a hideLoading signal.
 */
package com.uf.training.callback;

import com.uf.beanlibrary.common.SitesBean;
import com.uf.form.bean.FormMultipleItem;

import java.util.List;

public interface SitesCallback {

    void showSites(List<SitesBean> sitesBeans);

    void showFormItems(List<FormMultipleItem> formMultipleItems);

    void showError(String error);

    void hideLoading();
}
