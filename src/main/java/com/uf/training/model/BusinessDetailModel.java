package com.uf.training.model;

import java.util.HashMap;

/**
 * Loads the sites and saves an edited opportunity.
 */
public interface BusinessDetailModel {

    void loadSites();

    /**
     * Values are typed Object, so a single map can mix strings, numbers and lists.
     */
    void saveBusiness(HashMap<String, Object> params);
}
