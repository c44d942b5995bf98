package com.uf.training.presenter;

import com.uf.beanlibrary.common.SitesBean;
import com.uf.beanlibrary.crms.BusinessListDetailBean;

import java.util.HashMap;
import java.util.List;

/**
 * Contract for the sites screen, which also shows one business detail and takes filter values as a
 * map.
 */
public interface SitesView{
    void hideLoading();

    void showBusinessDetail(BusinessListDetailBean businessDetail);

    void applyFilter(HashMap<String, Object> data);

    void showSites(List<SitesBean> sites);

    void showMessage(String msg);

    void refresh();
}
