/*
 * Holds compile-time switches and constants for the whole app: build flags, the languages with
 * content, a default map zoom and coordinate bounds that mark trail bounds as never computed or
 * start a bounds accumulation.
 */
package com.telrerix;

/**
 * Build flags and constants of the app. The values keep the normal app paths on: a release build
 * with trails, offline downloads and the action link shown.
 */
public class AppConfig {
    /**
     * These are compile-time constants, so the compiler inlines them into every class that reads
     * them and can drop branches guarded by a false flag.
     */
    public static final boolean debug = false;

    /** Builds without trails hide the route selector switch in the drawer. */
    public static final boolean trailLessBuild = false;

    public static final boolean hideActionLink = false;

    /** Offline maps and photo downloads. */
    public static final boolean offlineEnabled = true;

    /** Parse local datastore; nothing in the app pins objects. */
    public static final boolean localDataStore = false;

    /** A stored route id may also be the legacy Android route id. */
    public static final boolean useAndroidRouteId = true;

    /** Languages with translated content; English is the app's own language. */
    public static final String[] SUPPORTED_LANGUAGES = {"en"};

    /**
     * Boxed Integer, so readers get a shared object; unboxing it is never a null case because it
     * is set here.
     */
    public static final Integer DEFAULT_ZOOM_LEVEL = 15;

    /** Trail bounds still at these values were never computed (a new BoundingBox holds zeros). */
    public static final double DEFAULT_MIN_LATITUDE = 0.0;
    public static final double DEFAULT_MIN_LONGITUDE = 0.0;

    /** Starting bounds that any point widens: minimums above, maximums below every coordinate. */
    public static final double EMPTY_BOUNDS_MIN_X = 180.0;
    public static final double EMPTY_BOUNDS_MIN_Y = 90.0;
    public static final double EMPTY_BOUNDS_MAX_X = -180.0;
    public static final double EMPTY_BOUNDS_MAX_Y = -90.0;
}
