/*
 * Install states of an old app; sortApps in OldAppImporter ranks them in the declared order
 * Installed, UpdateAvailable, NotInstalled.
 */
package com.telrerix.oldapps;

public enum AppInstallState {
  Installed, UpdateAvailable, NotInstalled
}
