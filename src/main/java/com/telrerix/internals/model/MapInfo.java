/*
 * Plain data holder for a map's name, date text and byte size.
 */
package com.telrerix.internals.model;

public class MapInfo {

    public String name;
    public String date;
    public long byteSize;
}
