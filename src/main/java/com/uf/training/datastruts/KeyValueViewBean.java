/*
 * Groups four parts into one object: a header bean, a list of content beans, a list of pictures
 * and a bottom bean. Each part is read and replaced whole through its getter and setter. The
 * setters keep the given list references without copying, so later changes to those lists show
 * through the getters. Nothing is null-checked, so a part never set reads back as null.
 */
package com.uf.training.datastruts;

import com.uf.beanlibrary.crms.ContractListDetailBean;

import java.util.List;

public class KeyValueViewBean {
    private KeyValueHeaderBean headerBean;
    private List<KeyValueContentBean> contentBeans;
    private List<ContractListDetailBean.PicBean> contentImages;
    private KeyValueBottomBean bottomBean;

    public KeyValueHeaderBean getHeaderBean() {
        return headerBean;
    }

    public void setHeaderBean(KeyValueHeaderBean headerBean) {
        this.headerBean = headerBean;
    }

    public List<KeyValueContentBean> getContentBeans() {
        return contentBeans;
    }

    public void setContentBeans(List<KeyValueContentBean> contentBeans) {
        this.contentBeans = contentBeans;
    }

    public List<ContractListDetailBean.PicBean> getContentImages() {
        return contentImages;
    }

    public void setContentImages(List<ContractListDetailBean.PicBean> contentImages) {
        this.contentImages = contentImages;
    }

    public KeyValueBottomBean getBottomBean() {
        return bottomBean;
    }

    public void setBottomBean(KeyValueBottomBean bottomBean) {
        this.bottomBean = bottomBean;
    }
}
