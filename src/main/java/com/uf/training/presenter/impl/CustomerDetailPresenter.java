/*
 * Connects a customer-detail screen to a CustomerDetailRepository. Requests go from this presenter
 * to the repository, and the repository reports back through the overrides here. Those overrides
 * pass the customer bean, messages, errors and the end of loading straight to the
 * CustomerDetailCallback. No data is held or changed along the way.
 */
package com.uf.training.presenter.impl;

import com.uf.beanlibrary.crms.CustomerDetailBean;
import com.uf.training.callback.CustomerDetailCallback;
import com.uf.training.model.CustomerDetailModel;
import com.uf.training.fragments.CustomerDetailFragment;
import com.uf.training.model.impl.CustomerDetailRepository;
import com.uf.training.presenter.CustomerDetailView;

/**
 * Presenter for customer details. loadCustomer and changeManager start the load and the update, while
 * showMessage and showError hand messages back to the view.
 */
public class CustomerDetailPresenter implements CustomerDetailView {
    private CustomerDetailCallback view;
    private CustomerDetailModel model;

    public CustomerDetailPresenter(CustomerDetailFragment fragment, CustomerDetailCallback view) {
        this.view = view;
        // Passing this presenter to the repository is what lets its results reach
        // showCustomerDetail and hideLoading.
        this.model = new CustomerDetailRepository(fragment, this);
    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }

    @Override
    public void showCustomerDetail(CustomerDetailBean detailBean) {
        view.showCustomerDetail(detailBean);
    }

    @Override
    public void loadCustomer(String customerId) {
        model.loadCustomerDetail(customerId);
    }

    @Override
    public void changeManager(String managerUserId, String customerId) {
        // Both ids go to the model unchanged and in the same order. The updated state comes back
        // through the callbacks, not through a return value.
        model.updateCustomer(managerUserId, customerId);
    }

    @Override
    public void showMessage(String msg) {
        // Messages and errors stay on separate view channels here, rather than both going to the
        // error display.
        view.showMessage(msg);
    }

    @Override
    public void showError(String msg) {
        view.showError(msg);
    }
}
