/*
 * Keeps the list of storage volumes and manages write access to the external volume. The
 * constructor queues a scan on the disk IO executor, and volumes stays null until loadVolumes
 * stores the SyncWorker result, so callers go through ensureLoaded or reload and act in the
 * callback. Below Android M the external volume is reached by its file path; from M on it is
 * reached through the document tree URI built by getTreeUri. requestWriteAccess asks for the
 * runtime permission (request code 107) or for tree access (request code 110), and
 * onActivityResult keeps the granted tree permission.
 */
package com.telrerix.storage.path;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.system.Os;
import android.system.StructStatVfs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import com.telrerix.R;
import com.telrerix.logging.Log2;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.util.FileUtils;
import com.telrerix.ui.dialogs.DialogUtils;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StorageManager {

	public interface Callback {
		void onComplete();
	}

	private Context context;
	private SyncWorker scanner;
	private List<StorageLocation> volumes;

	public StorageManager(Context context, SyncWorker scanner) {
		this.context = context;
		this.scanner = scanner;

		scheduleLoad(null, false);
	}

	// region public methods

	public boolean hasWritePermission() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		} else {
			return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED;
		}
	}

	/**
	 * Shares the lock with loadVolumes, so the callback either runs at once because volumes is
	 * set, or is handed to a new background load and runs on the disk IO thread.
	 */
	public void ensureLoaded(Callback callback) {
		synchronized (this) {
			if (volumes == null) {
				scheduleLoad(callback, false);
			} else if (callback != null) {
				callback.onComplete();
			}
		}
	}

	/**
	 * The passed volume only chooses the branch; the external target checked is the first
	 * non-internal entry in volumes. Below M that is File.canWrite on its path; from M on it is
	 * DocumentFile.canWrite on the tree URI, and false when no DocumentFile is made.
	 */
	public boolean canWrite(StorageLocation volume) {
		if (!hasWritePermission()) {
			return false;
		} else {
			boolean canWrite = false;
			Uri treeUri;
			if (!volume.internal) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					// older Android versions write to the SD card directly
					StorageLocation externalVolume = this.getExternalVolume();
					if (externalVolume == null) {
						return canWrite;
					}

					canWrite = externalVolume.getFile().canWrite();
				} else {
					// newer Android versions write through the document tree of the SD card
					treeUri = this.getTreeUri();
					DocumentFile documentFile = DocumentFile.fromTreeUri(this.context, treeUri);
					if (documentFile != null) {
						canWrite = documentFile.canWrite();
					}
				}
			} else {
				// InternalStorage always works
				canWrite = true;
			}

			return canWrite;
		}
	}

	/**
	 * Gives the app data directory on the external volume, the root plus
	 * "/Android/data/<package>". Below M it is a directory child of the volume's absolute path;
	 * from M on it is a child of the tree URI. The result is null when there is no external volume
	 * or tree URI.
	 */
	public StorageFile getRootDocument() {
		StorageFile result = null;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

			StorageLocation volume = getExternalVolume();
			if (volume == null) {
				return null;
			}

			return StorageFile.createDirectoryChild(context, volume.getFile().getAbsolutePath(),
					StorageUtils.getAppDataPath(context));

		} else {
			Uri treeUri = getTreeUri();
			if (treeUri != null) {
				result = StorageFile.getChild(context, treeUri, StorageUtils.getAppDataPath(context));
			}
		}
		return result;
	}

	/**
	 * Internal volumes report FileUtils.getAvailableStorage. External ones need Lollipop for the
	 * descriptor-based query; otherwise the result is null, meaning unknown.
	 */
	public Long getFreeSpace(StorageLocation volume) {
		if (volume.internal) {
			return FileUtils.getAvailableStorage();

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return getSafFreeSpace();
		}

		return null;
	}

	/**
	 * Returns a copy, so callers can iterate or change it without touching the shared list.
	 */
	public synchronized List<StorageLocation> getVolumes() {
		return new ArrayList<>(volumes);
	}

	/**
	 * True only for request code 107, the code requestPermission uses, with exactly one granted
	 * result.
	 */
	public boolean isPermissionGranted(int permission, @NonNull int[] grantResult) {
		if (permission == 107
				&& grantResult.length == 1
				&& grantResult[0] == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}

	/**
	 * Takes persistable read and write access to the document tree picked by the user.
	 */
	public final boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Acts only on request code 110, the code requestAccess passes, with a successful result.
		// The persistable grant lets the app keep the tree access across process restarts.
		if (requestCode == 110
				&& resultCode == Activity.RESULT_OK) {
			Uri treeUri = intent.getData();
			Log2.debug("StorageBrowser", "onActivityResult(): treeUri = " + treeUri.toString());

			context.getContentResolver().takePersistableUriPermission(
					treeUri,
					Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Log2.debug("StorageBrowser", "onActivityResult(): takePersistableUriPermission("
					+ treeUri.toString()
					+ ")");
			return true;
		} else {
			return false;
		}
	}

	public void reload(StorageManager.Callback calback) {
		scheduleLoad(calback, true);
	}

	public void requestPermission(Fragment fragment) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& !hasWritePermission()) {
			String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
			fragment.requestPermissions(permission, 107);
		}
	}

	/**
	 * Below M, or once the permission is granted, internal volumes need nothing more. External
	 * ones start requestAccess only when a DocumentFile exists for the tree and cannot be written.
	 */
	public void requestWriteAccess(StorageLocation volume, Fragment fragment) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& !hasWritePermission()) {
			requestPermission(fragment);
		} else if (!volume.internal) {
			DocumentFile documentFile = DocumentFile.fromTreeUri(context, getTreeUri());

			if (documentFile != null && !documentFile.canWrite()) {
				requestAccess(volume, fragment);
			}
		}
	}

	// endregion

	// region private methods

	private Long getSafFreeSpace() {
		// The first non-internal volume only decides whether to query; the figure itself comes
		// from the tree that getTreeUri builds.
		StorageLocation targetDir = null;
		Iterator<StorageLocation> iterator = volumes.iterator();

		while (iterator.hasNext()) {
			StorageLocation volume = iterator.next();
			if (!volume.internal) {
				targetDir = volume;
				break;
			}
		}

		Long freeSpace;
		if (targetDir == null) {
			freeSpace = null;
		} else {
			try {
				Uri treeUri = getTreeUri();
				if (treeUri != null) {
					// free space of the volume read through the file descriptor of its document tree
					Context applicationContext = context;
					ContentResolver resolver = applicationContext.getContentResolver();
					ParcelFileDescriptor fileDescriptor = resolver.openFileDescriptor(treeUri, "r");
					try {
						FileDescriptor fd = fileDescriptor.getFileDescriptor();
						// Free bytes are free blocks times block size: for example, 1000 blocks of
						// 4096 bytes give 4096000. Any exception, like a missing tree URI, leads
						// to null.
						StructStatVfs stats = Os.fstatvfs(fd);
						freeSpace = stats.f_bfree * stats.f_bsize;
						return freeSpace;
					} finally {
						fileDescriptor.close();
					}
				}
			} catch (Exception ignored) {
			}

			freeSpace = null;
		}

		return freeSpace;
	}

	/**
	 * Builds the external-storage provider root URI from the volume name, turns "/root/" into
	 * "/tree/", appends %3A when absent and returns the URI of the tree's root document. For a
	 * volume named "card", the tree string ends in "/tree/card%3A".
	 */
	private Uri getTreeUri() {
		StorageLocation volume = getExternalVolume();
		if (volume == null) {
			return null;
		}

		String treeUri = DocumentsContract.buildRootUri(
				"com.android.externalstorage.documents", volume.getName()).toString();
		String treeString = treeUri.replace("/root/", "/tree/");
		if (!treeString.endsWith("%3A")) {
			treeString = treeString + "%3A";
		}
		return DocumentsContract.buildDocumentUriUsingTree(Uri.parse(treeString),
				DocumentsContract.getTreeDocumentId(Uri.parse(treeString)));
	}

	/**
	 * The lock lets only one load run at a time, and a non-forced load skips the scan when volumes
	 * is already set. The callback runs outside the lock.
	 */
	private void loadVolumes(boolean force, StorageManager.Callback callback) {

		synchronized (this) {

			if (force || volumes == null) {
				volumes = scanner.scan(force);
			}
		}

		if (callback != null) {
			callback.onComplete();
		}
	}

	/**
	 * Loads run on the disk IO executor, so callers never wait on the /proc/mounts scan.
	 */
	private void scheduleLoad(final Callback callback, final boolean force) {
		AppComponentHolder.getComponent().getExecutors().diskIO()
				.execute(() -> loadVolumes(force, callback));
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void requestAccess(StorageLocation volume, Fragment fragment) {
		Activity activity = fragment.getActivity();
		if (activity == null) {
			return;
		}

		Intent intent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			android.os.storage.StorageManager manager = context.getSystemService(
					android.os.storage.StorageManager.class);
			if (manager == null) {
				return;
			}

			StorageVolume storageVolume = null;
			Iterator<StorageVolume> iterator = manager.getStorageVolumes().iterator();
			// If no UUID matches, the loop leaves storageVolume null, and the check below ends the
			// request.
			while (true) {
				if (!iterator.hasNext()) {
					storageVolume = null;
					break;
				}

				storageVolume = iterator.next();
				if (storageVolume.getUuid() != null
						&& storageVolume.getUuid().equals(volume.getName())) {
					break;
				}
			}

			if (storageVolume == null) {
				return;
			}

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				intent = storageVolume.createAccessIntent(null);
			} else {
				intent = storageVolume.createOpenDocumentTreeIntent();
			}

			if (intent == null) {
				return;
			}

			// The result comes back with request code 110 and is handled by onActivityResult.
			activity.startActivityForResult(intent, 110);

		} else {
			DialogUtils.showMessageWithDismiss(
				activity,
				context.getString(R.string.hint),
				context.getString(R.string.select_sdcard_tip, context.getString(R.string.app_name)),
				() -> {
					fragment.startActivityForResult(
							new Intent("android.intent.action.OPEN_DOCUMENT_TREE"),
							110
					);
				}
			);
		}
	}

	@Nullable
	private StorageLocation getExternalVolume(){
		for (StorageLocation volume: volumes) {
			if (!volume.internal) {
				return volume;
			}
		}

		return null;
	}

	// endregion
}
