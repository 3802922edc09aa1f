/*
 * Rebuilds a string from shorts: each one is XORed with Config.mAppDM and split into its high byte
 * and then its low byte, so 0x4142 after the XOR gives the bytes 0x41 and 0x42.
 */
package com.telrerix.hsa_library.utils;

import com.telrerix.internals.tools.Config;

public final class ConfigDecoder {

    public static String decodeWithConfig(short[] encoded) {
        if(Config.mAppDM == 0)
            return null;

        byte decoded[] = new byte[encoded.length * 2];

        int bytesReturned = 0;

        for (int i = 0; i < encoded.length; i++) {
            short currentDecodedShort = (short) (encoded[i] ^ Config.mAppDM);

            byte currentHigh = (byte) (currentDecodedShort >> 8);

            // A zero high byte ends the string. A zero low byte is dropped only in the last
            // element; anywhere else it stays in the output as a NUL character.
            if (currentHigh == 0) {
                break;
            }

            decoded[2 * i] = currentHigh;

            bytesReturned++;

            byte currentLow = (byte) (currentDecodedShort & 0xFF);

            if (currentLow == 0 && i == encoded.length - 1) {
                break;
            }

            decoded[2 * i + 1] = currentLow;

            bytesReturned++;
        }

        if (bytesReturned < decoded.length) {
            byte[] tmp = new byte[bytesReturned];

            System.arraycopy(decoded, 0, tmp, 0, bytesReturned);

            decoded = tmp;
        }

        return new String(decoded);
    }
}
