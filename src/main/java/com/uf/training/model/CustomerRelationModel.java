package com.uf.training.model;

import java.util.HashMap;

/**
 * Loads a customer's contacts and opportunities and saves a new visit.
 */
public interface CustomerRelationModel {

    void loadLinkMen(String customerId);

    void loadBusinessList(String customerId);

    /**
     * The new visit's fields are passed as a map from field name to value.
     */
    void submit(HashMap<String, Object> params);
}
