package com.uf.training.model;

import java.util.HashMap;

/**
 * Saves an edited growth record.
 */
public interface GrowthRecordModel {

    /**
     * The edited record is passed as a map from field names to values.
     */
    void submitRecord(HashMap<String, Object> params);
}
