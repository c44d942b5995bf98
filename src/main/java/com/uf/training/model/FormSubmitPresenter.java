package com.uf.training.model;

import java.util.HashMap;

/**
 * Saves the edited user info.
 */
public interface FormSubmitPresenter {

    /**
     * Like the other submit calls, this takes a map from field names to values.
     */
    void submit(HashMap<String, Object> map);
}
