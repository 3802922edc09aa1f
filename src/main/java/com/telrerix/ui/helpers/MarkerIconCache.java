/*
 * Builds map marker bitmaps and keeps them in one LRU cache sized in kilobytes under string keys:
 * hiker icons by user id and active flag, POI icons by category, drawable icons by resource id,
 * custom waypoint icons by category plus "-custom", and the selected marker under a fixed key.
 * Each get method checks the cache first; on a miss it renders a Drawable or a composite onto an
 * ARGB_8888 canvas, wraps the result in CachedIcon and stores it. getMapIcon and getPurchaseIcon
 * build a new BitmapDescriptor on every call and never touch the cache. evictHikerIcons drops both
 * hiker entries for a user so the next request redraws them.
 */
package com.telrerix.ui.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.collection.LruCache;
import androidx.core.content.res.ResourcesCompat;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.WaypointCustom;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.CheckinSettings;
import com.telrerix.internals.model.DefaultWaypoint;
import com.telrerix.internals.model.UserHolder;
import com.telrerix.internals.tools.BitmapUtils;
import com.telrerix.ui.common.UserProfileActions;
import com.telrerix.util.DimensionUtils;
import com.telrerix.util.DrawableUtils;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.Random;

/** Cache of map marker bitmaps. */
public class MarkerIconCache {

  public MarkerIconCache(Context context) {
    this.context = context;

    // Use 1/8th of the available memory for this memory cache.
    final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
    // With a 256 MB heap, maxMemory/1024 is 262144 KB and an eighth of that is a 32768 KB budget;
    // sizeOf reports each entry in KB, so eviction compares like units.
    cache =
        new LruCache<String, CachedIcon>(cacheSize) {
          @Override
          protected int sizeOf(String key, CachedIcon bitmap) {
            // The cache size will be measured in kilobytes rather than
            // number of items.
            return bitmap.sizeKb;
          }
        };
  }

  private Context context;
  /**
   * Shared by every get method, so the icon kinds compete for the same memory budget and the least
   * recently used entry of any kind is evicted first.
   */
  private LruCache<String, CachedIcon> cache;

  /** Wrapper for marker icon which has cached bitmap and BitmapDescriptor populated on demand. */
  public static class CachedIcon {
    int sizeKb;
    Bitmap bitmap;
    /**
     * Created lazily by getDescriptor on the first request and then reused for as long as this
     * entry lives.
     */
    BitmapDescriptor descriptor;

    public CachedIcon(Bitmap bitmap) {
      this.bitmap = bitmap;
      // Integer division rounds down, so a bitmap under 1024 bytes counts as 0 KB and does not use
      // up any of the cache budget.
      sizeKb = bitmap.getByteCount() / 1024;
    }

    public Bitmap getBitmap() {
      return bitmap;
    }

    public BitmapDescriptor getDescriptor() {
      if (descriptor == null) {
        descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
      }
      return descriptor;
    }
  }

  /** Clears both normal and active icons. */
  public void evictHikerIcons(String userId) {
    // These keys must match the ones getHikerMarker builds: user "42" has "hiker-42" and
    // "hiker-sel-42". Removing only one would leave the other variant showing the old image.
    String regularKey = "hiker-" + userId;
    String activeKey = "hiker-sel-" + userId;
    cache.remove(regularKey);
    cache.remove(activeKey);
  }

  /**
   * Returns a value in the inclusive range minimum to maximum: nextInt's bound is maximum + 1 -
   * minimum, so randomInt(0, 5) draws one of 0 to 5. A new Random is created on each call.
   */
  private int randomInt(int minimum, int maximum) {
    return new Random().nextInt(maximum + 1 - minimum) + minimum;
  }

