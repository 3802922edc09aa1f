package com.telrerix.internals.model;

// placeholder main route named "Dummy"
public class DummyWaypoint extends MainRoute {

    /**
     * Id 0 and an empty parse id mark this as not coming from stored data.
     */
    public DummyWaypoint() {
        setId(0L);
        setParseId("");
        setName("Dummy");
        setEmpty(Boolean.FALSE);
    }
}
