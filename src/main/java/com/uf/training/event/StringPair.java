/*
 * Holds two strings set once in the constructor and read through getters; the class offers no way
 * to change them.
 */
package com.uf.training.event;

public class StringPair {
    private String first;
    private String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
