/*
 * Shows region icons, region photos and route previews in ImageViews, trying a copy on disk before
 * a remote load. Each public loader builds a per-item path under cacheDir and passes it, with the
 * file's name and URL, to loadWithCache. That method clears the view, tries the local file through
 * the plain Picasso instance, and on failure calls loadImage, which loads a parse-scheme URI
 * through cachedPicasso. A RequestCustomizer shapes each request. After a remote load succeeds, a
 * callback runs the model's sync method.
 */
package com.telrerix.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.telrerix.R;
import com.telrerix.logging.Log2;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.Region;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.util.FileUtils;

import java.io.File;

public class ImageLoader {
    /**
     * Lets each caller shape a request (sizing, cropping, transformations) before the placeholder
     * and cache options are added and the load starts.
     */
    public interface RequestCustomizer {
        void customize(final RequestCreator request);
    }

    private Picasso picasso;
    /**
     * Separate Picasso instance that has the app component's image downloader as an extra request
     * handler; loadImage sends the parse-scheme URIs through it.
     */
    private Picasso cachedPicasso;
    /**
     * Rounded corners for route previews and region icons; plain fit-and-crop for region photos
     * and route thumbnails.
     */
    private RequestCustomizer routeCustomizer = new RoundedCornerAltCustomizer();
    private RequestCustomizer regionCustomizer = new RoundedCornerCustomizer();
    private RequestCustomizer plainCustomizer = new PlainCustomizer();
    /**
     * Root folder for local copies; each path below adds a subfolder for the item type and the
     * item id.
     */
    private File cacheDir;

    /**
     * Placeholders resolved once in the constructor: mapDrawable for regions, terrainDrawable for
     * routes.
     */
    private Drawable mapDrawable;
    private Drawable terrainDrawable;

    public ImageLoader(Context context) {
        this.cacheDir = FileUtils.getFilesFile(context, "resources");
        picasso = Picasso.with(context);

        // addRequestHandler is only available on the Builder, so this instance is built separately
        // and keeps its own caches apart from picasso.
        cachedPicasso = new Picasso.Builder(context)
                .addRequestHandler(AppComponentHolder.getComponent().getImageDownloader()).build();

        mapDrawable = context.getResources().getDrawable(R.drawable.ic_map_gray_36px);
        terrainDrawable = context.getResources().getDrawable(R.drawable.ic_terrain_gray_36px);
    }

    /**
     * Example: region id 7 gives <cacheDir>/regions/7/icon.jpeg; regionPhotoPath uses photo.jpeg
     * in the same folder.
     */
    private String regionIconPath(Region region) {
        return cacheDir.getAbsolutePath() + File.separator
                + "regions" + File.separator
                + region.getRegionId() + File.separator
                + "icon.jpeg";
    }

    private String regionPhotoPath(Region region) {
        return cacheDir.getAbsolutePath() + File.separator
                + "regions" + File.separator
                + region.getRegionId() + File.separator
                + "photo.jpeg";
    }

    /**
     * Keyed by getParseId; loadRoutePreview and loadRouteThumbnail both read and fill this one
     * file.
     */
    private String routePreviewPath(RouteBase route) {
        return cacheDir.getAbsolutePath() + File.separator
                + "routes" + File.separator
                + route.getParseId() + File.separator
                + "preview.jpeg";
    }

    /**
     * Remote path: packs name, url and the local path into one URI for cachedPicasso's handler and
     * applies the customizer. It then skips the memory-cache lookup so the request reaches the
     * handler. onLoaded runs only on success; onError does nothing.
     */
    private void loadImage(final String name,
                           final String url,
                           final String localThumbnailPath,
                           final ImageView imageView,
                           final Drawable loadingImage,
                           final RequestCustomizer requestCustomizer,
                           final Runnable onLoaded) {
        RequestCreator request = cachedPicasso.load(ParseFileRequestHandler.buildUri(name, url, localThumbnailPath));
        if (requestCustomizer != null)
            requestCustomizer.customize(request);

        applyRequestOptions(request, false, loadingImage);
        request.into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                onLoaded.run();
            }

