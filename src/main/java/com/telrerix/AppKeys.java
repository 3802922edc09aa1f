/*
 * Keeps every key of the build as a public static short array; the arrays are only declared here
 * and are read elsewhere.
 */
package com.telrerix;

/**
 * This build's keys, each encoded in the form that ConfigDecoder.decodeWithConfig reads (see
 * KeyPatcher for what makes it able to read them). They hold values for runs on this machine: the
 * password of the encrypted preferences (keyData) and the key pair of the local S3 stand-in.
 * The Parse connection comes from the backend configuration (BackendConfigProvider), so the Parse
 * fields, like the other keys, are empty.
 */
public final class AppKeys {
    /**
     * final fixes only the array reference, so every caller shares one mutable array and a write
     * to an element would be seen everywhere.
     */
    public static final short[] keyData = {
            19483, 17173, 19545, 17425, 22105, 20501, 21255, 22299, 21008 };

    public static final short[] encodedParseUrl = {};
    public static final short[] encodedParseAppId = {};
    public static final short[] encodedParseClientKey = {};

    public static final short[] appsFlyerKey = {};
    public static final short[] purchaseKey = {};
    public static final short[] MAILCHIMP_SDK_KEY = {};

    public static final short[] ENCODED_ACCESS_KEY = {
            19483, 17173, 19477, 17175, 17671, 21279, 17677 };
    public static final short[] ENCODED_SECRET_KEY = {
            19483, 17173, 19463, 17687, 21009, 21535, 17677 };
}
