/*
 * Backend result holding Region entries that succeeds only with no error code and at least one
 * entry.
 */
package com.telrerix.internals.backend;

import com.telrerix.internals.model.Region;

import java.util.List;

public class EntriesResult extends BackendResult {

    public List<Region> entries;

    public EntriesResult(BackendResult original) {
        super(original);
    }

    @Override
    public boolean isSuccess() {
        // An empty list counts as failure even when no error code is set.
        return code == null && entries != null && entries.size() > 0;
    }

    EntriesResult(List<Region> entries) {
        this.entries = entries;
    }

}