            @Override
            public void onError() {
            }
        });

    }

    /**
     * Cancels any earlier load on the view and shows loadingImage first, so the view does not keep
     * an earlier image while this one loads. Exceptions thrown while a load is being started are
     * logged, not rethrown.
     */
    private void loadWithCache(final String name,
                               final String url,
                               final String localThumbnailPath,
                               final ImageView imageView,
                               final boolean fileCached,
                               final Drawable loadingImage,
                               final RequestCustomizer requestCustomizer,
                               final Runnable onLoaded) {

        try {
            cancel(imageView);
            imageView.setImageDrawable(loadingImage);

            // Example: a region whose hasIconFileDateLocal is true reads
            // <cacheDir>/regions/<id>/icon.jpeg here. If Picasso reports onError for that file,
            // loadImage starts the remote load with the same arguments.
            if (fileCached) {
                RequestCreator request = picasso.load(new File(localThumbnailPath));
                if (requestCustomizer != null) requestCustomizer.customize(request);
                applyRequestOptions(request, true, loadingImage);
                request.into(imageView, new Callback() {
                    @Override
                    public void onError() {
                        loadImage(name, url, localThumbnailPath, imageView, loadingImage, requestCustomizer, onLoaded);
                    }

                    @Override
                    public void onSuccess() { }
                });
            } else {
                loadImage(name, url, localThumbnailPath, imageView, loadingImage, requestCustomizer, onLoaded);
            }
        } catch (Exception error) {
            Log2.error(error);
        }
    }

    /**
     * When checkMemory is false, NO_CACHE skips the memory-cache lookup; when loadingImage is
     * null, no placeholder is set.
     */
    private void applyRequestOptions(RequestCreator request, boolean checkMemory, Drawable loadingImage) {
        if (!checkMemory) {
            request.memoryPolicy(MemoryPolicy.NO_CACHE);
        }

        if (loadingImage != null) {
            request.placeholder(loadingImage);
        }
    }

    /**
     * Both instances are cancelled because either one may hold the pending request for this view.
     */
    public void cancel(ImageView imageView) {
        picasso.cancelRequest(imageView);
        cachedPicasso.cancelRequest(imageView);
    }

    /**
     * Uses rounded corners and the map placeholder; syncIconFileDate runs on the region only after
     * a remote load succeeds.
     */
    public void loadRegionIcon(final Region region, final ImageView imageView) {
        try {
            String localIconPath = regionIconPath(region);
            loadWithCache(region.getIconFileName(),
                    region.getIconFileUrl(),
                    localIconPath,
                    imageView,
                    region.hasIconFileDateLocal(),
                    mapDrawable,
                    regionCustomizer,
                    () -> region.syncIconFileDate());
        } catch (Exception error) {
            Log2.error(error);
        }
    }

    /**
     * Same flow as the icon but uninformed by rounding: plain fit-and-crop, with
     * syncPreviewImageDate after a remote load.
     */
    public void loadRegionPhoto(final Region region, final ImageView imageView) {
        try {
            String localPhotoPath = regionPhotoPath(region);
            loadWithCache(region.getPreviewImageName(),
                    region.getPreviewImageUrl(),
                    localPhotoPath,
                    imageView,
                    region.hasPreviewImageDateLocal(),
                    mapDrawable,
                    plainCustomizer,
                    () -> region.syncPreviewImageDate());
        } catch (Exception error) {
            Log2.error(error);
        }
    }

    /**
     * Rounded-corner variant of the route image; it shares preview.jpeg with loadRouteThumbnail,
     * so one download serves both.
     */
    public void loadRoutePreview(final MainRoute route, final ImageView imageView) {
        try {
            String localPreviewPath = routePreviewPath(route);

            loadWithCache(route.getPreviewPhotoName(),
                    route.getPreviewPhotoUrl(),
                    localPreviewPath,
                    imageView,
                    route.hasPreviewPhotoDateLocal(),
                    terrainDrawable,
                    routeCustomizer,
                    () -> route.syncPreviewDate());
        } catch (Exception error) {
            Log2.error(error);
        }
    }

    /**
     * Same file and sync as loadRoutePreview, but shown with plain fit-and-crop.
     */
    public void loadRouteThumbnail(final MainRoute route, final ImageView imageView) {
        try {
            String localPreviewPath = routePreviewPath(route);

            loadWithCache(route.getPreviewPhotoName(),
                    route.getPreviewPhotoUrl(),
                    localPreviewPath,
                    imageView,
                    route.hasPreviewPhotoDateLocal(),
                    terrainDrawable,
                    plainCustomizer,
                    () -> route.syncPreviewDate());
        } catch (Exception error) {
            Log2.error(error);
        }
    }
}