  /** Loads or creates and then caches the bitmap. */
  public CachedIcon getActiveMarker() {
    // Under the fixed key "active_marker" the selected-marker bitmap is rendered once and then
    // reused until the LRU evicts it.
    CachedIcon cachedIcon = cache.get("active_marker");
    if (cachedIcon == null) {

      // Load marker drawable
      Drawable drawable = context.getResources().getDrawable(R.drawable.mkr_selected);

      // Convert to a bitmap
      Canvas canvas = new Canvas();
      // The bitmap takes the drawable's intrinsic size and setBounds fills it exactly, so the icon
      // is drawn at its natural pixel size with no scaling.
      Bitmap bitmap =
          Bitmap.createBitmap(
              drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
      canvas.setBitmap(bitmap);
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      drawable.draw(canvas);

      cachedIcon = new CachedIcon(bitmap);
      cache.put("active_marker", cachedIcon);
    }
    return cachedIcon;
  }

  /** Loads or creates and then caches the bitmap. */
  public CachedIcon getHikerMarker(CheckinSettings user, boolean isActive) {
    // isActive selects one of two cache entries per user, such as "hiker-sel-7" for the active
    // icon and "hiker-7" otherwise, so both variants can be cached at the same time.
    String key = "hiker-" + (isActive ? "sel-" : "") + user.getUserId();
    CachedIcon cachedIcon = cache.get(key);
    if (cachedIcon == null) {
      Bitmap icon = createUserMarker(user, isActive);
      cachedIcon = new CachedIcon(icon);
      cache.put(key, cachedIcon);
    }
    return cachedIcon;
  }

  /**
   * Draws the user's photo, or a default avatar built from the user name when there is no photo,
   * clipped into a 45 dp circle with a 2 dp ring. The ring is black when isLocal is true and the
   * theme color otherwise.
   */
  private Bitmap createUserMarker(UserHolder user, boolean isLocal) {

    // Create marker drawable for hiker
    Bitmap sourceBitmap = user.getUserInfo().getPhotoBitmap();
    if (sourceBitmap == null) {
      Drawable drawable =
          UserProfileActions.getDefaultAvatar(context, user.getUserInfo().getUserName());
      sourceBitmap = DrawableUtils.toBitmap(drawable);
    }
    int resultSizePx = DimensionUtils.dpToPx(context, 45);
    int borderSizePx = DimensionUtils.dpToPx(context, 2);
    // The radius leaves room for half the border on each side: if dpToPx gives 90 px and 4 px, the
    // radius is (90 - 4) / 2 = 43.
    int radiusPx = (resultSizePx - borderSizePx) / 2;
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    Rect srcRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
    RectF targetRect = new RectF(0f, 0f, resultSizePx, resultSizePx);
    Bitmap result =
        Bitmap.createBitmap(resultSizePx, resultSizePx, sourceBitmap.getConfig());
    Canvas canvas = new Canvas(result);
    // Clears the new bitmap to fully transparent, so only the circle drawn next marks where the
    // photo will appear.
    canvas.drawARGB(0, 0, 0, 0);
    canvas.drawCircle(resultSizePx / 2, resultSizePx / 2, radiusPx, paint);
    // SRC_IN keeps source pixels only where the destination already has the filled circle, so the
    // photo drawn next is clipped to that circle.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    RectF borderRect = new RectF(targetRect);
    // Insetting by half the border width centres the photo inside the ring. srcRect covers the
    // whole source bitmap, so the photo is scaled to fit whatever its original size.
    borderRect.inset(borderSizePx / 2f, borderSizePx / 2f);
    canvas.drawBitmap(sourceBitmap, srcRect, borderRect, paint);
    // Clearing the transfer mode lets the ring stroke draw normally instead of being clipped
    // against existing pixels.
    paint.setXfermode(null);
    paint.setStyle(Paint.Style.STROKE);
    Resources resources = AppComponentHolder.getComponent().getContext().getResources();
    int color = isLocal ? Color.BLACK : ResourcesCompat.getColor(resources, R.color.themeColor, null);
    paint.setColor(color);
    paint.setStrokeWidth(borderSizePx);
    // The stroke is centred on the same radius, so half its width falls on each side. With 90 px
    // and 4 px the ring spans 41 to 45 px from the centre and just meets the bitmap edge.
    canvas.drawCircle(resultSizePx / 2, resultSizePx / 2, radiusPx, paint);
    return result;
  }

  /** Loads standard built-in POI marker. */
  public Bitmap loadPoiBitmap(String category) {
    // Renders a new uncached bitmap on every call; getPoiMarker and getWaypointMarker wrap it and
    // do the caching themselves.
    int resFileId = MapUtils.getMarkerResId(context, category);
    Drawable icon = context.getResources().getDrawable(resFileId);
    Bitmap bitmap =
        Bitmap.createBitmap(
            icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    icon.draw(canvas);
    return bitmap;
  }

  /** Loads or creates and then caches the bitmap. */
  public CachedIcon getDrawableMarker(@DrawableRes int resFileId) {
    // The resource id in decimal text is the cache key, so each drawable resource has exactly one
    // cached bitmap.
    String key = Integer.toString(resFileId);
    CachedIcon cachedIcon = cache.get(key);

    if (cachedIcon == null) {
      // Load marker drawable
      Drawable drawable = context.getResources().getDrawable(resFileId);

      // Convert to a bitmap
      Canvas canvas = new Canvas();
      Bitmap bitmap =
          Bitmap.createBitmap(
              drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
      canvas.setBitmap(bitmap);
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      drawable.draw(canvas);

      cachedIcon = new CachedIcon(bitmap);
      cache.put(key, cachedIcon);
    }

    return cachedIcon;
  }

  /**
   * With needsStar, the resource is rendered through BitmapUtils and the custom-waypoint star is
   * drawn over it; otherwise the drawable is rendered at its intrinsic size. Neither path uses the
   * cache, so each call allocates a new bitmap.
   */
  public BitmapDescriptor getMapIcon(int resourceId, boolean needsStar) {
    if (needsStar) {
      Bitmap originalBitmap = BitmapUtils.drawableToBitmap(context, resourceId);
      Bitmap starBitmap = BitmapUtils.drawableToBitmap(context, R.drawable.ic_custom_wpt_star);
      // Draw the star over a copy of the original bitmap
      Bitmap resultBitmap =
          Bitmap.createBitmap(
              originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(resultBitmap);
      Matrix matrix = new Matrix();
      canvas.drawBitmap(originalBitmap, matrix, null);
      // The star's top-left corner is half the width across and a twentieth of the width down, so
      // a 48 px wide icon puts it at (24, 2); both coordinates come from the width.
      canvas.drawBitmap(starBitmap, originalBitmap.getWidth() / 2, originalBitmap.getWidth() / 20, null);
      return BitmapDescriptorFactory.fromBitmap(resultBitmap);
    } else {
      // Load marker drawable
      Drawable drawable = context.getResources().getDrawable(resourceId);
      // Convert to a bitmap
      Canvas canvas = new Canvas();
      Bitmap bitmap =
          Bitmap.createBitmap(
              drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
      canvas.setBitmap(bitmap);
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      drawable.draw(canvas);

      return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
  }

  /**
   * Picks a purchase icon in a random color.
   *
   * @return BitmapDescriptor of a randomly colored purchase icon, or of the large red purchase
   *     icon with a star for custom waypoints.
   */
  public BitmapDescriptor getPurchaseIcon(boolean isCustomWaypoint) {
    if (isCustomWaypoint) {
      Bitmap originalBitmap = BitmapUtils.drawableToBitmap(context, R.drawable.ic_purchase_red_large);
      Bitmap starBitmap = BitmapUtils.drawableToBitmap(context, R.drawable.ic_custom_wpt_star);
      // Draw the star over a copy of the original bitmap
      Bitmap resultBitmap =
          Bitmap.createBitmap(
              originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(resultBitmap);
      Matrix matrix = new Matrix();
      canvas.drawBitmap(originalBitmap, matrix, null);
      canvas.drawBitmap(starBitmap, originalBitmap.getWidth() / 2, originalBitmap.getWidth() / 20, null);
      return BitmapDescriptorFactory.fromBitmap(resultBitmap);
    } else {
      // randomInt(0,5) is inclusive, so any of the six colors can be picked, with 5 falling
      // through to the final else.
      int initialDigit = randomInt(0,5);
      int resFileId;
      if (initialDigit == 0){
        resFileId = R.drawable.ic_purchase_blue;

      } else if(initialDigit == 1){
        resFileId = R.drawable.ic_purchase_green;

      } else if(initialDigit == 2){

        resFileId = R.drawable.ic_purchase_purple;

      } else if(initialDigit == 3){

        resFileId = R.drawable.ic_purchase_red;

      } else if(initialDigit == 4){

        resFileId = R.drawable.ic_purchase_theme;
      }else{
        resFileId = R.drawable.ic_purchase_yellow;

      }
      // Load marker drawable
      Drawable drawable = context.getResources().getDrawable(resFileId);
      // Convert to a bitmap
      Canvas canvas = new Canvas();
      Bitmap bitmap =
          Bitmap.createBitmap(
              drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
      canvas.setBitmap(bitmap);
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      drawable.draw(canvas);

      return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
  }
  /** Builds and caches waypoint marker bitmap. */
  public CachedIcon getWaypointMarker(BaseWaypoint wpt) {

    // A DefaultWaypoint's first type is used as a built-in category, so its type list must not be
    // empty. Any waypoint that is neither class gets null.
    if ((wpt instanceof DefaultWaypoint)) {

      // Built-in category
      return getPoiMarker(wpt.getTypes().get(0));
    } else if (wpt instanceof WaypointCustom) {

      // User-defined category - build composite
      String icon = "";
      String customCategoryKey = null;
      CachedIcon cachedIcon = null;
      // A custom waypoint with no types keeps a null cache key, so its composite is rebuilt on
      // every call and never stored.
      if (wpt.getTypes().size() > 0) {
        icon = wpt.getTypes().get(0);
        // A type of "camp" is cached under "camp-custom", kept apart from the plain "camp" entry
        // that getPoiMarker uses.
        customCategoryKey = icon + "-custom";
        cachedIcon = cache.get(customCategoryKey);
      }
      if (cachedIcon != null) {

        // Already built bitmap before
        return cachedIcon;
      }

      // Otherwise create bitmap of POI icon
      Bitmap bitmap = loadPoiBitmap(icon);

      // Draw user star on top
      Bitmap starBitmap = BitmapUtils.drawableToBitmap(context, R.drawable.ic_custom_wpt_star);
      // The composite copies the POI bitmap's size, so the star overlay never enlarges the marker;
      // star pixels beyond the edge are clipped.
      Bitmap resultBitmap =
          Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(resultBitmap);
      Matrix matrix = new Matrix();
      canvas.drawBitmap(bitmap, matrix, null);
      canvas.drawBitmap(starBitmap, bitmap.getWidth() / 2, bitmap.getWidth() / 20, null);

      // Save in cache
      cachedIcon = new CachedIcon(resultBitmap);
      if (customCategoryKey != null) {
        cache.put(customCategoryKey, cachedIcon);
      }

      return cachedIcon;
    }

    return null;
  }

  /** Loads or creates and then caches the bitmap. */
  public CachedIcon getPoiMarker(String category) {
    // The raw category is the key, so the DefaultWaypoint path of getWaypointMarker and direct
    // callers share one entry per category.
    CachedIcon cachedIcon = cache.get(category);
    if (cachedIcon == null) {
      Bitmap bitmap = loadPoiBitmap(category);
      cachedIcon = new CachedIcon(bitmap);
      cache.put(category, cachedIcon);
    }
    return cachedIcon;
  }
}
