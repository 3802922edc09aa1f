/*
 * Holds a route's predefined waypoint as a Room row and builds it from a JSON map read from route
 * data. The JSON constructor passes each raw value through a verifying setter that trims it or
 * supplies a default. It then spreads the two JSON translation strings into the nine per-language
 * name and description fields. Last, it joins every name, description and type into a lowercase,
 * accent-free searchColumn. At display time the app's language picks one of those per-language
 * fields, falling back to the base name or description.
 */
package com.telrerix.internals.model;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import com.telrerix.logging.Log2;
import com.telrerix.internals.backend.ParseUtils;
import com.telrerix.util.FormatUtils;
import com.telrerix.util.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

/**
 * inheritSuperIndices = true makes Room copy any indices declared on BaseWaypoint's entity onto
 * the DefaultWaypoints table.
 */
@Entity(tableName = "DefaultWaypoints", inheritSuperIndices = true)
public class DefaultWaypoint extends BaseWaypoint {

    @ColumnInfo(name = "alternate_id")
    private String alternateId;

    /**
     * Only rebuildSearchColumn fills this, and only the JSON constructor calls it; getSearchColumn
     * returns it as stored.
     */
    @ColumnInfo(name = "search_column")
    protected String searchColumn;

    /**
     * Per-language descriptions start as empty strings, so a language absent from
     * description_translations reads as "" and display falls back to the base description; the
     * per-language names below start as null instead.
     */
    @ColumnInfo(name = "description_en")
    private String descriptionEn = "";
    @ColumnInfo(name = "description_es")
    private String descriptionEs = "";
    @ColumnInfo(name = "description_fr")
    private String descriptionFr = "";
    @ColumnInfo(name = "description_de")
    private String descriptionDe = "";
    @ColumnInfo(name = "description_ko")
    private String descriptionKo = "";
    @ColumnInfo(name = "description_zh")
    private String descriptionZh = "";
    @ColumnInfo(name = "description_ja")
    private String descriptionJa = "";
    @ColumnInfo(name = "description_it")
    private String descriptionIt = "";
    @ColumnInfo(name = "description_pt")
    private String descriptionPt = "";

    /**
     * Raw JSON object text that the per-language descriptions were taken from; it is kept only
     * when it parsed as a JSON object.
     */
    @ColumnInfo(name = "description_translations")
    private String descriptionTranslations;

    /**
     * 200 lies outside any valid latitude or longitude, so it marks "no alternate coordinate";
     * getAltCoordinate returns null while either half still holds it.
     */
    @ColumnInfo(name = "alt_coordinate_lat")
    private double altCoordinateLat = 200d;
    @ColumnInfo(name = "alt_coordinate_lng")
    private double altCoordinateLng = 200d;

    /**
     * Raw JSON object text behind the per-language names, kept under the same rule as
     * description_translations.
     */
    @ColumnInfo(name = "waypoint_name_translations")
    private String waypointNameTranslations;

    @ColumnInfo(name = "waypoint_name_en")
    private String waypointNameEn;
    @ColumnInfo(name = "waypoint_name_es")
    private String waypointNameEs;
    @ColumnInfo(name = "waypoint_name_fr")
    private String waypointNameFr;
    @ColumnInfo(name = "waypoint_name_de")
    private String waypointNameDe;
    @ColumnInfo(name = "waypoint_name_ko")
    private String waypointNameKo;
    @ColumnInfo(name = "waypoint_name_zh")
    private String waypointNameZh;
    @ColumnInfo(name = "waypoint_name_ja")
    private String waypointNameJa;
    @ColumnInfo(name = "waypoint_name_it")
    private String waypointNameIt;
    @ColumnInfo(name = "waypoint_name_pt")
    private String waypointNamePt;

    @ColumnInfo(name = "extra_space")
    private String extraSpace;

    @ColumnInfo(name = "links")
    private List<String> links;

    @ColumnInfo(name = "town_guide")
    private String townGuide;

    public DefaultWaypoint() {
    }

