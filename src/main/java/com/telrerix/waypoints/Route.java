package com.telrerix.waypoints;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.database.dao.TrailJunctionDao;
import com.telrerix.internals.model.TrailList;
import com.telrerix.internals.model.TrailPoint;
import com.telrerix.internals.model.Trail;
import com.telrerix.internals.model.routing.ShortestPathFinder;
import com.telrerix.internals.model.routing.Edge;
import com.telrerix.internals.model.routing.Graph;
import com.telrerix.internals.model.routing.TrailJunction;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.ui.fragments.map.MapMarkerItem;
import com.telrerix.util.GeoUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds the route computed through the current markers, with per-point distance and elevation
 * totals; trailPoints is null until a route is computed or when the last computation fails.
 */
public class Route {

    // map markers the route goes through
    private List<MapMarkerItem> markers;
    // route with real TrailPoint objects
    private List<TrailPoint> trailPoints;
    /**
     * Equals the distance of the last track point, in the units used by TrailPoint.getDistance
     * (segments joined by coordinates are converted from meters with 0.000621371).
     */
    private double totalDistance;
    // total elevation gain and loss for the route
    private double elevationGain;
    private double elevationLoss;
    private NavigationManager settingsHolder;
    private AppExecutors executor;

    public Route(NavigationManager holder, AppExecutors ex) {
        this.settingsHolder = holder;
        this.executor = ex;
    }


