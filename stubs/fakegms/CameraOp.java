// Stand-in for the Google Play services host of play-services-maps 17.0.0 (from maps-host-standin): what a CameraUpdate does to a FakeMap.
package fakegms;

import com.google.android.gms.maps.model.CameraPosition;

/** What a CameraUpdate made by the stand-in factory does to the camera of a FakeMap. */
interface CameraOp {
    /**
     * Works out the new camera from the map's current state.
     */
    CameraPosition apply(FakeMap map);
}