    /**
     * Copies each of the nine language codes present in the JSON object into the matching name
     * field when key is "waypoint_name", or the matching description field when key is
     * "description"; any other key changes nothing. Codes absent from the object leave their field
     * as it was, e.g. {"en":"Pass","fr":"Col"} with "waypoint_name" sets only waypointNameEn and
     * waypointNameFr. Callers check the text with isValidJsonMap first.
     */
    private void applyLocalizedValues(String localized, String key) {
        JSONParser p = new JSONParser();
        JSONObject jsonMap;
        try {
            jsonMap = (JSONObject)p.parse(localized);

            if (jsonMap.containsKey("en")) {
                String value = (String)jsonMap.get("en");
                if (key.equals("waypoint_name"))
                    waypointNameEn = value;
                else if (key.equals("description"))
                    descriptionEn = value;
            }
            if (jsonMap.containsKey("es")) {
                String value = (String)jsonMap.get("es");
                if (key.equals("waypoint_name"))
                    waypointNameEs = value;
                else if (key.equals("description"))
                    descriptionEs = value;
            }
            if (jsonMap.containsKey("fr")) {
                String value = (String)jsonMap.get("fr");
                if (key.equals("waypoint_name"))
                    waypointNameFr = value;
                else if (key.equals("description"))
                    descriptionFr = value;
            }
            if (jsonMap.containsKey("de")) {
                String value = (String)jsonMap.get("de");
                if (key.equals("waypoint_name"))
                    waypointNameDe = value;
                else if (key.equals("description"))
                    descriptionDe = value;
            }
            if (jsonMap.containsKey("ko")) {
                String value = (String)jsonMap.get("ko");
                if (key.equals("waypoint_name"))
                    waypointNameKo = value;
                else if (key.equals("description"))
                    descriptionKo = value;
            }
            if (jsonMap.containsKey("zh")) {
                String value = (String)jsonMap.get("zh");
                if (key.equals("waypoint_name"))
                    waypointNameZh = value;
                else if (key.equals("description"))
                    descriptionZh = value;
            }
            if (jsonMap.containsKey("ja")) {
                String value = (String)jsonMap.get("ja");
                if (key.equals("waypoint_name"))
                    waypointNameJa = value;
                else if (key.equals("description"))
                    descriptionJa = value;
            }
            if (jsonMap.containsKey("it")) {
                String value = (String)jsonMap.get("it");
                if (key.equals("waypoint_name"))
                    waypointNameIt = value;
                else if (key.equals("description"))
                    descriptionIt = value;
            }
            if (jsonMap.containsKey("pt")) {
                String value = (String)jsonMap.get("pt");
                if (key.equals("waypoint_name"))
                    waypointNamePt = value;
                else if (key.equals("description"))
                    descriptionPt = value;
            }
        } catch (org.json.simple.parser.ParseException e) {
            // A parse error is logged and leaves every field as it was; nothing is rethrown.
            Log2.error(e);
        }
    }

    /**
     * Reports whether the text parses to a JSON object. Malformed text returns false without
     * logging; text that parses to something else, such as an array, fails the cast, is logged and
     * returns false.
     */
    private boolean isValidJsonMap(String localized) {
        JSONParser p = new JSONParser();
        JSONObject jsonMap = null;
        try {
            jsonMap = (JSONObject)p.parse(localized);
        }catch (org.json.simple.parser.ParseException e) {
            return false;
        } catch (ClassCastException e) {
            Log2.error(e);
            return false;
        }

        // The literal text null parses to a null result, so it also returns false here.
        return jsonMap != null;
    }

    /**
     * Fields are filled in dependency order. Base name and description come first, then the
     * translation strings, whose per-language values are applied at once, then numbers, types and
     * links. rebuildSearchColumn runs last because it reads every name, description and type set
     * above.
     */
    public DefaultWaypoint(RouteBase route, String globalId, JSONObject waypointMap) {
        super(route);

        setWaypointGlobalId(globalId);
        setAlternateIdVerify(ParseUtils.getStringFromMap(waypointMap, "alternate_id", null));
        setWaypointNameVerify(ParseUtils.getStringFromMap(waypointMap, "waypoint_name", null));
        setWaypointNameTranslationsVerify(ParseUtils.getStringFromMap(waypointMap, "waypoint_name_translations", null));
        setDescriptionVerify(ParseUtils.getStringFromMap(waypointMap, "description", null));
        setDescriptionTranslationsVerify(ParseUtils.getStringFromMap(waypointMap, "description_translations", null));
        // A missing "search_column" gives an empty string, since that is the default.
        // The value is replaced anyway by rebuildSearchColumn at the end.
        searchColumn = ParseUtils.getStringFromMap(waypointMap, "search_column", "").toLowerCase();

        // Missing elevation, latitude or longitude default to 0 before going through the base
        // class's verifying setters.
        setElevationVerify(ParseUtils.getDoubleFromMap(waypointMap, "elevation", 0d));
        setLatitudeVerify(ParseUtils.getDoubleFromMap(waypointMap, "latitude", 0d));
        setLongitudeVerify(ParseUtils.getDoubleFromMap(waypointMap, "longitude", 0d));

        setMainTrailDistance(ParseUtils.getDoubleFromMap(waypointMap, "trail_distance", 0d));
        // A missing or empty icon_set ends up as ["town"].
        setTypesOrDefault(ParseUtils.getStringListFromMap(waypointMap, "icon_set"));

        readAltCoordinate(waypointMap);

        // townGuide and links are stored as read, with no trimming or defaults.
        townGuide = ParseUtils.getStringFromMap(waypointMap, "town_guide", null);
        links = ParseUtils.getStringListFromMap(waypointMap, "links");

        // -1000 stands for a missing known_elevation. setKnownElevation ignores values below -999,
        // so only a given value overrides the elevation set above; e.g. elevation 340 with
        // known_elevation 355 ends as 355.
        setKnownElevation(ParseUtils.getDoubleFromMap(waypointMap, "known_elevation", -1000d));

        rebuildSearchColumn();
    }