    // convert route originally done using TrailJunctions
    private static List<TrailPoint> buildRoutePoints(List<TrailPoint> route, TrailList trails) {
        // A route needs at least two junction points; a null or single-point input yields null,
        // which computeRoute reports as failure.
        if (route == null || route.size() < 2) {
            return null;
        }
        // this is because when computing the route we may get duplicate junctions in the route
        // interleaving points from several trails
        List<TrailPoint> routeShort = new LinkedList<>();
        routeShort.add(route.get(0));
        // Consecutive points with the same distance and trail id are dropped, keeping the first
        // one, so a junction repeated by adjacent path segments is emitted once.
        for(int i = 0; i < route.size() - 1; i++) {
            // if it's at the same distance and from the same trail, then it's a duplicate
            if (route.get(i).getDistance() == route.get(i + 1).getDistance() &&
                    route.get(i).getTrailId() == route.get(i + 1).getTrailId())
                continue;
            routeShort.add(route.get(i + 1));
        }

        // must follow the trailPoints of the trails contained in this route to build the actual trail points
        List<TrailPoint> trackPoints = new ArrayList<>();
        // Running cumulative distance assigned to each cloned point; it starts at zero, so the
        // first track point is always at distance 0.
        double distance = 0;
        int pointIdx = 0;
        // Pairs of consecutive route points are walked; pairs on different trails produce no
        // points, since the connecting junction points are already shared between trails.
        for (int i = 0; i < (routeShort.size() - 1); i++) {
            TrailPoint tpt = routeShort.get(i);
            // remember we are adding pairs of points, so we skip the last element
            TrailPoint tptNext = routeShort.get(i + 1);
            int idx = tpt.getPointIndex();
            int idxNext = tptNext.getPointIndex();

            if (tpt.getTrailId() == tptNext.getTrailId()) {
                // same trail, walk from idx to idxNext, handle also going around loops
                Trail trail = trails.getTrailById(tpt.getTrailId());
                boolean isClosedLoop = trail.isClosedLoop();
                boolean isLassoLoop = trail.hasLassoLoop();
                boolean isLoop = false;
                if (isClosedLoop) {
                    isLoop = trail.isDetour(tpt, tptNext);
                }
                // For a trail that is both closed and lasso, the lasso test overrides the
                // closed-loop result.
                if (isLassoLoop) {
                    isLoop = trail.goesThroughLasso(tpt, tptNext);
                }
                // Going the other way around the loop: the walk runs from idx down to the loop
                // start, then from the loop's last point down to idxNext.
                if ((isClosedLoop || isLassoLoop) && isLoop && (idx < idxNext)) {
                    // walk backwards from idx to the start of the loop,
                    // then from the end of the loop backwards down to idxNext
                    int first, last;
                    if (isClosedLoop) {
                        first = 0;
                        // last is one past the loop's end point, where the second walk starts.
                        last = trail.getPoints().size();
                    } else {
                        // compute loop arcs indices
                        List<Integer> loopArcs = trail.findLoopIndices();
                        first = loopArcs.get(0); // end first arc: reached when going towards middle, before loop
                        last = loopArcs.get(1) + 1; // one past the start of second arc
                    }
                    // The distance step stops at first, so no gap is added between the loop start
                    // and the loop's last point that the next loop begins from.
                    for (int j = idx; j >= first; j--) {
                        TrailPoint mappedTpt = trail.getPoints().get(j);
                        TrailPoint newPt = new TrailPoint();
                        // we need to clone it, because otherwise when we change the elevation we modify both trails!
                        newPt.setLatitude(mappedTpt.getLatitude());
                        newPt.setLongitude(mappedTpt.getLongitude());
                        newPt.setElevation(mappedTpt.getElevation());
                        newPt.setPointIndex(pointIdx);
                        pointIdx++;
                        newPt.setDistance(distance);
                        if (j > first) {
                            TrailPoint nextPt = trail.getPoints().get(j - 1);
                            double partialDist = Math.abs(mappedTpt.getDistance() - nextPt.getDistance());
                            distance += partialDist;
                        }
                        trackPoints.add(newPt);
                    }
                    // Second leg of the backward loop walk, starting at the loop's final point.
                    for (int j = last - 1; j >= idxNext; j--) {
                        TrailPoint mappedTpt = trail.getPoints().get(j);
                        TrailPoint newPt = new TrailPoint();
                        newPt.setLatitude(mappedTpt.getLatitude());
                        newPt.setLongitude(mappedTpt.getLongitude());
                        newPt.setElevation(mappedTpt.getElevation());
                        newPt.setPointIndex(pointIdx);
                        pointIdx++;
                        newPt.setDistance(distance);
                        // The else-if below only runs on the final index; swapping the tests would
                        // skip the along-trail step.
                        if (j > idxNext) { // must be evaluated BEFORE next if, else it's false
                            TrailPoint nextPt = trail.getPoints().get(j - 1);
                            double partialDist = Math.abs(mappedTpt.getDistance() - nextPt.getDistance());
                            distance += partialDist;
                        }
                        else if (j == idxNext && i < (routeShort.size() - 1)){
                            // add the distance to the next route point
                            double partialDist =
                                    GeoUtils.distanceMeters(newPt.getLatitude(), tptNext.getLatitude(),
                                            newPt.getLongitude(), tptNext.getLongitude()) * 0.000621371;
                            // 0.000621371 converts meters to miles; e.g. 1000 m gives about 0.62.
                            distance += partialDist;
                        }
                        trackPoints.add(newPt);
                    }
                    continue;
                }
                // Plain forward walk along the trail, both ends included, so shared endpoints
                // between pairs appear twice in the output.
                if (idx < idxNext) {
                    // from idx to idxNext, included!
                    for(int j=idx; j <= idxNext; j++) {
                        TrailPoint mappedTpt = trail.getPoints().get(j);

                        TrailPoint newPt = new TrailPoint();
                        newPt.setLatitude(mappedTpt.getLatitude());
                        newPt.setLongitude(mappedTpt.getLongitude());
                        newPt.setElevation(mappedTpt.getElevation());
                        newPt.setPointIndex(pointIdx);
                        pointIdx++;
                        newPt.setDistance(distance);
                        // Along-trail steps use the difference of stored cumulative distances,
                        // absolute so direction does not matter.
                        if (j < idxNext) {
                            // to a point inside track, just add distance to next
                            TrailPoint nextPt = trail.getPoints().get(j + 1);
                            double partialDist = Math.abs(mappedTpt.getDistance() - nextPt.getDistance());
                            distance += partialDist;
                        }
                        else if (j == idxNext && i < (routeShort.size() - 1)){
                            // add the distance to the next route point
                            double partialDist =
                                    GeoUtils.distanceMeters(newPt.getLatitude(), tptNext.getLatitude(),
                                            newPt.getLongitude(), tptNext.getLongitude()) * 0.000621371;
                            distance += partialDist;
                        }

                        trackPoints.add(newPt);
                    }
                } else if ((isClosedLoop || isLassoLoop) && isLoop && (idx > idxNext)) {
                    // handle case when for a loop we should go forward around the loop (from idx to its end, then from its start to idxNext)
                    int first, last;
                    if (isClosedLoop) {
                        first = 0;
                        last = trail.getPoints().size();
                    } else {
                        // compute loop arcs indices
                        List<Integer> loopArcs = trail.findLoopIndices();
                        first = loopArcs.get(0); // end first arc: reached when going towards middle, before loop
                        // One past the start of the second arc, so the forward walk includes that
                        // point before wrapping back to first.
                        last = loopArcs.get(1) + 1; // one past the start of second arc
                    }

                    // Forward walk to the loop's end, then a jump back to first to continue up to
                    // idxNext.
                    for (int j = idx; j < last; j++) {
                        TrailPoint mappedTpt = trail.getPoints().get(j);
                        TrailPoint newPt = new TrailPoint();
                        newPt.setLatitude(mappedTpt.getLatitude());
                        newPt.setLongitude(mappedTpt.getLongitude());
                        newPt.setElevation(mappedTpt.getElevation());
                        newPt.setPointIndex(pointIdx);
                        pointIdx++;
                        newPt.setDistance(distance);
                        // Every index but the loop's last takes this branch, so the wrap
                        // distance is added only at the loop's final point.
                        if (j < last - 1) {
                            TrailPoint nextPt = trail.getPoints().get(j + 1);
                            double partialDist = Math.abs(mappedTpt.getDistance() - nextPt.getDistance());
                            distance += partialDist;
                        } else if (j == last - 1) {
                            // at the end of the loop, add the distance back to its start
                            TrailPoint nextPt = trail.getPoints().get(first);
                            double partialDist =
                                    GeoUtils.distanceMeters(newPt.getLatitude(), nextPt.getLatitude(),
                                            newPt.getLongitude(), nextPt.getLongitude()) * 0.000621371;
                            distance += partialDist;
                        }
                        trackPoints.add(newPt);
                    }
                    for (int j = first; j <= idxNext; j++) {
                        TrailPoint mappedTpt = trail.getPoints().get(j);
                        TrailPoint newPt = new TrailPoint();
                        newPt.setLatitude(mappedTpt.getLatitude());
                        newPt.setLongitude(mappedTpt.getLongitude());
                        newPt.setElevation(mappedTpt.getElevation());
                        newPt.setPointIndex(pointIdx);
                        pointIdx++;
                        newPt.setDistance(distance);
                        if (j < idxNext) {
                            TrailPoint nextPt = trail.getPoints().get(j + 1);
                            double partialDist = Math.abs(mappedTpt.getDistance() - nextPt.getDistance());
                            distance += partialDist;
                        } else if (j == idxNext && i < (routeShort.size() - 1)) {
                            // add the distance to the next route point
                            double partialDist =
                                    GeoUtils.distanceMeters(newPt.getLatitude(), tptNext.getLatitude(),
                                            newPt.getLongitude(), tptNext.getLongitude()) * 0.000621371;
                            distance += partialDist;
                        }
                        trackPoints.add(newPt);
                    }
                } else {
                    // from idx down to idxNext, included
                    for(int j = idx; j >= idxNext; j--) {
                        TrailPoint mappedTpt = trail.getPoints().get(j);

                        TrailPoint newPt = new TrailPoint();
                        newPt.setLatitude(mappedTpt.getLatitude());
                        newPt.setLongitude(mappedTpt.getLongitude());
                        newPt.setElevation(mappedTpt.getElevation());
                        newPt.setPointIndex(pointIdx);
                        pointIdx++;
                        newPt.setDistance(distance);
                        if (j > idxNext) {
                            TrailPoint nextPt = trail.getPoints().get(j - 1);
                            double partialDist = Math.abs(mappedTpt.getDistance() - nextPt.getDistance());
                            distance += partialDist;
                        } else if (j == idxNext && i < (routeShort.size() - 1)) {
                            // add the distance to the next route point
                            double partialDist =
                                GeoUtils.distanceMeters(newPt.getLatitude(), tptNext.getLatitude(),
                                        newPt.getLongitude(), tptNext.getLongitude()) * 0.000621371;
                            distance += partialDist;
                        }

                        trackPoints.add(newPt);
                    }
                }
            } // end same trail check
        }
        return trackPoints;
    }

