/*
 * Subclasses the AndroidX FileProvider and adds no behavior of its own.
 */
package com.telrerix.ui.helpers;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