    /**
     * Reads alt_coordinate as a two-element array [lat, lng], converting each element through its
     * text form so any JSON numeric type works. A null value or any other size leaves both halves
     * at the 200 sentinel.
     */
    private void readAltCoordinate(JSONObject waypointMap) {
        if (waypointMap.containsKey("alt_coordinate")) {
            JSONArray coordinates = (JSONArray)waypointMap.get("alt_coordinate");
            if (coordinates != null)
                try {
                    if (coordinates.size() == 2) {
                        altCoordinateLat = Double.valueOf(coordinates.get(0).toString());
                        altCoordinateLng = Double.valueOf(coordinates.get(1).toString());
                    }
                }catch (ClassCastException e) {}
        }
    }

    /**
     * Null or empty input stores null rather than an empty string; other input is stored trimmed.
     */
    private void setAlternateIdVerify(String value) {
        if (!StringUtils.isNullOrEmpty(value))
            alternateId = value.trim();
        else
            alternateId = null;
    }

    /**
     * Null clears the stored translations. Text that is not a JSON object is dropped without
     * changing anything, so the per-language descriptions keep their empty defaults. Valid text is
     * stored trimmed and applied to the per-language fields.
     */
    private void setDescriptionTranslationsVerify(String value) {
        if (value == null)
            descriptionTranslations = null;
        else {
            String localized = value.trim();
            if (isValidJsonMap(localized)) {
                descriptionTranslations = localized;
                applyLocalizedValues(localized, "description");
            }
        }
    }

    /**
     * Unlike the alternate id, a missing description becomes "" rather than null.
     */
    private void setDescriptionVerify(String value) {
        if (!StringUtils.isNullOrEmpty(value))
            description = value.trim();
        else
            description = "";
    }

    /**
     * Values below -999 mean "not given" and leave elevation unchanged; -999 itself is accepted.
     */
    private void setKnownElevation(double value) {
        if (value < -999d)
            return;

        elevation = value;
    }


    /**
     * Keeps the given list itself rather than a copy, so when it is empty "town" is added to that
     * same list.
     */
    private void setTypesOrDefault(List<String> value) {
        types = value;
        if (types == null)
            types = new ArrayList<>(1);

        if (types.size() == 0)
            types.add("town");   // at least one type for a default waypoint
    }

    /**
     * Same rules as setDescriptionTranslationsVerify, applied to the name fields; names absent
     * from the JSON stay null.
     */
    private void setWaypointNameTranslationsVerify(String value) {
        if (value == null)
            waypointNameTranslations = null;
        else {
            String localized = value.trim();
            if (isValidJsonMap(localized)) {
                waypointNameTranslations = localized;
                applyLocalizedValues(localized, "waypoint_name");
            }
        }
    }

