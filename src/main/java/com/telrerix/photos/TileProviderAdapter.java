/*
 * Adapts a TileSource to the Google Maps TileProvider interface for one route. The source is
 * created lazily from PhotoStorage on the first getTile call, and the bytes it returns are wrapped
 * in a Tile of the configured width and height.
 */
package com.telrerix.photos;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.logging.Log2;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

public class TileProviderAdapter implements TileProvider {

	private final MainRoute mapInfo;

    private final int tileWidth;        // tile width
    private final int tileHeight;       // tile height

    private TileSource source;
	private boolean failed;

	public TileProviderAdapter(MainRoute mapInfo, int tileWidth, int tileHeight) {
		this.mapInfo = mapInfo;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
	}

	@Override
	public Tile getTile(int xTile, int yTile, int zoom) {
        // Get appropriate source if needed
        if (source == null) {
            // After a failed creation attempt no further attempts are made, and every later call
            // returns NO_TILE.
            if (failed) return NO_TILE;
            PhotoStorage storage = AppComponentHolder.getComponent().getPhotoStorage();
            try {
                source = storage.createMapSource(mapInfo);
                failed = true;
            } catch (Exception e) {
                Log2.error(e);
                failed = true;
                return NO_TILE;
            }
        }

        // Read tile from source if available otherwise return NO_TILE
        byte[] bytes = source.getTile(zoom, xTile, yTile);
        if (bytes != null) {
            return new Tile(tileWidth, tileHeight, bytes);
        }
		return NO_TILE;
	}
}
