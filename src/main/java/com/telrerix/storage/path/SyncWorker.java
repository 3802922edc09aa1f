/*
 * Finds the device's storage volumes and caches the result. scan reads /proc/mounts, keeping the
 * default external storage path at the front and numbering other vold-backed mounts from 1. It
 * then appends volumes named by environment variables, and removeDuplicates merges entries that
 * point to the same place and drops unmounted ones. A static lock serialises scans across all
 * instances, while each instance keeps its own cache.
 */
package com.telrerix.storage.path;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.telrerix.logging.Log2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class SyncWorker {
	private final static Object lock = new Object();

	private Context context;
	private List<StorageLocation> cachedVolumes;

	public SyncWorker(Context context) {
		this.context = context;
	}

	/**
	 * Every entry added here is unmounted, so it is never kept on its own. It only gives its path
	 * or flags to a matching mounted entry that comes earlier in the list.
	 */
	private static void addEnvironmentVolumes(List<StorageLocation> volumes) {

		Pattern pattern = Pattern.compile("/");
		String envVar;

		String externalStorage = System.getenv("EXTERNAL_STORAGE");
		String secondaryStorage = System.getenv("SECONDARY_STORAGE");
		String emulatedTarget = System.getenv("EMULATED_STORAGE_TARGET");
		// Without EMULATED_STORAGE_TARGET, the primary storage is taken as external, from
		// EXTERNAL_STORAGE or the fixed fallback path; with it, the primary storage is internal.
		if (TextUtils.isEmpty(emulatedTarget)) {
			if (TextUtils.isEmpty(externalStorage)) {
				// fallback for missing environment variables using default External Storage path
				volumes.add(new StorageLocation("/storage/sdcard0", false, false, false, -1));
			} else {
				volumes.add(new StorageLocation(externalStorage, false, false, false, -1));
			}
		} else { // InternalStorage
			// on API 17+ the emulated External Storage path may end with a numeric user directory
			String userDir = "";
			// The last segment of the external storage directory becomes a user subdirectory only
			// when it parses as an integer: "/storage/emulated/0" gives "0" and the path
			// emulatedTarget + "/0".
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				String[] parts = pattern.split(
						Environment.getExternalStorageDirectory().getAbsolutePath());
				String genuineIndex = parts[parts.length - 1];
				boolean isUnnamedStorage = true;
				try {
					Integer.valueOf(genuineIndex);
				} catch (NumberFormatException ignored) {
					isUnnamedStorage = false;
				}

				if (isUnnamedStorage) {
					userDir = genuineIndex;
				}
			}

			if (TextUtils.isEmpty(userDir)) {
				volumes.add(new StorageLocation(emulatedTarget, true, false, false, -1));
			} else {
				volumes.add(new StorageLocation(emulatedTarget + File.separator + userDir, true, false, false, -1));
			}
		}

		if (!TextUtils.isEmpty(secondaryStorage)) {
			// SECONDARY_STORAGE may hold several paths joined by the path separator, and each one
			// becomes its own entry.
			String[] secondary = secondaryStorage.split(File.pathSeparator);
			int count = secondary.length;

			for (int i = 0; i < count; ++i) {
				envVar = secondary[i];
				volumes.add(new StorageLocation(envVar, false, false, false, -1));
			}
		}
	}

	/**
	 * For each entry not yet marked, every later entry with the same canonical path or the same
	 * last name segment is marked duplicate and merged in. The kept path is the one that exists,
	 * failing that the one under /storage/. internal, readOnly, index and mounted take the later
	 * value only where the earlier one is unset or false. The first entry of each group is the one
	 * kept.
	 */
	private static List<StorageLocation> removeDuplicates(List<StorageLocation> list) {
		List<StorageLocation> result = new ArrayList<>();

		for (int i = 0; i < list.size(); i++) {
			StorageLocation v1 = list.get(i);
			if (!v1.duplicate) {

				File f1 = new File(v1.path);
				String canonicalPath = "";

				// If this fails, the canonical path stays empty, so later entries match on name
				// alone.
				try {
					canonicalPath = f1.getCanonicalPath();
				} catch (IOException ignored) {
				}

				String v1Name = f1.getName();

				for (int j = i + 1; j < list.size(); ++j) {
					StorageLocation v2 = list.get(j);
					File f2 = new File(v2.path);
					String v2Name = f2.getName();

					try {
						// If a later entry's canonical path cannot be resolved, that entry is
						// skipped, even when the names match.
						if (!f2.getCanonicalPath().equals(canonicalPath) && !v1Name.equals(v2Name)) {
							continue;
						}
					} catch (IOException e) {
						continue;
					}

					v2.duplicate = true;
					if (!v1.path.equals(v2.path)) {
						if (!f1.exists() && f2.exists()) {
							v1.path = v2.path;
						} else if (!v1.path.contains("/storage/") && v2.path.contains("/storage/")) {
							v1.path = v2.path;
						}
					}

					if (!v1.internal && v2.internal) {
						v1.internal = true;
					}

					if (v1.readOnly == null && v2.readOnly != null) {
						v1.readOnly = v2.readOnly;
					}

					if (v1.index == -1 && v2.index != -1) {
						v1.index = v2.index;
					}

					if (!v1.mounted && v2.mounted) {
						v1.mounted = true;
					}
				}

				// Only mounted entries are returned. An external one moves to /storage/<name> when
				// that directory exists, so "/mnt/media_rw/card" becomes "/storage/card".
				if (v1.mounted) {
					if (!v1.internal) {
						f1 = new File(File.separator + "storage" + File.separator + v1Name);
						if (!v1.path.equals(f1.getAbsolutePath()) && f1.exists()) {
							v1.path = f1.getAbsolutePath();
						}
					}

					result.add(v1);
				}
			}
		}

		return result;
	}

	/**
	 * Unless forced, returns the cached list itself, the same object on every call.
	 */
	public List<StorageLocation> scan(boolean force) {

		synchronized (lock) {

			if (cachedVolumes != null && !force) {
				return cachedVolumes;
			}

			List<StorageLocation> volumes = new ArrayList<>();
			BufferedReader reader = null;

			try {
				String defaultPath = Environment.getExternalStorageDirectory().getPath();
				// Passed below as the internal argument of StorageLocation, so primary storage
				// that cannot be removed counts as internal; that entry is always recorded as
				// mounted.
				boolean mounted = !Environment.isExternalStorageRemovable();
				String state = Environment.getExternalStorageState();
				boolean available = state.equals("mounted") || state.equals("mounted_ro");
				boolean defaultReadOnly = Environment.getExternalStorageState().equals("mounted_ro");
				HashSet<String> existingPoints = new HashSet<>();
				reader = new BufferedReader(new FileReader("/proc/mounts"));
				String line = null;
				int index = 1;
				Log2.debug("StorageScanner", "/proc/mounts");

				while ((line = reader.readLine()) != null) {
					Log2.debug("StorageScanner", line);

					// A /proc/mounts line holds device, mount point, filesystem type and options,
					// separated by spaces. Only the second and fourth tokens are used, and a mount
					// point already seen is skipped.
					if (line.contains("vfat") || line.contains("/mnt")) {
						StringTokenizer tokens = new StringTokenizer(line, " ");
						tokens.nextToken();
						String mountPoint = tokens.nextToken();
						if (!existingPoints.contains(mountPoint)) {
							tokens.nextToken();
							String options = tokens.nextToken();
							List<String> flags = Arrays.asList(options.split(","));
							boolean readOnlyFlag = flags.contains("ro");
							if (mountPoint.equals(defaultPath)) {
								existingPoints.add(defaultPath);
								// Inserted at the front, so removeDuplicates keeps it as the first
								// entry of its group.
								volumes.add(0, new StorageLocation(defaultPath, mounted, true, readOnlyFlag, -1));
							} else if (line.contains("/dev/block/vold")
									&& !line.contains("/mnt/secure")
									&& !line.contains("/mnt/asec")
									&& !line.contains("/mnt/obb")
									&& !line.contains("/dev/mapper")
									&& !line.contains("tmpfs")) {
								// The other vold block-device mounts, except secure, asec, obb,
								// device-mapper and tmpfs lines, become external volumes numbered
								// 1, 2 and so on, in file order.
								existingPoints.add(mountPoint);
								volumes.add(new StorageLocation(mountPoint, false, true, readOnlyFlag, index));
								++index;
							}
						}
					}
				}

				// If /proc/mounts did not list the default path but its state is mounted or
				// mounted_ro, it is still added at the front, with the read-only flag taken from
				// that state.
				if (!existingPoints.contains(defaultPath) && available) {
					volumes.add(0, new StorageLocation(defaultPath, mounted, true, defaultReadOnly, -1));
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException ignored) {
					}
				}
			}

			// If /proc/mounts could not be opened, the list holds only unmounted environment
			// entries, and the cached result is empty.
			addEnvironmentVolumes(volumes);
			cachedVolumes = removeDuplicates(volumes);
			return cachedVolumes;
		}
	}
}
