/*
 * Formats distances, elevations, grades, dates, byte sizes, colors and coordinates for display.
 * The unit choice comes from isImperial, which reads a shared preference through
 * AppComponentHolder. Strings come from the app context's resources, so most methods need that
 * component to be set up. Distances and elevations arrive in meters and are converted to miles
 * (times 0.000621371) or feet (divided by 0.3048), then rounded by roundTo.
 */
package com.telrerix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.text.format.DateUtils;

import com.telrerix.AppConfig;
import com.telrerix.R;
import com.telrerix.logging.Log2;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.Region;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FormatUtils {

    public static String getDistanceUnitName() {
        if (FormatUtils.isImperial())
            return StringUtils.capitalize(AppComponentHolder.getComponent().getContext().getResources().getString(R.string.mile));
        else
            return StringUtils.capitalize(AppComponentHolder.getComponent().getContext().getResources().getString(R.string.kilometer));
    }

    /**
     * If formatted number has only .0, then they are removed. Other numbers are
     * displayed with first fixed point precision.
     * 123.2 -> "123.2"
     * 111.0 -> "111"
     * @param x
     * @return
     */
    public static String formatNumber(double x) {
        // The long cast truncates, so it equals x only for whole numbers. 111.0 gives "111", while
        // 123.25 goes through "%.1f", which uses the default locale's decimal separator.
        long lx = (long)x;
        if(x==lx)
            return Long.toString(lx);
        else
            return String.format("%.1f",x);
    }

    public static boolean isImperial() {
        // A missing preference counts as imperial.
        return AppComponentHolder.getComponent().getPreferences().getBoolean("PREF_UNITS_IMPERIAL", true);
    }

    /**
     * Compares the timestamp's calendar date with today's date minus one day in the default time
     * zone, so Calendar.add carries the check across month and year boundaries.
     */
    private static boolean isYesterday(long timestamp) {

        Calendar yesterday = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(timestamp);

        yesterday.add(Calendar.DATE, -1);

        return yesterday.get(Calendar.YEAR) == other.get(Calendar.YEAR) &&
                yesterday.get(Calendar.MONTH) == other.get(Calendar.MONTH) &&
                yesterday.get(Calendar.DAY_OF_MONTH) == other.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * A null or empty configured list means no language is supported; otherwise the match is exact
     * and case-sensitive.
     */
    public static boolean isSupportedLanguage(final String lang) {
        if(AppConfig.SUPPORTED_LANGUAGES == null)
            return false;

        if (AppConfig.SUPPORTED_LANGUAGES.length == 0)
            return false;

        for (String tmp1 : AppConfig.SUPPORTED_LANGUAGES) {
            if (lang.equals(tmp1)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Format file size
     *
     * @param v file size in bytes
     * @return formatted file size
     */
    public static String formatBytes(long v) {
        // A size of zero or less returns "0" with no unit, which also keeps log10 away from zero
        // and negative numbers.
        if (v <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // Counts whole steps of 1024: 1536 gives log10(1536)/log10(1024) ≈ 1.06, so group 1 and
        // "1.5 kB".
        int digitGroups = (int) (Math.log10(v) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(v / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static double roundTo(double x, int numDecimals) {
        // Scales up, rounds half up with Math.round and scales back: roundTo(1.2345, 2) gives
        // round(123.45) = 123, then 1.23.
        double p = Math.pow(10, numDecimals);
        double n = Math.round(x * p) / p;
        return n;
    }

    private static Integer roundToInt(Double v)
    {
        return (int) Math.round(v);
    }

    /**
     * Color combines binary into the following format: AARRGGBB
     *
     * This function is expecting: AABBGGRR
     *
     * @param c
     */
    public static int parseColor(String c) {
        // For example, "80112233" splits into alpha "80" and "112233", whose last, middle and
        // first pairs are joined as "#80332211". Null or any other length falls through to red.
        if (c != null && (c.length() == 8 || c.length() == 6)) {
            int len = c.length();
            String aa;
            // If it has AABBGGRR format
            if (len == 8) {
                aa = c.substring(0, 2);
                c = c.substring(2);
            } else if (c.length() == 6) {
                // Six-digit input gets alpha FF, which makes the parsed color fully opaque.
                aa = "FF";
            } else {
                c = null;
                aa = null;
            }
            // Color.parseColor throws IllegalArgumentException when the digits are not
            // hexadecimal.
            return Color.parseColor("#"
                    + aa
                    + c.substring(4)
                    + c.substring(2, 4)
                    + c.substring(0, 2));

        } else {
            // If could not parse put it red
            return Color.RED;
        }
    }

    // Format date in ISO8601 format with milliseconds and timezone
    public static String formatIso8601(final Date utcTime) {
        SimpleDateFormat formatter;
        // Formats in the default time zone; XXX writes the offset, such as +02:00, or Z for UTC.
        formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        return formatter.format(utcTime);
    }

    // Parse an ISO8601 string and format it with the default date-time format
    public static String formatDateTimeString(final String dateStr) {
        // Returns null when parseIsoDate cannot read the string; that failure is already logged.
        Date date = parseIsoDate(dateStr);
        if (date != null)
            return DateFormat.getDateTimeInstance().format(date);
        return null;
    }

    public static String formatDateTime(Date value) {
        java.text.DateFormat dateFormat = DateFormat.getDateTimeInstance();
        return dateFormat.format(value);
    }

    public static String formatDate(Date value) {
        // Day and month names follow the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd, yyyy");
        return sdf.format(value);
    }

    private static String formatCoordinate(double coord)
    {
        // FORMAT_DEGREES writes plain decimal degrees rather than degrees, minutes and seconds.
        return Location.convert(coord, (int)Location.FORMAT_DEGREES);
    }

    public static String formatLatLng(double lat, double lng) {

        String ret = formatCoordinate(lat) + ", " + formatCoordinate(lng);
        return ret;
    }

    public static String formatTimeAgo(Date startTime) {
        //milliseconds
        long different = Math.abs(new Date().getTime() - startTime.getTime());

        Log2.debug("FormatUtils", "difference: "+ different);

        String text = "";

        // Whole seconds; the absolute difference above treats future times like past ones.
        int timeAgo = (int) (different/1000);
        // Up to a minute shows "1m" without a space. Later bands divide down, so 7200 s gives "2
        // h" and 400 days give "1 y, 35 d" using 365-day years.
        if(timeAgo <= 60){
            text = "1m";

        }else if(timeAgo < 60*60){

            text = (timeAgo/60)+" m";

        }else if(timeAgo < 60*60*24){

            text = (timeAgo/(60*60))+" h";

        }else if(timeAgo < 60*60*24*365){

            text = (timeAgo/(60*60*24)) + " d";
        }else{

            int years = timeAgo/(60*60*24*365);
            int remDays = (timeAgo - years*60*60*24*365)/(60*60*24);

            text = years+" y, "+ remDays + " d";
        }


        return text;
    }

    public static String getSupportedLanguage() {
        // Returns an empty string when the device language is not in the supported list.
        String lang = Locale.getDefault().getLanguage();
        if (FormatUtils.isSupportedLanguage(lang))
            return lang;
        return "";
    }

    public static Date parseIsoDate(final String dateMillis) {
        // Validate that receiving ISO 8601 string
        SimpleDateFormat iso8601SDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        try {
            // DateFormat.parse reads from the start of the text and may ignore trailing text.
            // Fractional seconds or a zone suffix are therefore dropped, and the time is read in
            // the device time zone.
            return iso8601SDF.parse(dateMillis);
        } catch (ParseException e) {
            Log2.error(e);
        }
        return null;
    }

    /**
     * On the active route, when the route is accessible and its direction is set, the given meters
     * are subtracted from the route's trail length. With a 10000 m trail, an input of 2500 and
     * metric units rounded to one decimal, the result is 7.5.
     */
    public static double formatDistance(double distance, boolean isOnActiveRoute, int round)
    {
        if (isOnActiveRoute) {
            MainRoute route = AppComponentHolder.getComponent().getNavigationManager().getFolder();

            boolean isAllowedByPurchase = route.isAccessible();
            boolean isDirectionUnset = route.isDirectionUnset();

            if (isAllowedByPurchase &&
                    !isDirectionUnset) {
                // Get the full distance of route
                double fullDistanceMeters = route.getTrailLength();

                // A zero trail length leaves the distance as given.
                if(fullDistanceMeters != 0)
                {
                    // Get the remaining distance to destination
                    distance = fullDistanceMeters - distance;
                }
            }
        }

        if (FormatUtils.isImperial()) {
            return roundTo(distance * 0.000621371, round);
        } else {
            return roundTo(distance * 0.001, round);
        }
    }

    /**
     * Same conversion without the route adjustment, always to one decimal.
     */
    public static double formatDistanceShort(double distance) {
        if (FormatUtils.isImperial()) {
            return roundTo(distance * 0.000621371,1);
        } else {
            return roundTo(distance * 0.001,1);
        }
    }

    public static String getDistanceUnitPlural() {
        if (FormatUtils.isImperial())
            return AppComponentHolder.getComponent().getContext().getResources().getString(R.string.miles);
        else
            return AppComponentHolder.getComponent().getContext().getResources().getString(R.string.kilometers);
    }

    public static String getDistanceAbbreviation() {
        Context ctx = AppComponentHolder.getComponent().getContext();
        if (FormatUtils.isImperial())
            return ctx.getResources().getString(R.string.miles_abbreviated);
        else
            return ctx.getString(R.string.kilometers_abbreviated);
    }

    /**
     * Null becomes -1 instead of a converted value; 100 m gives 328 in feet.
     */
    public static Integer toElevationUnits(final Double value) {

        if(value == null)
        {
            return -1;
        }
        else if (FormatUtils.isImperial()) {
            return roundToInt(value / 0.3048); // To feet
        } else {
            return roundToInt(value); // Meters
        }
    }

    public static String getElevationUnitName() {
        if (FormatUtils.isImperial())
            return AppComponentHolder.getComponent().getContext().getResources().getString(R.string.feet);
        else
            return AppComponentHolder.getComponent().getContext().getResources().getString(R.string.meters);
    }

    public static String getElevationAbbreviation() {
        Context ctx = AppComponentHolder.getComponent().getContext();
        if (FormatUtils.isImperial())
            return ctx.getResources().getString(R.string.feet_abbreviated);
        else
            return ctx.getString(R.string.meters_abbreviation);
    }

    /**
     * The label resource is joined to the value with no separator.
     */
    public static String formatTotalAscent(double ascent) {
        return AppComponentHolder.getComponent().getContext().getString(R.string.total_ascent) + formatElevation(ascent);
    }

    /**
     * The first line shows the distance through formatElevationWithUnit. The grade lines divide
     * (ascend + descend) and (ascend - descend) by distance, so 300 up and 100 down over 4000 m
     * give ratios 0.1 and 0.05. A zero distance gives infinite or NaN grades.
     */
    public static String formatElevationSummary(double ascend, double descend, double distance) {
        final Context context = AppComponentHolder.getComponent().getContext();
        String summary =
                formatElevationWithUnit(distance)
                        + "\n" +
                        formatTotalAscent(ascend)
                        + "\n" +
                        formatTotalDescent(descend)
                        + "\n" +
                        context.getString(R.string.total_grade_plus) + formatGrade((ascend + descend) / distance, false)
                        + "\n" +
                        context.getString(R.string.total_grade_minus) + formatGrade((ascend - descend) / distance, true);

        return summary;
    }

    /**
     * Gives whole feet with an apostrophe, or whole meters with the abbreviation; 10 m gives 33'.
     */
    public static String formatElevation(double meters) {
        if (FormatUtils.isImperial()) {
            // Feet
            return (int) roundTo(meters / 0.3048, 0) + "'";
        } else {
            // Meters
            return (int) roundTo(meters, 0) + " " + AppComponentHolder.getComponent().getContext().getString(R.string.meters_abbreviation);
        }
    }

    public static String formatTotalDescent(double descent) {
        return AppComponentHolder.getComponent().getContext().getString(R.string.total_descent) + formatElevation(descent);
    }

    public static String formatElevationWithUnit(double meters) {
        Context context = AppComponentHolder.getComponent().getContext();
        if (FormatUtils.isImperial()) {
            if (meters < 161) {
                // Less than 0.1 miles (528 feet), then display in feet
                return (int) roundTo(meters / 0.3048, 0) + " " + context.getString(R.string.feet);
            } else {
                // 1609 m gives 0.9998 miles, which rounds to 1.0.
                return roundTo(meters * 0.000621371, 1) + " " + context.getString(R.string.miles);
            }
        } else {
            // Metric switches to kilometers at 100 m, so 1234 m shows as 1.2 km.
            if (meters < 100) {
                return (int) roundTo(meters, 0) + " " + context.getString(R.string.meters_abbreviation);
            } else {
                return roundTo(meters / 1000, 1) + " " + context.getString(R.string.kilometers_abbreviated);
            }
        }
    }

    public static String formatGrade(double grade, boolean showPercent) {
        Context context = AppComponentHolder.getComponent().getContext();

        String postfix = " " + context.getString(R.string.meters_per_kilometer_abbreviated);

        String ret;
        if (FormatUtils.isImperial()) {
            String feetPerMileAbb = " " + context.getString(R.string.feet_per_mile_abbreviated);
            // Turns the rise-over-run ratio into feet per mile; 0.01 gives about 52.8, and in
            // metric about 10 meters per kilometer.
            ret = formatNumber(grade / 0.000621371 / 0.3048) + feetPerMileAbb;
        }
        else {
            ret = formatNumber(grade / 0.001)  + postfix;
        }
        // The percent is the ratio times 100 at one decimal, so 0.05 gives "(5.0%)".
        if(showPercent)
            ret += " (" + roundTo(grade*100, 1) + "%)";
        return ret;
    }

    // Value in meters
    @SuppressLint("DefaultLocale")
    public static String formatMileNumber(double meters) {
        Context context = AppComponentHolder.getComponent().getContext();
        if (isImperial()) {
            return context.getString(R.string.mile_number, formatNumber(meters * 0.000621371));
        }
        // The count is passed as the format argument of the resource string; 2000 m gives "2" and
        // 2500 m gives "2.5".
        return context.getString(R.string.km_number, formatNumber(meters / 1000));
    }

    public static String getSelectedGuideLabel(String routeId) {

        if (routeId == null) {
            return null;
        }

        // Looks the route up by name; the display name of its first region, if it has one, goes in
        // front of the route name.
        MainRoute r = AppComponentHolder.getComponent().getDataManager().getRoutes().findByName(routeId);

        String prefix = AppComponentHolder.getComponent().getContext().getString(R.string.selected_guide);

        String region = null;

        List<Region> regions;

        if (r != null && (regions = r.getListeners()) != null && regions.size() > 0) {
            region = regions.get(0).getDisplayName();
        }

        String name = null;

        if (r != null) {
            name = r.getName();
        }

        // With no region, or when the region equals the route name, only the name is shown, and
        // null is returned when there is no name either.
        if (region == null || region.equals(name)) {
            if (name != null) {
                return prefix + " " + name;
            }
            return null;
        }

        return prefix + " " + region + ": " + name;
    }

    public static String formatTimestamp(Context context, long timestamp) {

        boolean isToday = DateUtils.isToday(timestamp);
        boolean isYesterday = FormatUtils.isYesterday(timestamp);

        // A timestamp of zero is treated as no timestamp.
        if (timestamp == 0) {
            return context.getString(R.string.not_available);
        }

        DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
        // Lower-case am/pm markers replace the locale's own.
        symbols.setAmPmStrings(new String []{ "am", "pm" });

        SimpleDateFormat longSdf = new SimpleDateFormat("h:mm:ss a, EEE, d MMM yyyy");
        longSdf.setDateFormatSymbols(symbols);

        // Today and yesterday show only the clock time, with yesterday's label added in
        // parentheses; older times also show the weekday and date.
        if(isToday || isYesterday) {
            SimpleDateFormat sdf = new SimpleDateFormat("h:mm:ss a");
            sdf.setDateFormatSymbols(symbols);
            String answer = sdf.format(new Date(timestamp));
            if(isYesterday)
                answer += " (" + context.getString(R.string.yesterday) + ")";
            return answer;
        }
        else {
            return longSdf.format(new Date(timestamp));
        }

    }

}
