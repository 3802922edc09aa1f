/*
 * Helpers for loading, sizing, compressing and saving images, and for resolving drawables by name.
 * Decoding takes two passes over the content URI. The first pass reads only the image bounds. From
 * those bounds the sample size is set to the larger of the requested-size ratio and a power of two
 * that keeps the image within the GPU texture limit. The second pass decodes the pixels. The
 * texture limit is probed once through EGL and cached in a static field. Drawables are found
 * through reflection on generated resource field names, and each lookup falls back to a fixed
 * default name and finally to null.
 */
package com.telrerix.internals.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ContextThemeWrapper;

import androidx.core.content.res.ResourcesCompat;
import androidx.exifinterface.media.ExifInterface;

import com.telrerix.R;
import com.telrerix.logging.Log2;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class BitmapUtils {
    /**
     * One padding Rect that every decode call writes into; all callers and threads share it.
     */
    static final Rect decodeRect = new Rect();
    /**
     * Zero means not yet probed; after the first probe it holds at least 2048, because the probe
     * result has that as a minimum.
     */
    private static int maxTextureSize;

    /**
     * Doubles the sample size until both scaled sides fit the texture limit. For example,
     * 5000x3000 with a limit of 2048 gives 5000 at 1, 2500 at 2 and 1250 at 4, so the result is 4.
     */
    private static int calculatePowerOfTwoSample(int outWidth, int outHeight) {
        if (maxTextureSize == 0) {
            maxTextureSize = getGlMaxTextureSize();
        }

        int inSampleSize = 1;
        if (maxTextureSize > 0) {
            while ((outHeight / inSampleSize) > maxTextureSize || (outWidth / inSampleSize) > maxTextureSize)
                inSampleSize *= 2;
        }

        return inSampleSize;
    }

    /**
     * Picks a ratio from the height first, then redoes it from the width if the width would still
     * be too big. For 4000x3000 with a 1000x1000 request, the height gives round(3.0)=3,
     * 4000/3=1333 is still over 1000, so the width gives round(4.0)=4. The result is rounded and
     * is not always a power of two.
     */
    private static int calculateInSampleSize(int outWidth, int outHeight, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (outHeight > reqHeight)
            inSampleSize = Math.round((float) outHeight / (float) reqHeight);
        int expectedWidth = outWidth / inSampleSize;
        if (expectedWidth > reqWidth)
            inSampleSize = Math.round((float) outWidth / (float) reqWidth);
        return inSampleSize;
    }

    /**
     * Close errors are swallowed, so cleanup in finally blocks never hides the real exception or
     * return value.
     */
    private static void closeQuietly(Closeable s) {
        if (s != null) try {
            s.close();
        } catch (IOException ignore) {
        }
    }

    /**
     * Bounds are read before the sample size is chosen, so the full-size pixels are never loaded.
     * Any Exception is rethrown as a RuntimeException that names the URI. An OutOfMemoryError is
     * an Error, so it passes through unwrapped.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int reqSize, int reqSize2) {
        try {
            ContentResolver resolver = context.getContentResolver();
            BitmapFactory.Options options;

            // get bounds
            options = readImageBounds(resolver, uri);
            // BitmapFactory reports -1 for both sides when the stream cannot be decoded as an
            // image.
            if ((options.outWidth == -1) && (options.outHeight == -1))
                throw new RuntimeException("File is not a picture");

            // calc sample size
            int sampleSize1 = calculateInSampleSize(options.outWidth, options.outHeight, reqSize, reqSize2);
            int sampleSize2 = calculatePowerOfTwoSample(options.outWidth, options.outHeight);
            // The larger sample wins, so the result satisfies both the requested size and the
            // texture limit.
            options.inSampleSize = Math.max(sampleSize1, sampleSize2);

            // load bitmap
            return decodeWithRetry(resolver, uri, options);
        } catch (Exception ex) {
            throw new RuntimeException("Failed to load sampled bitmap: " + uri + "\r\n" + ex.getMessage(), ex);
        }
    }

    /**
     * On out-of-memory the sample size doubles and the stream is opened again. Starting at 4, the
     * retries run at 8, 16 and so on up to 512. When doubling would take it past 512, an
     * OutOfMemoryError is thrown. The options object is changed in place, so the caller sees the
     * final sample size.
     */
    private static Bitmap decodeWithRetry(ContentResolver resolver, Uri uri, BitmapFactory.Options options) throws FileNotFoundException {
        do {
            InputStream inputStream = null;
            try {
                inputStream = resolver.openInputStream(uri);
                return BitmapFactory.decodeStream(inputStream, decodeRect, options);
            } catch (OutOfMemoryError omm) {
                options.inSampleSize *= 2;
            } finally {
                // A fresh stream is opened for each attempt because a decode consumes the stream
                // it reads.
                closeQuietly(inputStream);
            }
        }
        while (options.inSampleSize <= 512);

        throw new OutOfMemoryError();
    }

    /**
     * Makes a single attempt and returns null on out-of-memory instead of retrying or throwing.
     */
    private static Bitmap decodeBitmapSafely(ContentResolver resolver, Uri uri, BitmapFactory.Options options, int maxSize) throws FileNotFoundException {
        InputStream inputStream = null;
        Bitmap result = null;

        try {
            inputStream = resolver.openInputStream(uri);
            result = BitmapFactory.decodeStream(inputStream, decodeRect, options);
        } catch (OutOfMemoryError ex) {
        } finally {
            closeQuietly(inputStream);
        }

        return result;
    }

    private static BitmapFactory.Options readImageBounds(ContentResolver resolver, Uri uri) throws FileNotFoundException {
        InputStream inputStream = null;
        try {
            inputStream = resolver.openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // In bounds-only mode only outWidth and outHeight are filled in and no pixels are
            // allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, decodeRect, options);
            // Reset so the same options object can be reused for the real pixel decode.
            options.inJustDecodeBounds = false;
            return options;
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * The bitmap has the drawable's intrinsic size, so a drawable that reports no intrinsic size
     * makes Bitmap.createBitmap throw.
     */
    public static Bitmap drawableToBitmap(Context context, int drawableId) {
        Drawable drawable = context.getResources().getDrawable(drawableId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Looks up the style "full_" + type and the drawable "type_" + type by reflection on the
     * generated resource classes, and loads the drawable with that style's theme so themed
     * attributes resolve. A missing field falls back to the water style and icon, and null is
     * returned if those fail as well.
     */
    public static Drawable getTypeIcon(Context context, String type) {
        try {
            // try to get a style
            Field resIdx = R.style.class.getField("full_" + type);
            int resid = resIdx.getInt(null);
            ContextThemeWrapper theme = new ContextThemeWrapper(context, resid);

            // try to load icon
            int id = R.drawable.class.getField("type_" + type).getInt(null);
            return ResourcesCompat.getDrawable(context.getResources(), id, theme.getTheme());
        } catch (Exception ex) {
            // log exception
            Log2.error(ex);

            // return water icon
            try {
                Field resIdx = R.style.class.getField("full_water");
                int resid = resIdx.getInt(null);
                ContextThemeWrapper theme = new ContextThemeWrapper(context, resid);

                int id = R.drawable.class.getField("type_water").getInt(null);
                return ResourcesCompat.getDrawable(context.getResources(), id, theme.getTheme());
            } catch (Exception ex1) {
                return null;
            }
        }
    }

    /**
     * Works like getTypeIcon but uses the "full_des_" style prefix, so the same type drawable is
     * themed for descriptions; it falls back to the water icon with its description style.
     */
    public static Drawable getDescriptionTypeIcon(Context context, String type) {
        try {
            // try to get a style
            Field resIdx = R.style.class.getField("full_des_" + type);
            int resid = resIdx.getInt(null);
            ContextThemeWrapper theme = new ContextThemeWrapper(context, resid);

            // try to load icon
            int id = R.drawable.class.getField("type_" + type).getInt(null);
            return ResourcesCompat.getDrawable(context.getResources(), id, theme.getTheme());
        } catch (Exception ex) {
            // log exception
            Log2.error(ex);

            // return water icon
            try {
                Field resIdx = R.style.class.getField("full_des_water");
                int resid = resIdx.getInt(null);
                ContextThemeWrapper theme = new ContextThemeWrapper(context, resid);

                int id = R.drawable.class.getField("type_water").getInt(null);
                return ResourcesCompat.getDrawable(context.getResources(), id, theme.getTheme());
            } catch (Exception ex1) {
                return null;
            }
        }
    }

    /**
     * Marker drawables are named "mkr_" + id and loaded without a theme; an unknown id falls back
     * to the poi marker, then to null.
     */
    public static Drawable getMarkerIcon(Context context, String scaledIconId) {
        try {
            // try to load icon
            int id = R.drawable.class.getField("mkr_" + scaledIconId).getInt(null);
            return context.getResources().getDrawable(id);
        } catch (Exception ex) {
            // log exception
            Log2.error(ex);

            // return poi icon
            try {
                int id = R.drawable.class.getField("mkr_poi").getInt(null);
                return context.getResources().getDrawable(id);
            } catch (Exception ex1) {
                return null;
            }
        }
    }

    /**
     * Returns the largest pbuffer width reported by any EGL config on the default display, but
     * never less than 2048, and 2048 if any step throws.
     */
    private static int getGlMaxTextureSize() {
        final int DEFAULT_SIZE = 2048;

        try {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

            int[] version = new int[2];
            egl.eglInitialize(display, version);

            int[] totalConfigurations = new int[1];
            // The first call, with a null array, only fills in the number of configs, so the array
            // in the next call can be sized exactly.
            egl.eglGetConfigs(display, null, 0, totalConfigurations);

            EGLConfig[] configurationsList = new EGLConfig[totalConfigurations[0]];
            egl.eglGetConfigs(display, configurationsList, totalConfigurations[0], totalConfigurations);

            int[] textureSize = new int[1];
            int maximumTextureSize = 0;

            for (int i = 0; i < totalConfigurations[0]; i++) {
                egl.eglGetConfigAttrib(display, configurationsList[i], EGL10.EGL_MAX_PBUFFER_WIDTH, textureSize);
                if (maximumTextureSize < textureSize[0])
                    maximumTextureSize = textureSize[0];
            }

            egl.eglTerminate(display);
            // The display is terminated before returning, and the floor of 2048 applies even when
            // no config reports a width.
            return Math.max(maximumTextureSize, DEFAULT_SIZE);
        } catch (Exception ex) {
            return DEFAULT_SIZE;
        }
    }

    /**
     * Resource names are "splash_background_" plus the lowercased id. The decoded image is
     * stretched to the system display's full pixel width and height, so the aspect ratio is not
     * kept. Any failure with the first id, including a null id, tries the fallback id, and null is
     * returned if that fails too.
     */
    public static BitmapDrawable getSplashBackground(Context context, String scaledIconId, String iconIdFallback) {
        try {
            // try to load background
            String lowerCaseScaledIconId = scaledIconId.toLowerCase();
            int id = R.drawable.class.getField("splash_background_" + lowerCaseScaledIconId).getInt(null);
            Bitmap original = BitmapFactory.decodeResource(context.getResources(), id);
            Bitmap scaled = Bitmap.createScaledBitmap(
                    original,
                    Resources.getSystem().getDisplayMetrics().widthPixels,
                    Resources.getSystem().getDisplayMetrics().heightPixels,
                    true);
            return new BitmapDrawable(context.getResources(), scaled);
        } catch (Exception ex) {
            // fall back to the second id
            try {
                String lowerCaseIconIdFallback = iconIdFallback.toLowerCase();
                int id = R.drawable.class.getField("splash_background_" + lowerCaseIconIdFallback).getInt(null);
                Bitmap original = BitmapFactory.decodeResource(context.getResources(), id);
                Bitmap scaled = Bitmap.createScaledBitmap(
                        original,
                        Resources.getSystem().getDisplayMetrics().widthPixels,
                        Resources.getSystem().getDisplayMetrics().heightPixels,
                        true);
                return new BitmapDrawable(context.getResources(), scaled);
            } catch (Exception ex1) {
                return null;
            }
        }
    }

    /**
     * Same two-step lookup as getSplashBackground, but the logo drawable is returned unscaled.
     */
    public static Drawable getSplashLogo(Context context, String scaledIconId, String iconIdFallback) {
        try {
            // try to load logo
            String lowerCaseScaledIconId = scaledIconId.toLowerCase();
            int id = R.drawable.class.getField("splash_logo_" + lowerCaseScaledIconId).getInt(null);
            return context.getResources().getDrawable(id);
        } catch (Exception ex) {
            // fall back to the second id
            try {
                String lowerCaseIconIdFallback = iconIdFallback.toLowerCase();
                int id = R.drawable.class.getField("splash_logo_" + lowerCaseIconIdFallback).getInt(null);
                return context.getResources().getDrawable(id);
            } catch (Exception ex1) {
                return null;
            }
        }
    }

    /**
     * Downsamples the image at the URI to about reqSize, re-encodes it as JPEG until it fits, and
     * overwrites the original content with the result. maxBytes is in kilobytes: 200 means output
     * below 204800 bytes, and zero or less means a single pass at quality 70. Returns the bytes
     * written, or null on any failure or when the URI is not an image.
     */
    public static byte[] compressAndWriteImage(Context context, Uri uri, int reqSize, int maxBytes) {
        try {
            OutputStream outputStream;
            Bitmap bitmap;
            BitmapFactory.Options options;
            ContentResolver resolver = context.getContentResolver();

            // get bounds
            options = readImageBounds(resolver, uri);
            if ((options.outWidth == -1) && (options.outHeight == -1)) {
                Log2.debug("BitmapHelper", "File is not a picture");
                return null;
            }

            // calc sample size
            int sampleSize1 = calculateInSampleSize(options.outWidth, options.outHeight, reqSize, reqSize);
            int sampleSize2 = calculatePowerOfTwoSample(options.outWidth, options.outHeight);
            options.inSampleSize = Math.max(sampleSize1, sampleSize2);

            // load bitmap
            bitmap = decodeBitmapSafely(resolver, uri, options, reqSize);

            // compress and save
            byte[] bytes = null;
            ByteArrayOutputStream bstr = null;
            // Quality starts at 70 and drops by 5 each time the output is still too large, giving
            // 70, 65, 60 and so on.
            int quality = 70;
            do {
                if (bstr != null) {
                    bstr.close();
                    quality -= 5;
                }
                bstr = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bstr);

                bytes = bstr.toByteArray();
            } while (maxBytes > 0 && bytes.length >= maxBytes * 1024);

            // Mode "wt" truncates the target, so the new JPEG fully replaces the old content
            // rather than overwriting only its start.
            outputStream = context.getContentResolver().openOutputStream(uri, "wt");
            try {
                outputStream.write(bytes);
            } finally {
                closeQuietly(outputStream);
            }

            // return new bytes
            return bytes;
        } catch (Exception ex) {
            Log2.debugTrace(ex);
            return null;
        }
    }

    /**
     * Does the same two-pass decode on a byte array but applies only the requested-size ratio,
     * with no texture-limit cap, then encodes once as JPEG at quality 70. Returns null on any
     * failure.
     */
    public static byte[] compressImageBytes(byte[] bytes, int reqSize) {
        try {
            // read image
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqSize, reqSize);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

            // convert image to bytes
            ByteArrayOutputStream bstr = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bstr);
            byte[] data = bstr.toByteArray();
            return data;
        } catch (Exception ex) {
            Log2.debugTrace(ex);
            return null;
        }
    }

    /**
     * Reads EXIF from a separate stream on the URI. If it cannot be opened or parsed, the rotation
     * is 0. The bitmap itself is never rotated; only the angle is recorded.
     */
    public static OrientedBitmap orientBitmap(Bitmap originalBmp, Context context, Uri uri) {
        ExifInterface exif = null;

        // try to use exif interface
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                exif = new ExifInterface(inputStream);

                try {
                    inputStream.close();
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
        }

        return exif != null ? applyExifOrientation(originalBmp, exif) : new OrientedBitmap(originalBmp, 0);
    }

    static OrientedBitmap applyExifOrientation(Bitmap originalBmp, ExifInterface exif) {
        int degree;

        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            // Flipped, transposed, transverse and unknown orientations all map to 0 degrees.
            default:
                degree = 0;
                break;
        }

        return new OrientedBitmap(originalBmp, degree);
    }

    /**
     * Each side is scaled and rounded separately, so 1000x750 at 0.5 gives 500x375. Filtering is
     * off, which favours speed over smooth results.
     */
    public static Bitmap scaleBitmap(Bitmap originalBmp, float scaleFactor) {
        int newWidth = Math.round(originalBmp.getWidth() * scaleFactor);
        int newHeight = Math.round(originalBmp.getHeight() * scaleFactor);
        return Bitmap.createScaledBitmap(originalBmp, newWidth, newHeight, false);
    }


    /**
     * An existing file is deleted first, and missing parent directories are created. If either
     * step fails the method returns without writing anything or reporting it. Write errors are
     * logged, not thrown.
     */
    public static void saveBitmapToFile(File file, Bitmap bitmap) {
        if (file.exists()) {
            boolean deleted = file.delete();
            if (!deleted) {
                return;
            }
        } else {
            File dir = file.getParentFile();
            if (!dir.exists()) {
                boolean correctlyMade = dir.mkdirs();
                if (!correctlyMade) {
                    return;
                }
            }
        }

        OutputStream out = null;
        try {
            out = new FileOutputStream(file, false);
            // Quality 100 keeps as much detail as JPEG allows, at the cost of file size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            Log2.error(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    // Nothing to do here
                }
            }
        }
    }

    /**
     * Pairs a bitmap with the clockwise angle from its EXIF data (0, 90, 180 or 270) that the
     * caller still has to apply.
     */
    public static final class OrientedBitmap {
        public final Bitmap bitmap;
        final int rotationDegrees;

        OrientedBitmap(Bitmap bitmap, int rotationDegrees) {
            this.bitmap = bitmap;
            this.rotationDegrees = rotationDegrees;
        }
    }
}
