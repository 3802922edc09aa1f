/*
 * Builds an elevation profile from a trail list. calculate() walks the primary trails, or only the
 * first trail when none is primary, and turns each point inside an optional distance range into an
 * ElevationPoint. Along the way it tracks min and max elevation, summed ascent and descent, and
 * the start and end distances, and hands each point to an ElevationListener. update() supplies new
 * trails, range and direction. reset() and update() set a dirty flag that a running pass checks
 * after each point, so it gives up early. length stays null until a pass finishes, and isReady()
 * and isCalculated() read it together with dirty under the object's lock.
 */
package com.telrerix.waypoints;

import androidx.annotation.WorkerThread;

import com.telrerix.internals.model.Trail;
import com.telrerix.internals.model.TrailList;
import com.telrerix.internals.model.TrailPoint;
import com.telrerix.logging.Log2;
import com.telrerix.util.FormatUtils;

import java.util.List;

public class ElevationInfo {
	static private final String LOG_TAG = "ElevationInfo";

	private TrailList trails;
	private ElevationListener listener;
	private boolean forward;
	private boolean reverse;
	/**
	 * Volatile because reset() sets it before taking the lock, so a pass running inside
	 * calculate's synchronized block still sees it.
	 */
	private volatile boolean dirty; // mark for update

	/**
	 * MAX_VALUE lets the first added trail set startDistance; if no trail adds points, length ends
	 * at 0.
	 */
	private double startDistance = Double.MAX_VALUE;
	private double endDistance;

	/**
	 * toPoint lowers minElevation and raises maxElevation past these starting values; with no
	 * point kept, getElevationRange gives -420 - 4420 = -4840.
	 */
	private double minElevation = 4420;
	private double maxElevation = -420;

	/**
	 * rangeStart and rangeEnd are null until update() sets both, and while rangeStart is null no
	 * range filtering happens.
	 */
	private Float rangeStart;
	private Float rangeEnd;
	private Float length;
	private ElevationChange elevationChange = new ElevationChange();

	ElevationInfo(TrailList trails, boolean forward, boolean reverse) {
		this.forward = forward;
		this.reverse = reverse;
		this.trails = trails;
	}

	/**
	 * Leaves trails null, so calculate() does nothing until update() supplies trails.
	 */
	ElevationInfo() {
	}

	private void addTrail(Trail trail) {
		List<TrailPoint> points = trail.getPoints();
		if (points == null || points.size() == 0) {
			Log2.error(LOG_TAG, "Detected trail without points. TrailId=" + trail.getRawId());
			return;
		}

		double firstPoint = points.get(0).getDistance();
		double lastPoint = points.get(points.size() - 1).getDistance();
		double trailFromRange = firstPoint;
		double trailToRange = lastPoint;

		// Rounded with the same arguments as toPoint, so trail ends and point distances compare
		// with the range on equal terms.
		trailFromRange = FormatUtils.formatDistance(trailFromRange, trail.isPrimary(), 3);
		trailToRange = FormatUtils.formatDistance(trailToRange, trail.isPrimary(), 3);

		// exclude points out of given range
		if (rangeStart != null) {
			// With a direction, a trail is kept if it overlaps the range at all; without one, it
			// must lie wholly inside it, e.g. range 2..5 keeps a 3..4 trail but drops a 1..4
			// trail.
			if (forward || reverse) {
				if (rangeStart > trailToRange || rangeEnd < trailFromRange) {
					return;
				}
			} else {
				if (rangeStart > trailFromRange || rangeEnd < trailToRange) {
					Log2.debug(LOG_TAG, "addTrail(): fromRangeDistance > firstPoint");
					return;
				}
			}
		}

		ElevationPoint firstPoint2 = null;
		ElevationPoint lastPoint2 = null;
		int pointCount = points.size();

		for (int i = 0; i < pointCount; i++) {
			ElevationPoint point = toPoint(trail, points.get(i));
			if (point != null) {
				accumulateGain(points, point.elevation, i, 1);
				ElevationListener listener = this.listener;
				if (listener != null) {
					listener.onPointAdded(point);
				}

				if (firstPoint2 == null) {
					firstPoint2 = point;
				}

				// Checked after the listener already has the point, so a reset() stops the pass
				// here with length cleared and the distances set by earlier trails kept.
				if (dirty) {
					clearLength();
					return;
				}
				lastPoint2 = point;
			}
		}
		if (firstPoint2 == null) {
			Log2.debug(LOG_TAG, "Empty output points because of out of range");
			return;
		}

		// Forward takes the first kept point as the start and the last as the end, otherwise the
		// other way round; across trails the smallest start and the largest end win.
		if (forward) {
			// start point is most closed to 0.0
			if (firstPoint2.distance < startDistance) {
				startDistance = firstPoint2.distance;
			}
			// end point is most distant
			if (lastPoint2.distance > endDistance) {
				endDistance = lastPoint2.distance;
			}
		} else {
			// start point is most closed to 0.0
			if (lastPoint2.distance < startDistance) {
				startDistance = lastPoint2.distance;
			}
			// end point is most distant
			if (firstPoint2.distance > endDistance) {
				endDistance = firstPoint2.distance;
			}
		}
	}

	private synchronized void clearLength() {
		length = null;
	}

