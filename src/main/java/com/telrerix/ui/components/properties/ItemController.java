/*
 * An empty type that ItemBase stores per row through setController. ItemSubMenu casts it to
 * SettingsController.
 */
package com.telrerix.ui.components.properties;

public class ItemController {
}
