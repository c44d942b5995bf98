package com.uf.training.model;

import java.util.HashMap;

/**
 * Saves an edited contact.
 */
public interface LinkManEditPresenter {

    /**
     * The edited contact is passed as a map from field names to values.
     */
    void submit(HashMap<String, Object> map);
}
