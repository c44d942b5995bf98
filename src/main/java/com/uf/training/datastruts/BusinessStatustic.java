package com.uf.training.datastruts;

/**
 * One bar of the opportunity statistic: a title and a progress of 0-100.
 */
public class BusinessStatustic {
    private String title;
    /**
     * Unset progress reads 0.
     */
    private int progress;

    public String getTitle() {
        return title;
    }

    public int getProgress() {
        return progress;
    }
}