	private ElevationPoint toPoint(Trail trail, TrailPoint trailPoint) {

		float distance = (float) FormatUtils.formatDistance(trailPoint.getDistance(), trail.isPrimary(), 3);

		boolean outOfRange = false;
		if (rangeStart != null) {
			outOfRange = rangeStart > distance || rangeEnd < distance;
		}
		if (outOfRange) {
			return null;
		}
		// Truncated to whole elevation units, e.g. 123.9 becomes 123; accumulateGain truncates
		// neighbours the same way.
		float elevation = FormatUtils.toElevationUnits(trailPoint.getElevation()).intValue();

		if (elevation < minElevation) {
			minElevation = elevation;
		}
		if (elevation > maxElevation) {
			maxElevation = elevation;
		}
		return new ElevationPoint(distance, elevation);
	}

	/**
	 * Forward compares a point with the next one, otherwise with the previous one, and a point
	 * without that neighbour adds nothing; e.g. 100 then 130 adds 30 ascent, and 100 then 90 adds
	 * 10 descent.
	 */
	private void accumulateGain(List<TrailPoint> points, float elevation, int i, int step) {
		Float elevationNext = null;
		if (forward) {
			if (i < points.size() - step) {
				elevationNext = (float) FormatUtils.toElevationUnits(points.get(i + step).getElevation()).intValue();
			}
		} else {
			if (i-step >= 0) {
				elevationNext = (float) FormatUtils.toElevationUnits(points.get(i-step).getElevation()).intValue();
			}
		}
		if (elevationNext != null) {
			if (elevationNext>elevation) {
				elevationChange.addAscent(elevationNext - elevation);
			} else if (elevationNext<elevation) {
				elevationChange.addDescent(elevation - elevationNext);
			}
		}
	}


	@WorkerThread
	public void calculate() {
		// reverse implies forward here, so the range test and the start/end choice in addTrail
		// both treat the pass as forward.
		if (reverse) {
			forward  = true;
		}

		// Cleared before the pass so a reset() during it is seen by addTrail and isReady().
		dirty = false;
		startDistance = Double.MAX_VALUE;
		endDistance = 0;
		minElevation = 4420;
		maxElevation = -420;
		elevationChange = new ElevationChange();
		if (trails != null && trails.size() > 0) {
			synchronized (this) {
				for (Trail trail : trails) {
					// Without a primary the first trail alone is used; with one, every primary
					// trail is added.
					if (!trails.hasPrimary()) {
						// without a primary trail only the first one is used
						addTrail(trail);
						break;
					} else if (trail.isPrimary()){
						addTrail(trail);
					}
				}

				if (listener != null && trails.size()>0) {
					// Receives the list's first trail whether or not it was added.
					listener.onTrailLoaded(trails.get(0));
				}

				if (rangeStart != null) {
					// clamp to the requested range
					if (rangeStart > startDistance) {
						startDistance = rangeStart;
					}
					if (rangeEnd < endDistance) {
						endDistance = rangeEnd;
					}
				}
			}
			// Set even after a pass stopped by dirty, which is why readiness also checks dirty; no
			// kept point leaves startDistance at MAX_VALUE and gives 0, while start 2.5 and end
			// 7.0 give 4.5; empty or null trails leave length untouched.
			length = startDistance == Double.MAX_VALUE ? 0f : (float) Math.abs(startDistance - endDistance);

			Log2.debug(LOG_TAG, "startDistance=" + startDistance + ", endDistance=" + endDistance
					+ ", lengthOfTrail=" + length);
		}
	}

	public ElevationListener getListener() {
		return listener;
	}

	public double getElevationRange() {
		return getMaxElevation() - getMinElevation();
	}


	public float getLength() {
		if (length == null) {
			return 0;
		}
		return length;
	}

	public double getMaxElevation() {
		return maxElevation;
	}

	public double getMinElevation() {
		return minElevation;
	}
	public double getStartDistance() {
		return startDistance;
	}

	public ElevationChange getElevationChange() {
		return elevationChange;
	}

	/**
	 * A length of 0 gives Infinity, or NaN when there was no gain.
	 */
	public double getGainPerLength() {
		return elevationChange.getGainPerLength(getLength());
	}

	/**
	 * Unlike isCalculated, a length of 0 or a range with rangeStart >= rangeEnd (e.g. 5..5) is not
	 * ready.
	 */
	public synchronized boolean isReady() {
		if (length !=null && !dirty) {
			boolean result;
			if (rangeStart != null) {
				// with ranged values
				result = length>0 && rangeStart<rangeEnd;
			} else {
				// on whole trail
				result = length>0;
			}
			return result;
		}
		return false;
	}

	/**
	 * True once a calculate() pass has finished with no later reset() or update(), also when it
	 * found no point and length is 0.
	 */
	synchronized boolean isCalculated() {
		return length != null && !dirty;
	}

	public void reset () {
		Log2.debug(LOG_TAG, "reset");
		dirty = true;
		clearLength();
	}

	/**
	 * Reruns calculate() on the caller's thread, so the new listener receives every point.
	 */
	public void setListener(ElevationListener listener) {
		this.listener = listener;
		calculate();
	}

	/**
	 * Negative bounds become 0, e.g. -2.5..10 becomes 0..10; the cleared length and dirty flag
	 * keep the result stale until the next calculate().
	 */
	synchronized void update(TrailList trails, float lowestDirection, float highestDirection,
							 boolean forward, boolean reverse) {
		Log2.debug(LOG_TAG, "update");

		if (lowestDirection < 0) lowestDirection = 0;
		if (highestDirection < 0) highestDirection = 0;

		this.trails = trails;
		this.rangeStart = lowestDirection;
		this.rangeEnd = highestDirection;
		this.forward = forward;
		this.reverse = reverse;
		clearLength();
		dirty = true;
	}
}
