/*
 * Picks a trail polyline's width: a width from the route data wins, and otherwise a fixed default
 * depends on the trail kind.
 */
package com.telrerix.ui.helpers;

import com.telrerix.internals.model.Trail;

/**
 * Line style of a trail polyline beside UiUtils.getTrailColor: the width comes from the route data
 * ("line_width"), which may leave it out.
 */
public class TrailStyleHelper {

  /** Width in pixels; without one of its own a primary trail is drawn wider than a side trail. */
  public static float getLineWidth(Trail trail) {
    if (trail.getLineWidth() != null) {
      return trail.getLineWidth();
    }
    // For example, a primary trail with no line_width gets 10, and a side trail gets 6.
    return trail.isPrimary() ? 10f : 6f;
  }
}
