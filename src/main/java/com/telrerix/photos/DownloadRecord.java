/*
 * Persists one download of a route's data in the Room table Downloads, with one row per route,
 * data type and storage flag. It tracks the download's status, byte counts and resumable MD5
 * state. Status is a plain int read by the is… methods: 0 idle, 1 completed, 2 downloading, 3
 * paused, 4 size mismatch. size is the installed size and updateSize the size to fetch, so the two
 * differ while an update is pending. route and tag are not stored; update, observe and delete hand
 * the record to the app's DAO and download manager.
 */
package com.telrerix.photos;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.google.gson.Gson;

import com.telrerix.R;
import com.telrerix.waypoints.MapTypeNames;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.tools.digest.Md5State;

import java.util.Date;

@Entity(tableName = "Downloads",
	 primaryKeys = {"route_id", "data_type", "internal_storage"})
public class DownloadRecord {
	// These constants are passed to setAbortCause by the download worker. The status field itself
	// is compared against the literal codes in the is… methods.
	public static int STATUS_NONE = 0;
	public static int STATUS_FAILED = 1;
	public static int STATUS_NO_CONNECTION = 2;
	public static int STATUS_STOPPED = 3;
	public static int STATUS_SIZE_MISMATCH = 4;
	public static int STATUS_MD5_ERROR = 5;

	@ColumnInfo(name = "route_id")
	@NonNull
	private long routeId;

	@ColumnInfo(name = "data_type")
	@NonNull
	private String dataType;

	@ColumnInfo(name = "size")
	private long size;

	@ColumnInfo(name = "update_size")
	private long updateSize;

	@ColumnInfo(name = "status")
	private int status;

	@ColumnInfo(name = "uri")
	private String uri;

	@ColumnInfo(name = "downloaded_time")
	private Date downloadedTime;

	@ColumnInfo(name = "downloaded_size")
	private long downloadedSize;

	@ColumnInfo(name = "hash_calc_state")
	private String hashState;

	@ColumnInfo(name = "abort_cause")
	private int abortCause = 0;

	@ColumnInfo(name = "internal_storage")
	private long internalStorage;

	@Ignore
	private MainRoute route;

	@Ignore
	private Object tag;

	public DownloadRecord() {
	}

	// size is unboxed, so it must not be null. updateSize starts equal to it, so a new record has
	// no pending update. The storage flag is kept as 1 or 0 because it is part of the primary key.
	public DownloadRecord(MainRoute route, String dataType, Long size, boolean internalStorage) {
		this.route = route;
		routeId = route.getId();
		this.dataType = dataType;
		this.size = size;
		this.updateSize = size;
		this.internalStorage = internalStorage ? 1 : 0;
	}

	public MainRoute getRoute() { return route; }

	public long getRouteId() { return routeId; }

	public String getDataType() { return dataType; }

	public long getSize() { return size; }

	public void setStatus(int status) { this.status = status; }

	public int getStatus() { return status; }

	public int getTypeCode() { return MapTypeNames.mapTypeId(dataType); }

	// This reads the Context from the app component. The waypoint photos type gets its own string
	// resource, and every other type is localized through MapTypeNames.
	public String getDisplayName() {
		Context ctx = AppComponentHolder.getComponent().getContext();
		if (dataType.equals("Waypoint photos")) {
			return ctx.getString(R.string.waypoint_photos);
		}
		return MapTypeNames.localizeMapName(ctx, dataType);
	}

	public void setAbortCause(int abortCause) { this.abortCause = abortCause; }

	public int getAbortCause() { return abortCause; }

	public void setUri(String uri) { this.uri = uri; }

	public String getUri() { return uri; }

	// Adopting updateSize as size makes hasUpdate false, and the byte count returns to 0 once the
	// file is in place.
	public void markCompleted() {
		setStatus(1);
		size = updateSize;
		downloadedSize = 0;
	}

	public long getDownloadedSize() { return downloadedSize; }

	public void setDownloadedSize(long downloadedSize) { this.downloadedSize = downloadedSize; }

	public void setUpdateSize(long updateSize) { this.updateSize = updateSize; }

	public void setDownloadedTime(Date downloadedTime) { this.downloadedTime = downloadedTime; }

	public Date getDownloadedTime() { return downloadedTime; }

	public long getUpdateSize() { return updateSize; }

	// Rounds to one decimal place: 1234 of 5000 bytes gives 24.68, times 10 is 246.8, which rounds
	// to 247, divided by 10 is 24.7. A zero updateSize returns 0 instead of dividing.
	public float getPercentComplete() {
		if (updateSize != 0) {
			return Math.round(downloadedSize * 100f / updateSize * 10f) / 10f;
		}
		return 0;
	}

	public void reset() {
		setStatus(0);
		downloadedSize = 0;
	}

	public void setRouteId(long routeId) { this.routeId = routeId; }

	public void setDataType(String dataType) { this.dataType = dataType; }

	public void setSize(Long size) { this.size = size; }

	public void setHashState(String hashState) { this.hashState = hashState; }

	public String getHashState() { return hashState; }

	// The MD5 state is kept as Gson JSON in a single text column so an interrupted download can
	// resume hashing. getHashData returns null when no state is stored.
	public void setHashFromState(Md5State hashData) { hashState = new Gson().toJson(hashData); }

	public Md5State getHashData() { return hashState == null ? null : new Gson().fromJson(hashState, Md5State.class); }

	public boolean isCompleted() { return status == 1; }

	public boolean isDownloading() { return status == 2; }

	public boolean isIdle() { return status == 0; }

	public boolean isPaused() { return status == 3; }

	public boolean isSizeMismatch() { return status == 4; }

	public boolean hasUpdate() { return updateSize != size ; }

	public boolean isWaypointPhotos() { return dataType.equals("Waypoint photos"); }

	// Uses the same formula and rounding as getPercentComplete.
	public float getProgress() {
		if (updateSize != 0) {
			return Math.round(downloadedSize * 100f / updateSize * 10f) / 10f;
		}
		return 0;
	}

	public LiveData<Void> observe(){
		return AppComponentHolder.getComponent().getDownloadManager().startMapDownload(this);
	}

	public void setInternalStorage(long internalStorage) { this.internalStorage = internalStorage; }

	public long getInternalStorage() { return internalStorage; }

	public Object getTag() { return tag; }

	public void setTag(Object tag) { this.tag = tag; }

	public void update() {
		AppComponentHolder.getComponent().getAppDatabase().userDao().update(this);
	}

	// Copies the persisted columns except dataType and updateSize; route and tag are left
	// unchanged.
	public void copyFrom(DownloadRecord src) {
		this.size = src.size;
		this.routeId = src.routeId;
		this.uri = src.uri;
		this.status = src.status;
		this.downloadedTime = src.downloadedTime;
		this.downloadedSize = src.downloadedSize;
		this.hashState = src.hashState;
		this.abortCause = src.abortCause;
		this.internalStorage = src.internalStorage;
	}


	public void delete() {
		AppComponentHolder.getComponent().getDownloadManager().stopTask(this);
	}
}
