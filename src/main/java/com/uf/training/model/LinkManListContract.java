package com.uf.training.model;

import java.util.HashMap;

/**
 * Loads a customer's contacts and saves a change to one of them.
 */
public interface LinkManListContract {

    /**
     * Void: the loaded contacts are not returned to the caller.
     */
    void loadLinkMen(String customerId);

    /**
     * Takes a mutable HashMap rather than a Map, and returns nothing.
     */
    void saveLinkMan(HashMap<String, Object> map);
}