    /**
     * Joins the base and per-language names, then the base and per-language descriptions, into one
     * string. It removes the text "null" left by null fields, splits on spaces, strips accents
     * from each word, appends the types and lowercases the result. Example: name "Café" with
     * everything else null or empty and types ["town"] gives " cafe town", including the leading
     * space.
     */
    private void rebuildSearchColumn() {
        String strFromName = waypointName + " " +
                waypointNameEn + " " +
                waypointNameDe + " " +
                waypointNameEs + " " +
                waypointNameFr + " " +
                waypointNameIt + " " +
                waypointNameJa + " " +
                waypointNameKo + " " +
                waypointNamePt + " " +
                waypointNameZh;

        String strFromDescription = description + " " +
                descriptionEn + " " +
                descriptionDe + " " +
                descriptionEs + " " +
                descriptionFr + " " +
                descriptionIt + " " +
                descriptionJa + " " +
                descriptionKo + " " +
                descriptionPt + " " +
                descriptionZh;

        String search =  strFromName + " " + strFromDescription;
        search = search.replace("null", "")
                .replace("  ", " ");

        // Runs of spaces still produce empty entries here, and the loop skips them.
        String[] words = search.split(" ");

        StringBuilder searchBuilder = new StringBuilder();

        for (String word:words) {
            if (StringUtils.isNullOrEmpty(word))
                continue;
            // strip diacritics so that search matches unaccented input
            if (!Normalizer.isNormalized(word, Normalizer.Form.NFD)) {
                // NFD splits an accented letter into its base letter plus a combining mark, and
                // the regex then drops the marks, so "é" becomes "e".
                String norm = Normalizer.normalize(word, Normalizer.Form.NFD)
                        .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
                searchBuilder.append(" ");
                searchBuilder.append(norm);
            }
            else {
                searchBuilder.append(" ");
                searchBuilder.append(word);
            }
        }
        // Types are appended without accent stripping, but the lowercase step below still applies
        // to them.
        searchBuilder.append(" ");
        searchBuilder.append(TextUtils.join(" ", types));
        searchColumn = searchBuilder.toString().toLowerCase();
    }

    public void setAltCoordinateLat(double altCoordinateLat) {
        this.altCoordinateLat = altCoordinateLat;
    }

    public void setAltCoordinateLng(double altCoordinateLng) {
        this.altCoordinateLng = altCoordinateLng;
    }

    public void setAlternateId(String alternateId) {
        this.alternateId = alternateId;
    }

