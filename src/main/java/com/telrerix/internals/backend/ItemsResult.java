/*
 * Backend result holding keyed CheckinList entries that succeeds with no error code and a non-null
 * list, even an empty one.
 */
package com.telrerix.internals.backend;

import com.telrerix.social.CheckinList;

import java.util.List;

public class ItemsResult extends BackendResult {

    public List<Entry> items;

    /**
     * Pairs a key string with its CheckinList content.
     */
    public static class Entry {

        public String key;
        public CheckinList content;
    }


    @Override
    public boolean isSuccess() {
        return super.isSuccess() && items != null;
    }

    ItemsResult(List<Entry> items) {
        this.items = items;
    }

    // convert
    ItemsResult(BackendResult original) {
        code = original.code;
        message = original.message;
    }
}
