/*
 * Holds one boolean, fixed at construction and read through isEnabled.
 */
package com.telrerix.holders;

public class FlagHolder {
    private boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