    public void setDescriptionDe(String descriptionDe) {
        this.descriptionDe = descriptionDe;
    }

    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }

    public void setDescriptionEs(String descriptionEs) {
        this.descriptionEs = descriptionEs;
    }

    public void setDescriptionFr(String descriptionFr) {
        this.descriptionFr = descriptionFr;
    }

    public void setDescriptionIt(String descriptionIt) {
        this.descriptionIt = descriptionIt;
    }

    public void setDescriptionJa(String descriptionJa) {
        this.descriptionJa = descriptionJa;
    }

    public void setDescriptionKo(String descriptionKo) {
        this.descriptionKo = descriptionKo;
    }

    public void setDescriptionPt(String descriptionPt) {
        this.descriptionPt = descriptionPt;
    }

    public void setDescriptionTranslations(String descriptionTranslations) {
        this.descriptionTranslations = descriptionTranslations;
    }

    public void setDescriptionZh(String descriptionZh) {
        this.descriptionZh = descriptionZh;
    }

    public void setExtraSpace(String extraSpace) {
        this.extraSpace = extraSpace;
    }

    public void setLinks(List<String> links) {
        this.links = links;
    }

    /**
     * Stores the value as given. The name and description setters in this class do not rebuild
     * searchColumn, so it reflects their changes only if it is set here.
     */
    public void setSearchColumn(String searchColumn) {
        this.searchColumn = searchColumn;
    }

    public String getAlternateId() {
        return alternateId;
    }

    public void setTownGuide(String townGuide) {
        this.townGuide = townGuide;
    }

    public String getDescriptionDe() {
        return descriptionDe;
    }

    public void setWaypointNameDe(String waypointNameDe) {
        this.waypointNameDe = waypointNameDe;
    }

    public void setWaypointNameEn(String waypointNameEn) {
        this.waypointNameEn = waypointNameEn;
    }

    public String getDescriptionEn() {
        return descriptionEn;
    }

    public void setWaypointNameEs(String waypointNameEs) {
        this.waypointNameEs = waypointNameEs;
    }

    public String getDescriptionEs() {
        return descriptionEs;
    }

    public void setWaypointNameFr(String waypointNameFr) {
        this.waypointNameFr = waypointNameFr;
    }

    public String getDescriptionFr() {
        return descriptionFr;
    }

    public void setWaypointNameIt(String waypointNameIt) {
        this.waypointNameIt = waypointNameIt;
    }

    public String getDescriptionIt() {
        return descriptionIt;
    }

    public void setWaypointNameJa(String waypointNameJa) {
        this.waypointNameJa = waypointNameJa;
    }

    public String getDescriptionJa() {
        return descriptionJa;
    }

    public void setWaypointNameKo(String waypointNameKo) {
        this.waypointNameKo = waypointNameKo;
    }

    public String getDescriptionKo() {
        return descriptionKo;
    }

    public void setWaypointNamePt(String waypointNamePt) {
        this.waypointNamePt = waypointNamePt;
    }

    public String getDescriptionPt() {
        return descriptionPt;
    }

    public String getDescriptionTranslations() {
        return descriptionTranslations;
    }

    public String getDescriptionZh() {
        return descriptionZh;
    }

    public void setWaypointNameTranslations(String waypointNameTranslations) {
        this.waypointNameTranslations = waypointNameTranslations;
    }

    public void setWaypointNameZh(String waypointNameZh) {
        this.waypointNameZh = waypointNameZh;
    }

    public String getExtraSpace() {
        return extraSpace;
    }

    public List<String> getLinks() {
        return links;
    }

    public String getTownGuide() {
        return townGuide;
    }

    public String getWaypointNameDe() {
        return waypointNameDe;
    }

    public String getWaypointNameEn() {
        return waypointNameEn;
    }

    public String getWaypointNameEs() {
        return waypointNameEs;
    }

    public String getWaypointNameFr() {
        return waypointNameFr;
    }

    public String getWaypointNameIt() {
        return waypointNameIt;
    }

    public String getWaypointNameJa() {
        return waypointNameJa;
    }

    public String getWaypointNameKo() {
        return waypointNameKo;
    }

    public String getWaypointNamePt() {
        return waypointNamePt;
    }

    public String getWaypointNameTranslations() {
        return waypointNameTranslations;
    }

    public String getWaypointNameZh() {
        return waypointNameZh;
    }

    @Override
    public LatLng getAltCoordinate() {
        // A point at 0,0 still counts as present; only the 200 sentinel on either half returns
        // null.
        if (altCoordinateLat == 200d || altCoordinateLng == 200d)
            return null;

        return new LatLng(altCoordinateLat, altCoordinateLng);
    }

    @Override
    public double getAltCoordinateLat() {
        return altCoordinateLat;
    }

    @Override
    public double getAltCoordinateLng() {
        return altCoordinateLng;
    }

    @Override
    public String getSearchColumn() {
        return searchColumn;
    }

    /**
     * Uses the description in the app's language. A language that is not listed, or a null or
     * empty value (the field defaults are empty strings), falls back to the base description.
     */
    @Override
    public String getWaypointDisplayDescription() {
        String description = null;
        String l = FormatUtils.getSupportedLanguage();
        // There is no default branch, so an unlisted language leaves description null, and the
        // check below treats that like an empty translation.
        switch (l) {
            case "en":
                description = getDescriptionEn(); break;
            case "es":
                description = getDescriptionEs(); break;
            case "fr":
                description = getDescriptionFr(); break;
            case "de":
                description = getDescriptionDe(); break;
            case "ko":
                description = getDescriptionKo(); break;
            case "zh":
                description = getDescriptionZh(); break;
            case "ja":
                description = getDescriptionJa(); break;
            case "it":
                description = getDescriptionIt(); break;
            case "pt":
                description = getDescriptionPt(); break;
        }

        if (!StringUtils.isNullOrEmpty(description))
            return description;
        else
            return super.getWaypointDisplayDescription();
    }

    @Override
    public String getWaypointDisplayName() {
        String name = null;
        String l = FormatUtils.getSupportedLanguage();
        // Same language switch as for descriptions; an unlisted language leaves name null.
        switch (l) {
            case "en":
                name = getWaypointNameEn(); break;
            case "es":
                name = getWaypointNameEs(); break;
            case "fr":
                name = getWaypointNameFr(); break;
            case "de":
                name = getWaypointNameDe(); break;
            case "ko":
                name = getWaypointNameKo(); break;
            case "zh":
                name = getWaypointNameZh(); break;
            case "ja":
                name = getWaypointNameJa(); break;
            case "it":
                name = getWaypointNameIt(); break;
            case "pt":
                name = getWaypointNamePt(); break;
        }

        // Only null falls back, so an empty translated name is returned as empty. The fallback is
        // the base name from getWaypointName.
        if (name != null)
            return name;
        else
            return super.getWaypointName();
    }
}
