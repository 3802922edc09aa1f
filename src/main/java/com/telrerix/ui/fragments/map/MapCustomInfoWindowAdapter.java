/*
 * Supplies the content of marker info windows from one inflated layout that is refilled for each
 * marker. Returning null from getInfoWindow keeps the map's default frame, and getInfoContents
 * binds the marker's MapMarkerItem tag into the title and up to three text lines before returning
 * the shared view.
 */
package com.telrerix.ui.fragments.map;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;
import com.telrerix.ui.helpers.MapPoint;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MapCustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
  @BindView(R.id.title) TextView titleTextView;
  @BindView(R.id.alternate_id) TextView alternateIdTextView;
  @BindView(R.id.snippet1) TextView line1TextView;
  @BindView(R.id.snippet2) TextView line2TextView;
  @BindView(R.id.snippet3) TextView line3TextView;

  /**
   * Inflated once and reused for every marker, so a row's visibility carries over to the next
   * marker unless that bind changes it.
   */
  private View infoWindowView;

  MapCustomInfoWindowAdapter(Activity activity) {
    infoWindowView = activity.getLayoutInflater().inflate(R.layout.infowindow_layout, null);
    ButterKnife.bind(this, infoWindowView);
  }

  /**
   * Stops without changes when the marker, its tag or the tag's wrapper is null. Trail markers
   * show the marker title and the helper's title, then URL and icon name rows that are hidden when
   * null; other markers always hide the second row.
   */
  private void bindInfoWindow(Marker marker) {
    if (marker == null) return;
    if (marker.getTag() == null) return;

    MapMarkerItem item = (MapMarkerItem) marker.getTag();
    if (item == null) return;
    RouteItemHolder val = item.getWrapper();

    if (val == null) return;

    if (MapMarkersController.isTrailMarker(val.helper)) {
      titleTextView.setText(marker.getTitle());
      line1TextView.setText(val.helper.getTitle());
      String webUrl = val.helper.getUrl();
      if (webUrl == null) {
        line2TextView.setVisibility(View.GONE);
      }
      else {
        line2TextView.setVisibility(View.VISIBLE);
        line2TextView.setText(webUrl);
      }

      if (val.helper.getIconName() == null)
        line3TextView.setVisibility(View.GONE);
      else {
        line3TextView.setVisibility(View.VISIBLE);
        line3TextView.setText(val.helper.getIconName());
      }
    } else {
      line2TextView.setVisibility(View.GONE);

      String text = marker.getTitle();                // this is title
      if (text != null) titleTextView.setText(text);
      MapPoint point = val.helper;
      if (point == null) line2TextView.setVisibility(View.GONE);
      else {
        String snip1 = point.getTitle();
        String snip2 = point.getUrl();

        if (" ".equals(snip1)) {
          snip1 = snip2;
          snip2 = " ";
        }

        if (snip1 != null) line1TextView.setText(snip1);
        if (snip2 != null) {
          if (!snip2.equals(" ")) {
            line3TextView.setVisibility(View.VISIBLE);
            line3TextView.setText(snip2);
          } else line3TextView.setVisibility(View.GONE);
        } else line3TextView.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public View getInfoContents(Marker marker) {
    bindInfoWindow(marker);

    return infoWindowView;
  }

  @Override
  public View getInfoWindow(Marker marker) {
    return null;
  }
}
