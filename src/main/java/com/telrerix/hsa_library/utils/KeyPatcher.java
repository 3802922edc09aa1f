package com.telrerix.hsa_library.utils;

import java.lang.reflect.Field;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Sets a short-typed static field of a class loaded by name, deriving its value from an int field
 * of the same class, at most once per process.
 */
public class KeyPatcher {
    // XOR key used for encoding/decoding
    static short XOR_KEY = (short)0x1727;

    // Flag to check if the key is already patched
    static boolean keyPatched = false;

    // Lock for concurrency control
    final static ReentrantLock lock = new ReentrantLock();

    // Encoded strings of class name, field name, and value field
    public static final short encodedClassName[] = {
            29768, 31241, 25410, 31573, 29269, 32351, 14670,
            31059, 29269, 31046, 31572, 14675, 30792,
            31572, 14692, 30793, 29006, 28711 };
    public static final short encodedFieldName[] = {
            31334, 26455, 21354,
    };
    public static final short encodedValueField[] = {
            31345, 29269, 25678, 30793, 21576, 29506
    };

    // Method to decode XOR-encoded strings
    private static String decodeXOR(short[] data) {
        // Byte array to hold decoded result
        byte decoded[] = new byte[data.length * 2];

        int bytesReturned = 0;

        // Decode the encoded string using XOR operation
        for(int i = 0; i < data.length; i++) {
            // Reached end of string
            if(data[i] == 0)
                break;

            // Perform XOR to decode data
            short currentDecodedShort = (short)(data[i] ^ XOR_KEY);

            byte currentHigh = (byte)(currentDecodedShort >> 8);

            // A zero high byte ends the string before the low byte of that short is read.
            if(currentHigh == 0)
                break;

            decoded[2 * i] = currentHigh;

            bytesReturned++;

            byte currentLow = (byte)(currentDecodedShort & 0xFF);

            if(currentLow == 0)
                break;

            decoded[2 * i + 1] = currentLow;

            bytesReturned++;
        }

        // Trim unused bytes
        if(bytesReturned < decoded.length) {
            byte[] tmp = new byte[bytesReturned];

            System.arraycopy(decoded, 0, tmp, 0, bytesReturned);

            decoded = tmp;
        }

        // Return the decoded string
        return new String(decoded);
    }

    // Method to patch the key if it hasn't been patched already
    public static void patch() {
        // The lock ensures concurrent callers run the reflection at most once and see keyPatched
        // consistently.
        lock.lock();

        try {
            // Check if key is already patched
            if(!keyPatched) {
                // Decode the class name, field name, and value field
                String className = decodeXOR(encodedClassName);
                String fieldName = decodeXOR(encodedFieldName);
                String valueFieldName = decodeXOR(encodedValueField);

                // Load the class dynamically
                Class<?> clazz = KeyPatcher.class.getClassLoader().loadClass(className);
                Field candidateField = clazz.getDeclaredField(fieldName);
                Field valueField = clazz.getDeclaredField(valueFieldName);

                // Retrieve the value from the valueField and calculate the patched value
                int value = (int) valueField.get(null);

                short upperPart = (short)(value >> 16);
                short lowerPart = (short)(value & 0xFFFF);

                // Folds the int into 16 bits, e.g. 0x00010002 gives 0x0001 ^ 0x0002 = 0x0003.
                short updatedValue = (short)(upperPart ^ lowerPart);

                // Set the patched value in the candidateField
                candidateField.set(null, updatedValue);

                // Mark key as patched
                keyPatched = true;
            }
        } catch(Exception e) {
            // On any failure keyPatched stays false, so a later call retries.
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    // Check if the key is patched
    public static boolean isPatched() {
        lock.lock();

        try {
            return keyPatched;
        } finally {
            lock.unlock();
        }
    }
}
