package com.telrerix.hsa_library.utils;

/** @noinspection JniMissingFunction*/
public final class NativeLibraryJniInterfaces {
    // Implemented in the native library
    public static native double[][] getAllCoords(String path);
}
