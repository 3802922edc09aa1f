/*
 * Contract for fetching one map tile's image bytes by zoom level and x, y position.
 */
package com.telrerix.photos;

public interface TileSource {
    byte[] getTile(int zoom, int x, int y);
}
