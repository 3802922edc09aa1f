/*
 * Contract a nearest-point search asks to decide which trails its candidate points may belong to.
 */
package com.telrerix.internals.model;

/**
 * The trails a nearest-point search may match: an inactive filter matches nothing, and a point
 * matches when getTrail finds its trail.
 */
public interface TrailFilter {
    boolean isActive();

    Trail getTrail(long trailId);
}