    // calculate elevation gain/loss of the route
    private void computeElevation() {
        elevationGain = 0.0;
        elevationLoss = 0.0;
        // Each pair of consecutive points counts; a route with fewer than two points has zero gain
        // and loss.
        for (int i=0, sz=trailPoints.size(); i<sz-1; i++) {
            double first = trailPoints.get(i).getElevation();
            double second = trailPoints.get(i+1).getElevation();
            if (second > first) {
                elevationGain += (second - first);
            }
            else if (second < first) {
                elevationLoss += (first-second);
            }
        }
    }

    // output is a list of TrailPoint, the junctions of the route on the map:
    // for each pair of consecutive waypoints a graph of trail junctions is built
    // and the shortest path between the nearest trail points is taken
    private static List<TrailPoint> buildRoute(List<LatLng> wpts, TrailList trails, WaypointQuadTree tree) {
        List<TrailPoint> route = new LinkedList<TrailPoint>();

        TrailJunctionDao junctions = AppComponentHolder.getComponent().getAppDatabase().trailJunctionDao();
        Map<Long, List<com.telrerix.internals.model.TrailJunction>> alljunctions =
                new HashMap<Long, List<com.telrerix.internals.model.TrailJunction>>();
        for (int mtrlidx=0, sz=trails.size(); mtrlidx< sz; mtrlidx++) {
            Trail trail = trails.get(mtrlidx);
            long trailId = trail.getTrailId();
            alljunctions.put(trailId, junctions.getByTrailId(trailId));
        }

        // A separate graph is built for each leg between consecutive waypoints, and each leg's
        // path is appended, so leg endpoints repeat in the result.
        for(int routeIdx=0, sz=wpts.size(); routeIdx<sz-1; routeIdx++) {
            List<TrailJunction> junctionList = new ArrayList<TrailJunction>();
            List<Edge> edgeList = new ArrayList<Edge>();

            LatLng start = wpts.get(routeIdx);
            LatLng end = wpts.get(routeIdx + 1);

            // find nearest Trailpoint on Google Maps Coordinates
            TrailPoint startPt = tree.nearest(start.latitude, start.longitude);
            TrailPoint endPt = tree.nearest(end.latitude, end.longitude);
            if (startPt == null || endPt == null)
                return null;
            // Start and end vertices are attached to every trail sharing the raw id of the nearest
            // points' trails, not only the exact trail id.
            Trail mostEvident = trails.getTrailById(startPt.getTrailId());
            String firstTrailRawId = mostEvident.getRawId();
            mostEvident = trails.getTrailById(endPt.getTrailId());

            String lastTrailRawId = mostEvident.getRawId();
            int trailListSize = trails.size();
            for (int mtrlidx = 0; mtrlidx<trailListSize; mtrlidx++) {
                Trail mTrail = trails.get(mtrlidx);
                String mTrailRawId = mTrail.getRawId();

                List<com.telrerix.internals.model.TrailJunction> trlJct = alljunctions.get(mTrail.getTrailId());

                List<TrailJunction> junctionsOfTrailName = new ArrayList<TrailJunction>();
                if (firstTrailRawId.equals(mTrailRawId)) {
                    TrailJunction tJ = new TrailJunction("start_", startPt, null);
                    junctionsOfTrailName.add(tJ);
                }
                if (lastTrailRawId.equals(mTrailRawId)) {
                    TrailJunction tJ = new TrailJunction("end_", endPt, null);
                    junctionsOfTrailName.add(tJ);
                }

                // this is to get rid of duplicated Junctions
                List<Integer> skipKeys = new ArrayList<Integer>();
                for (int junctionPos = 0, trlJctSize = trlJct.size(); junctionPos < trlJctSize; junctionPos++) {
                    List<com.telrerix.internals.model.TrailJunction> aTrailJunction = new ArrayList<com.telrerix.internals.model.TrailJunction>();
                    com.telrerix.internals.model.TrailJunction thisTrailJunction = trlJct.get(junctionPos);
                    int thisPointIndex = thisTrailJunction.getThisPointIndex();

                    if (skipKeys.size() > 0) {
                        boolean foundIt = false;
                        for (int keyPos = 0; keyPos < skipKeys.size(); keyPos++) {
                            int nKey = skipKeys.get(keyPos);
                            if (thisPointIndex == nKey) {
                                foundIt = true;
                                break;
                            }
                        }
                        if (foundIt)
                            continue;
                    }

                    // TrailJunction keys are sequential numbers, distinct from the "start_" and "end_"
                    // keys searched for later.
                    String padreKey = ""+(junctionList.size()+1);
                    TrailPoint mTPos = null;
                    try {
                        mTPos = mTrail.getPoints().get(thisTrailJunction.getThisPointIndex());
                    } catch (IndexOutOfBoundsException ane) {  // junctions pointing outside the trail are skipped
                        continue;
                    }
                    aTrailJunction.add(thisTrailJunction);

                    // collect all other junctions at the same point of this trail
                    for (int otherJunctionsPos = 0; otherJunctionsPos<trlJct.size(); otherJunctionsPos++) {
                        if (otherJunctionsPos == junctionPos) {
                            continue; //dont check against myself
                        }
                        com.telrerix.internals.model.TrailJunction otherTrailJunction = trlJct.get(otherJunctionsPos);
                        if (thisPointIndex == otherTrailJunction.getThisPointIndex()) {
                            skipKeys.add(Integer.valueOf(thisPointIndex));
                            aTrailJunction.add(otherTrailJunction);
                        }
                    }
                    TrailJunction tJ = new TrailJunction(padreKey, mTPos, aTrailJunction);
                    junctionsOfTrailName.add(tJ);
                }
                // Vertices are added to the graph before sorting, so the edges below link
                // neighbours by sorted order while graph order stays as inserted.
                junctionList.addAll(junctionsOfTrailName);
                Collections.sort(junctionsOfTrailName);
                // connect the sorted junctions of this trail with their neighbours
                if (junctionsOfTrailName.size() > 1) {
                    for (int mjidx = 0; mjidx<junctionsOfTrailName.size(); mjidx++) {
                        Edge edge;
                        if (mjidx == 0) {
                            //first one, create an edge to mjidx+1
                            double m1 = junctionsOfTrailName.get(mjidx).getPoint().getDistance();
                            double m2 = junctionsOfTrailName.get(mjidx + 1).getPoint().getDistance();
                            double diff = Math.abs((int)(m1 - m2));
                            edge = new Edge("along_trail", junctionsOfTrailName.get(mjidx),
                                    junctionsOfTrailName.get(mjidx + 1), diff);
                            edgeList.add(edge);
                        } else if (mjidx == junctionsOfTrailName.size()-1) {
                            //last one, create an edge to mjidx-1
                            double m1 = junctionsOfTrailName.get(mjidx).getPoint().getDistance();
                            double m2 = junctionsOfTrailName.get(mjidx-1).getPoint().getDistance();
                            double diff = Math.abs((int)(m1 - m2));
                            edge = new Edge("along_trail", junctionsOfTrailName.get(mjidx),
                                    junctionsOfTrailName.get(mjidx - 1), diff);
                            edgeList.add(edge);
                        } else {
                            //all others, two edges mjidx-1 and mjidx+1
                            double m1 = junctionsOfTrailName.get(mjidx).getPoint().getDistance();
                            double m2 = junctionsOfTrailName.get(mjidx+1).getPoint().getDistance();
                            double m3 = junctionsOfTrailName.get(mjidx-1).getPoint().getDistance();
                            double diffRight = Math.abs((int) (m1 - m2));
                            double diffLeft  = Math.abs((int) (m1 - m3));
                            edge = new Edge("along_trail", junctionsOfTrailName.get(mjidx),
                                    junctionsOfTrailName.get(mjidx + 1), diffRight);
                            edgeList.add(edge);
                            edge = new Edge("along_trail", junctionsOfTrailName.get(mjidx),
                                    junctionsOfTrailName.get(mjidx - 1), diffLeft);
                            edgeList.add(edge);
                        }
                    }
                }
            } //end mTrail for

            // create edges between junctions of different trails that connect to each other
            int fstlen = junctionList.size();
            for (int jctPos = 0; jctPos < fstlen; jctPos++) {
                TrailJunction trlJ = junctionList.get(jctPos);
                List<com.telrerix.internals.model.TrailJunction> mCtrlJcts = trlJ.getTrails(); //can be more than 1 for crossroads of 2+
                if (mCtrlJcts != null) {
                    for (int ps = 0; ps < mCtrlJcts.size(); ps++) {
                        //for every central Junction in this list,
                        //scan the others to find one with both point indexes the same
                        com.telrerix.internals.model.TrailJunction centralJunction = mCtrlJcts.get(ps);
                        // A thatPointIndex of -1 marks a junction with no connected point on
                        // another trail.
                        if (centralJunction.getThatPointIndex() == -1) // no connected point, ignore
                            continue;

                        for (int i2 = 0; i2 < fstlen; i2++) {
                            if (i2 == jctPos) //exclude self
                                continue;
                            TrailJunction tis = junctionList.get(i2);
                            List<com.telrerix.internals.model.TrailJunction> mLats = tis.getTrails();
                            if (mLats != null) {
                                for (int ps2 = 0; ps2 < mLats.size(); ps2++) {
                                    com.telrerix.internals.model.TrailJunction tThisJunction = mLats.get(ps2);
                                    // Links vertices whose junctions meet: this side's
                                    // thatTrailRawId and thatPointIndex must equal the other
                                    // side's own trail raw id and point index.
                                    if (centralJunction.getThatTrailRawId().equals(tThisJunction.getThisTrailRawId()) &&
                                            centralJunction.getThatPointIndex() == (tThisJunction.getThisPointIndex())) { //check that the trails match and point match
                                        String lnkNam = "" + centralJunction.getThisTrailRawId() +
                                                " point " + centralJunction.getThisPointIndex() + " connects " +
                                                tThisJunction.getThisTrailRawId() + " point  " +
                                                tThisJunction.getThisPointIndex();
                                        // Crossing between trails costs a fixed weight of 1 in
                                        // each direction.
                                        Edge edge = new Edge(lnkNam, trlJ, tis, 1);
                                        String lnkNam2 = tThisJunction.getThisTrailRawId() + " point " + tThisJunction.getThisPointIndex() +
                                                " connects " + centralJunction.getThisTrailRawId() + " point  " + centralJunction.getThisPointIndex();
                                        Edge edge2 = new Edge(lnkNam2, tis, trlJ, 1);  //reversed order for doubly linked list
                                        edgeList.add(edge);
                                        edgeList.add(edge2);
                                    }

                                }
                            }
                        }
                    }
                }
            }

            // find the shortest path between the start and end junctions
            Graph graph = new Graph(junctionList, edgeList);
            ShortestPathFinder dijkstra = new ShortestPathFinder(graph);
            // Both default to 0, so a missing start or end vertex makes the search use the first
            // vertex instead.
            int startIdx = 0;
            int endIdx = 0;
            for (int jctPos = 0; jctPos < junctionList.size(); jctPos++) {
                if (junctionList.get(jctPos).getName().startsWith("start_")) {
                    startIdx = jctPos;
                }
                if (junctionList.get(jctPos).getName().startsWith("end_")) {
                    endIdx = jctPos;
                }
            }
            dijkstra.findShortestPaths(junctionList.get(startIdx));
            LinkedList<TrailJunction> path = dijkstra.getPath(junctionList.get(endIdx));
            if (path == null) {
                return null;
            }
            for (int pathIdx = 0; pathIdx < path.size(); pathIdx++) {
                route.add(path.get(pathIdx).getPoint());
            }
        } //end loop via all waypoints
        return route;
    }

