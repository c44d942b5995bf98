package com.uf.training.model;

import java.util.HashMap;

/**
 * Loads the stages of an opportunity's process and advances it.
 */
public interface SalesStagePresenter {

    /**
     * Void: the loaded stages are not returned here.
     */
    void loadProcesses(String opptyId);

    /**
     * Advancing returns nothing either.
     */
    void submitProcess(HashMap<String, Object> processMap);
}
