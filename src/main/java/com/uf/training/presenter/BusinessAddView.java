package com.uf.training.presenter;

import com.uf.beanlibrary.crms.BusinessListBean;

import java.util.List;

/**
 * Contract for adding a business; showAddForm passes the keys the form needs to build.
 */
public interface BusinessAddView {
    void showMessage(String msg);

    void showAddForm(String processId, String key, String staticsId, String status, String appraise, String mappingKey, String userMappingKey, String secUserMappingKey, String secondUserIds);

    void showBusinesses(List<BusinessListBean> beanList);
}
