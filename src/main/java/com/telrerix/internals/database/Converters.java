/*
 * Translates entity field types to storable column values and back for Room: lists of MapInfo,
 * String and Double become JSON text via Gson, Date becomes epoch milliseconds, and lists of Long
 * become space-separated text. Each pair has to round-trip, because Room writes with the to-method
 * and reads back with the matching from-method.
 */
package com.telrerix.internals.database;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.telrerix.internals.model.MapInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Converters {
    @TypeConverter
    public static List<MapInfo> fromJsonMapInfoList(String value) {
        // The anonymous TypeToken subclass keeps the full generic type List<MapInfo>, which a
        // plain class literal would lose to erasure, so Gson builds MapInfo elements rather than
        // generic maps. A null column value makes fromJson return null.
        Type listType = (new TypeToken<List<MapInfo>>() {}).getType();
        Gson gson = new Gson();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String toJsonMapInfoList(List<MapInfo> value) {
        Gson gson = new Gson();
        // Gson writes a null list as the text null, and fromJsonMapInfoList reads that text back
        // as null.
        return gson.toJson(value);
    }

    @TypeConverter
    public static List<String> fromJsonStringList(String value) {
        Type listType = (new TypeToken<ArrayList<String>>() {}).getType();
        Gson gson = new Gson();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String toJsonStringList(List<String> value) {
        Gson gson = new Gson();
        return gson.toJson(value);
    }

    @TypeConverter
    public static List<Double> fromJsonDoubleList(String value) {
        Type listType = (new TypeToken<ArrayList<Double>>() {
        }).getType();
        Gson gson = new Gson();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String toJsonDoubleList(List<Double> value) {
        Gson gson = new Gson();
        return gson.toJson(value);
    }

    @TypeConverter
    public static Date dateFromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static List<Long> fromSpaceSeparatedLongs(String value) {
        // The leading space written by toSpaceSeparatedLongs makes the first part empty. Empty
        // parts are skipped, so " 3 17 " yields [3, 17] and "" yields an empty list. A non-numeric
        // part makes Long.parseLong throw NumberFormatException.
        String[] parts = value.split(" ");
        List<Long> result = new ArrayList<>(parts.length);
        for (String part : parts) {
            part = part.trim();
            if (part.length() == 0) {
                continue;
            }
            result.add(Long.parseLong(part));
        }
        return result;
    }

    @TypeConverter
    public static String toSpaceSeparatedLongs(List<Long> value) {
        if (value == null || value.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // The first value is preceded by a space and every value is followed by one, so [3, 17]
        // becomes " 3 17 ".
        builder.append(" ");
        for (Long g : value) {
            builder.append(g);
            builder.append(" ");
        }
        return builder.toString();
    }


}
