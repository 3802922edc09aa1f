/*
 * Holds one String name, set at construction and returned by getName.
 */
package com.telrerix.holders;

public class NameHolder {
    private String name;

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