    // given a list of LatLng coords, find the `TrailPoint`s closest to them and build the route using a Graph
    public boolean computeRoute(List<LatLng> wpts, TrailList trails, WaypointQuadTree qtree) {
        // Cleared first so a failed computation leaves no stale route for the getters.
        trailPoints = null;
        List<TrailPoint> pointsRoute = buildRoute(wpts, trails, qtree);

        List<TrailPoint> pnts = buildRoutePoints(pointsRoute, trails);
        trailPoints = pnts;
        if (pnts == null || pnts.size() == 0) {
            return false;
        }

        // Safe to index the last element here since an empty result returned false above.
        totalDistance = trailPoints.get(trailPoints.size() - 1).getDistance();
        computeElevation();

        return true;
    }

    /**
     * Runs the computation on the disk executor and posts true or false once; markers must be set
     * before calling.
     */
    public LiveData<Boolean> computeRouteAsync() {
        MediatorLiveData<Boolean> liveData = new MediatorLiveData<>();
        executor.diskIO().execute(() -> {
            updateLiveResult(liveData);
        });
        return liveData;
    }

    private List<LatLng> toLatLngs(List<MapMarkerItem> markers) {
        List<LatLng> latLngs = new ArrayList<>(markers.size());
        for (MapMarkerItem item : markers) {
            latLngs.add(item.getPosition());
        }
        return latLngs;
    }

