/*
 * Turns a location fix into share text and sends it. For email, share asks the map for a snapshot
 * and does all its work in the snapshot callback. That callback writes the image as a JPEG file,
 * wraps it in a FileProvider URI and opens a mail composer with the image attached, a body
 * converted by Html.fromHtml and a subject naming the current folder. For text, it opens the SMS
 * app with a plain-text body at once. Other message types are ignored.
 */
package com.telrerix.ui.fragments.map;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;

import androidx.core.content.FileProvider;

import com.telrerix.R;
import com.telrerix.logging.Log2;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.NearbyTrailText;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.LocationFix;
import com.telrerix.util.FormatUtils;
import com.google.android.gms.maps.GoogleMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Helper class for formatting messages and screenshots for
 * sharing location via email and SMS.
 */
public final class ShareHelper {

    /** Build text message to send.
     * @param messageType email, text, etc.
     * @return Text message for sharing location.
     */
    static String buildShareText(Context context, LocationFix location, String messageType) {

        // The timestamp uses the default locale and time zone: abbreviated weekday, day, month,
        // year, 24-hour time and zone offset.
        Calendar currentCal = Calendar.getInstance();
        SimpleDateFormat simpleDate = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z");

        String prefix = context.getString(R.string.time) + ": ";
        String stringDate = simpleDate.format(currentCal.getTime());
        // A missing fix, or one at exactly 0,0, yields just the time and a "not set" line; this
        // early return uses paragraph markup whatever messageType is.
        if ((location == null) || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
            String message = "<p>" + prefix + stringDate + "</p><p></p><p>" + context.getString(R.string.my_location_has_not_been_set);
            return message;
        }
        NearbyTrailText nearby = location.getNearbyIndex();

        String prefixLoc = context.getString(R.string.location) + ": ";
        String locText = nearby.getStartText();
        String prefixMap = context.getString(R.string.google_maps_link_to_my_location);
        // Coordinates are rounded to five places and joined by %2C, the URL-encoded comma, to form
        // the query of a maps link.
        String url = "http://maps.google.com/maps?z=14&t=m&q=" +
                FormatUtils.roundTo(location.getLatitude(), 5) + "%2C" +
                FormatUtils.roundTo(location.getLongitude(), 5);
        Resources res = context.getResources();
        String fromApp = String.format(res.getString(R.string.email_sent_from_the_appname_app), res.getString(R.string.app_name_long));
        String message;
        // Email gets HTML paragraphs, with empty ones as spacers; any other type gets the same
        // parts separated by blank lines.
        if (messageType.equals("email")) {
            message = "<p>" + prefix + stringDate + "</p><p></p><p>"
                    + prefixLoc + locText + "</p><p></p><p>" + prefixMap + url + "</p><p></p><p>" + fromApp + "</p>";
        } else {
            message = prefix + stringDate + "\n\n" + prefixLoc + locText + "\n\n" + prefixMap + url + "\n\n" + fromApp;
        }
        return message;
    }


    static void share(final Context context, GoogleMap googleMap, final LocationFix location, final String messageType) {

        if (messageType.equals("email")) {
            // Get map snapshot then send email once it is captured.
            GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap map) {
                    // Takes screenshot of current map and then sends data.
                    File imagePath = null;

                    try {
                        // Save bitmap to the external files directory
                        File tempFolder = context.getExternalFilesDir("temp");
                        // A fixed file name, so each share overwrites the last screenshot rather
                        // than adding files.
                        String tempImage = tempFolder + "/screenshot.jpg";

                        imagePath = new File(tempImage);

                        if (imagePath.exists()) {
                            imagePath.delete();
                        }

                        imagePath.createNewFile();

                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // Compressed in memory at full quality, then written to the file in one
                        // call.
                        map.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

                        FileOutputStream outputStream = new FileOutputStream(imagePath);

                        outputStream.write(byteArrayOutputStream.toByteArray());
                        outputStream.flush();
                        outputStream.close();
                    } catch (Throwable e) {
                        // Failures are only printed; the email still goes ahead, with the URI
                        // built from whatever path had been set.
                        e.printStackTrace();
                    }

                    Uri imageData = null;
                    if (imagePath != null) {
                        // The authority is the package name plus ".provider"; it must match a
                        // FileProvider declared by the app, or getUriForFile throws.
                        imageData = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imagePath);
                    }

                    String messageBody =  buildShareText(context, location, "email");
                    if (messageBody == null) {
                        messageBody = "";
                    }

                    NavigationManager navManager = AppComponentHolder.getComponent().getNavigationManager();
                    // ACTION_SENDTO with a mailto URI limits the choice to mail apps.
                    final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
                    // Append trail name to subject line.
                    String trailName = navManager.getFolder().getName();
                    Resources res = context.getResources();
                    String messageSubject = String.format(res.getString(R.string.greetings_from_the_trailname), trailName);
                    intent.putExtra(Intent.EXTRA_SUBJECT, messageSubject);
                    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(messageBody));
                    intent.putExtra(Intent.EXTRA_STREAM, imageData);
                    // Lets the receiving mail app read the screenshot's content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        // Starting fails, for example, when no app handles the intent; that
                        // failure is only logged.
                        Log2.debugTrace(e);
                    }
                }
            };

            googleMap.snapshot(callback);

        } else if (messageType.equals("text")) {
            String messageBody = buildShareText(context, location, "text");
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            // smsto with no number opens a messaging app with the body prefilled and no recipient
            // set.
            sendIntent.setData(Uri.parse("smsto:"));
            sendIntent.putExtra("sms_body", messageBody);
            try {
                context.startActivity(sendIntent);
            } catch (Exception e) {
                Log2.debugTrace(e);
            }
        }

    }

}
