/*
 * Gives each installation a stable UUID, kept in shared preferences and cached in memory. On first
 * use it reads the stored string. If that is missing or does not parse, it makes a random UUID and
 * commits it synchronously, so later launches get the same value.
 */
package com.telrerix.internals.tools;

import android.content.Context;

import com.telrerix.di.AppComponentHolder;

import java.util.UUID;

public final class DeviceIdentity {
    /**
     * Volatile, so a value assigned under the class lock is seen by threads that then take the
     * unlocked fast path.
     */
    protected volatile static UUID deviceId = null;

    public static UUID getDeviceId() {
        if (deviceId == null) {
            synchronized (DeviceIdentity.class) {
                Context context = AppComponentHolder.getComponent().getContext();

                //try to get from storage
                try {
                    String deviceIdInSettings = context.getSharedPreferences("device_id.xml", 0).getString("device_id", null);
                    if (deviceIdInSettings != null)
                        deviceId = UUID.fromString(deviceIdInSettings);
                } catch (Exception ex) {
                }

                //if not found in storage, use a random one
                if (deviceId == null) {
                    deviceId = UUID.randomUUID();
                    // commit writes synchronously, so the id is on disk before it is returned.
                    context.getSharedPreferences("device_id.xml", 0).edit().putString("device_id", deviceId.toString()).commit();
                }
            }
        }
        return deviceId;
    }

    /**
     * Removes the hyphens, turning the 36-character form into 32 hex digits.
     */
    public static String toPlainString(UUID uuid) {
        return uuid.toString().replace("-", "");
    }
}
