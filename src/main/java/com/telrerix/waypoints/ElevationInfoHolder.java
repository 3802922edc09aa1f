package com.telrerix.waypoints;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.telrerix.internals.model.TrailList;
import com.telrerix.logging.Log2;

/**
 * Caches one ElevationInfo for the last parameters and runs at most one background calculation at
 * a time.
 */
final public class ElevationInfoHolder {
	private MediatorLiveData<ElevationInfo> result;

	// cached result (fetched or partly cached)
	private ElevationInfo elevationInfo;
	private TrailList trails;
	private Float lowestDirection;
	private Float highestDirection;
	private boolean forward;
	private boolean reverse;
	private Thread worker;

	/**
	 * Assumes both bounds are set; they are null until clear() or getElevationInfo() assigns
	 * them.
	 */
	private boolean hasRange() {
		return trails!=null && lowestDirection<highestDirection;
	}

	/**
	 * Repeats update() and calculate() until a pass finishes with no parameter change or the range
	 * goes empty; a pass stopped by a parameter change is redone with the new values.
	 */
	private void fetchElevation() {
		synchronized (this) {
			elevationInfo = new ElevationInfo();
		}
		while (true) {
			synchronized (this) {
				if (elevationInfo.isCalculated() || !hasRange()) {
					// Clearing result lets the next request start a new worker instead of joining this
					// finished one.
					worker =null;

					// post new results
					result.postValue(elevationInfo);
					result = null;
					break;
				}
			}

			// calculate elevation for range
			elevationInfo.update(trails, lowestDirection,
					highestDirection, forward, reverse);

			elevationInfo.calculate();
		}

		Log2.debug("ElevationInfoHolder", "getElevationInfo(): post updated elevationInfo; " +
				"lowestDir=" + lowestDirection + ", highestDir=" + highestDirection
				+ ", length=" + elevationInfo.getLength());
	}

	public synchronized void clear() {
		if (elevationInfo != null) {
			elevationInfo.reset();
		}
		trails = null;
		lowestDirection = 0f;
		highestDirection = 0f;
	}

	/** If forward and reverse both specified than forward has advantage */
	public synchronized LiveData<ElevationInfo> getElevationInfo(
			TrailList trails, float lowestDirection,
			float highestDirection, boolean forward, boolean reverse) {
		if (reverse) {
			forward = true;
		}

		// same parameters? return cached results
		if (this.trails == trails &&
				this.forward == forward &&
				this.lowestDirection == lowestDirection &&
				this.highestDirection == highestDirection) {

			// is still updating?
			if (result != null) {
				// same parameters, update is running for them
				Log2.debug("ElevationInfoHolder", "getElevationInfo(): return resultMediator with the same parameters");
				return result;
			}

			// previous result is ready?
			if (elevationInfo != null && elevationInfo.isReady()) {
				Log2.debug("ElevationInfoHolder", "getElevationInfo(): return cached ElevationInfo");
				MediatorLiveData<ElevationInfo> readyResult = new MediatorLiveData<>();
				readyResult.setValue(elevationInfo);

				return readyResult;
			}

		} else {
			Log2.debug("ElevationInfoHolder", "getElevationInfo(): reset ElevationInfo parameters");
			clear();
			this.trails = trails;
			this.lowestDirection = lowestDirection;
			this.highestDirection = highestDirection;
			this.forward = forward;
			this.reverse = reverse;
		}


		// still calculating?
		if (result != null) {
			Log2.debug("ElevationInfoHolder", "getElevationInfo(): return ElevationInfo with new parameters parameters");

			// just return mediator
			return result;
		}

		if (hasRange()) {
			result = new MediatorLiveData<>();

			// start updating, it can take some time
			worker = new Thread (()->fetchElevation());
			worker.start();

			Log2.debug("ElevationInfoHolder", "getElevationInfo(): started new updating thread; " +
					"lowestDir=" + lowestDirection + ", highestDir=" + highestDirection);

			return result;
		}

        // With no range a LiveData holding null is returned at once.
        Log2.debug("ElevationInfoHolder", "getElevationInfo(): abort");

		MediatorLiveData<ElevationInfo> emptyResult = new MediatorLiveData<>();
		emptyResult.setValue(null);
		return emptyResult;
	}
}
