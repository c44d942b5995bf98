package com.uf.training.presenter;

import com.uf.beanlibrary.common.SitesBean;
import com.uf.beanlibrary.crms.BusinessListDetailBean;

import java.util.HashMap;
import java.util.List;

/**
 * Contract for the opportunity edit form: it shows one business detail with its site choices and
 * takes the edited values as a map.
 */
public interface SitesView{
    void hideLoading();

    void showBusinessDetail(BusinessListDetailBean businessDetail);

    void saveBusiness(HashMap<String, Object> data);

    void showSites(List<SitesBean> sites);

    void showMessage(String msg);

    void refresh();
}