    private void updateLiveResult(MediatorLiveData<Boolean> liveData) {
        trailPoints = null;
        if (computeRoute(toLatLngs(markers), settingsHolder.getFolder().getDetailsList(), settingsHolder.getFolder().getSnapper())) {
            // posted so observers are notified on the main thread
            liveData.postValue(true);
        } else {
            liveData.postValue(false);
        }
    }

    public static Route getInstance() {
        return AppComponentHolder.getComponent().getRoute();
    }

    public List<LatLng> getPositions() {
        return toLatLngs(markers);
    }

    /**
     * Matches by exact latitude and longitude equality, returning the first route point at those
     * coordinates, or null if none or no route.
     */
    public TrailPoint findMatchingPoint(TrailPoint tp) {
        if (trailPoints == null) {
            return null;
        }
        for (TrailPoint trailPoint : trailPoints) {
            if (trailPoint.getLatitude() == tp.getLatitude() &&
                    trailPoint.getLongitude() == tp.getLongitude()) {
                return trailPoint;
            }
        }
        return null;
    }

    public List<LatLng> getRoutePoints() {
        List<LatLng> result = null;
        if (trailPoints != null) {
            result = new ArrayList<>(trailPoints.size());
            for (TrailPoint tp : trailPoints) {
                result.add(tp.getLatLng());
            }
        }
        return result;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public List<TrailPoint> getTrailPoints() {
        return trailPoints;
    }

    public double getElevationGain() {
        return elevationGain;
    }

    public double getElevationLoss() {
        return elevationLoss;
    }

    public void setMarkers(List<MapMarkerItem> markers) {
        this.markers = markers;
    }
}
