/*
 * A list of trails that also acts as a TrailFilter and looks trails up by database id. The id map
 * and the primary flag are filled only by the list-taking constructor, so trails added later
 * through ArrayList methods are neither indexed nor counted by hasPrimary.
 */
package com.telrerix.internals.model;

import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

public class TrailList extends ArrayList<Trail> implements TrailFilter {
    private boolean containsPrimary;
    private LongSparseArray<Trail> trailsById = new LongSparseArray<>();

    /**
     * Returns null for an id that was not indexed.
     */
    public Trail getTrailById(long trailId) {
        return trailsById.get(trailId);
    }

    public boolean hasPrimary() {
        return containsPrimary;
    }

    /**
     * As a TrailFilter the list matches the trails it holds; an empty list matches nothing.
     */
    @Override
    public boolean isActive() {
        return !isEmpty();
    }

    @Override
    public Trail getTrail(long trailId) {
        return getTrailById(trailId);
    }

    public TrailList () {

    }

    public TrailList (List<Trail> trails) {
        super(trails);

        // preparing for lookup by ID
        for (Trail trail : this) {
            if (trail.isPrimary()) {
                containsPrimary = true;
            }
            // Each trail needs a non-null id, since it is unboxed into the key. A later trail with
            // the same id replaces the earlier one in the map.
            trailsById.put(trail.getTrailId(), trail);
        }
    }
}
