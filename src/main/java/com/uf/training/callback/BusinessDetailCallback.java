/*
 * Receives one BusinessListDetailBean and, through a separate call, a list of AllLinkManBean
 * entries.
 */
package com.uf.training.callback;

import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.beanlibrary.crms.BusinessListDetailBean;

import java.util.List;

public interface BusinessDetailCallback {

    void showBusinessDetail(BusinessListDetailBean businessListDetailBean);

    void showLinkMen(List<AllLinkManBean> allLinkManBeans);
}
