/*
 * Holds one old app's name, id, expected signature, version code and install state. The state
 * starts as NotInstalled and the version code as 0 until OldAppImporter sets them after finding
 * the installed package. The package name is derived from the id: the id "pacificnorthwesttrail"
 * gets the com.telrerix prefix, every other id the other prefix.
 */
package com.telrerix.oldapps;

public class OldAppInfo {
  private String name;
  private String id;
  private String packageName;
  private String signature;

  private int versionCode;

  private AppInstallState state;

  public OldAppInfo(String title, String routeId, String sig) {
    name = title;
    id = routeId;
    signature = sig;
    state = AppInstallState.NotInstalled;

    // findOldApp strips both prefixes, so an id taken from either package name rebuilds the same
    // package name here.
    if (id.equals("pacificnorthwesttrail"))
      packageName = "com.telrerix." + routeId;
    else
      packageName = "com.highsierraattitude." + routeId;
  }

  public AppInstallState getState() {
    return state;
  }

  public String getName() {
    return name;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getId() {
    return id;
  }

  public String getSignature() {
    return signature;
  }

  public int getVersionCode() {
    return versionCode;
  }

  public void setState(AppInstallState state) {
    this.state = state;
  }

  public void setVersionCode(int versionCode) {
    this.versionCode = versionCode;
  }
}
