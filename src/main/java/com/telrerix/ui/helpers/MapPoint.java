/*
 * Holds one map point's title, URL, icon name, notes and visibility as plain mutable fields, set
 * and read through accessors with no validation.
 */
package com.telrerix.ui.helpers;

public class MapPoint {
  private String title;
  private String url;
  private String iconName;
  private String notes;
  private boolean visible;
  private boolean expanded = false;

  public String getTitle() {
    return title;
  }

  public String getUrl() {
    return url;
  }

  public String getIconName() {
    return iconName;
  }

  public String getNotes() {
    return notes;
  }

  public void setTitle(String title1) {
    title = title1;
  }

  public void setUrl(String url1) {
    url = url1;
  }

  public void setIconName(String iconName1) {
    iconName = iconName1;
  }

  public void setVisible(boolean visible1) {
    visible = visible1;
  }

  public void setNotes(String notes1) {
    notes = notes1;
  }
}
