/*
 * Wraps one label string, set in the constructor and only read afterward.
 */
package com.uf.training.event;

public class LabelHolder {
    private String label;

    public LabelHolder(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
