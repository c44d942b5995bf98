package com.uf.training.model;

import java.util.HashMap;

/**
 * Saves an edited stage record.
 */
public interface SaleStageEditPresenter {

    /**
     * Void: whether the save succeeded is not returned to the caller.
     */
    void submit(HashMap<String, Object> map);
}
