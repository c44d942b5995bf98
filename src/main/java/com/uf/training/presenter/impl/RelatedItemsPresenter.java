/*
 * Serves an add-visit screen. It asks a CustomerRelationRepository for a customer's contacts or
 * opportunities, maps the returned beans to BottomItem options for the BottomDialogCallback, and
 * forwards a visit submission to the repository. Contacts and opportunities go to different view
 * methods, showDialogItems and showDialogOptions, so each list reaches its own handler. Loads are
 * started by customer id, and their results come back through the show methods.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.AllLinkManBean;
import com.uf.beanlibrary.crms.BusinessListBean;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.training.callback.BottomDialogCallback;
import com.uf.training.model.CustomerRelationModel;
import com.uf.training.fragments.AddVisitFragment;
import com.uf.training.model.impl.CustomerRelationRepository;
import com.uf.training.presenter.LinkManBusinessView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Presenter that loads a customer's contacts and opportunities into bottom-dialog lists, and
 * reports errors through showMessage.
 */
public class RelatedItemsPresenter implements LinkManBusinessView {
    private BottomDialogCallback view;
    private CustomerRelationModel model;

    public RelatedItemsPresenter(AddVisitFragment fragment, BottomDialogCallback view) {
        this.view = view;
        this.model = new CustomerRelationRepository(fragment, this);
    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }

    @Override
    public void saveVisit(HashMap<String, Object> postData) {
        // The visit map is passed to the model's submit unchanged.
        model.submit(postData);
    }

    @Override
    public void showLinkMen(List<AllLinkManBean> linkManBeans) {
        // An empty result still reaches the view as an empty list, but a null list throws in the
        // loop.
        List<BottomItem> items = new ArrayList<>();
        for (AllLinkManBean bean : linkManBeans) {
            BottomItem item = new BottomItem();
            item.setTitle(bean.getName());
            // Each contact option shows the contact's name and stores the contact id as its value.
            item.setValue(bean.getContactId());
            items.add(item);
        }
        view.showDialogItems(items);
    }

    @Override
    public void loadLinkMen(String customerId) {
        model.loadLinkMen(customerId);
    }

    @Override
    public void showBusinesses(List<BusinessListBean> businessListBeans) {
        List<BottomItem> items = new ArrayList<>();
        for (BusinessListBean bean : businessListBeans) {
            BottomItem item = new BottomItem();
            item.setTitle(bean.getName());
            // Opportunity options store the opportunity id as value, with the process name as key
            // and the stage name as subtitle.
            item.setValue(bean.getOpptyId());
            item.setKey(bean.getProcessName());
            item.setSubtitle(bean.getStageName());
            items.add(item);
        }
        view.showDialogOptions(items);
    }

    @Override
    public void loadBusinesses(String customerId) {
        model.loadBusinessList(customerId);
    }

    @Override
    public void showMessage(String msg) {
        // Model messages are shown on the view as errors.
        view.showError(msg);
    }
}
