/*
 * Downloads one route's zip, either waypoint photos or one map type, from S3 into a temporary
 * file, then verifies it and moves it into place. start posts download onto the network executor.
 * download resolves local paths, finds the object by listing the bucket, streams it with resume by
 * byte range, checks the MD5 against the ETag, renames the temp file and refreshes the archive.
 * Pause, stop and cancel only set volatile flags, which shouldStop turns into a record status
 * between steps and which the read loop polls. Progress and the result go to the notification and
 * the Listener, and the record is saved through the DAO.
 */
package com.telrerix.photos;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.annotation.WorkerThread;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.telrerix.AppKeys;
import com.telrerix.R;
import com.telrerix.logging.Log2;
import com.telrerix.zip.ArchiveOpener;
import com.telrerix.storage.path.StorageFile;
import com.telrerix.hsa_library.utils.ConfigDecoder;
import com.telrerix.internals.database.dao.DownloadDao;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.internals.tools.digest.Md5Digest;
import com.telrerix.internals.tools.digest.Md5State;
import com.telrerix.util.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.Locale;

class DownloadWorker {
	private static final String TAG = "h";

	private Context context;
	private PhotoStorage storage;
	private ArchiveOpener extractor;
	private AppExecutors executors;
	private DownloadDao downloadDao;
	private DownloadRecord download;
	private Listener listener;
	private DownloadNotification notifier;

	/**
	 * running changes under the object's lock so pauseDownload and stopDownload can tell whether a
	 * run is active that will report its own finish.
	 */
	private volatile boolean running;
	private volatile boolean paused;
	private volatile boolean aborted;
	private volatile boolean cancelled;
	/**
	 * String resource passed to onFinished; 0 means no error message.
	 */
	@StringRes private int errorRes;
	private String bucket;
	private String key;
	private String fileSuffix;
	private MainRoute route;
	private AmazonS3 s3Client;
	private StorageFile targetDir;
	private StorageFile tempFile;
	private String fileName;

	/**
	 * MD5 over the whole file, seeded with the saved state when resuming.
	 */
	private Md5Digest digest;

	/**
	 * Filled by initS3AndFindObject from the listed object whose key ends with fileSuffix.
	 */
	private String remotePath;
	private Long remoteSize;
	private String remoteETag;

	DownloadWorker(Context context, PhotoStorage storage, ArchiveOpener extractor, AppExecutors executors, DownloadDao downloadDao, DownloadRecord record, Listener listener) {
		this.context = context;
		this.storage = storage;
		this.extractor = extractor;
		this.executors = executors;
		this.downloadDao = downloadDao;
		download = record;
		this.listener = listener;
		notifier = new DownloadNotification(context, record);
	}

	/**
	 * Records why the run ended; shouldStop then turns the abort into paused or idle depending on
	 * the bytes already saved.
	 */
	private void abort(int cause) {
		aborted = true;
		download.setAbortCause(cause);
	}

	@WorkerThread
	private void download() {
		// A pause, stop or cancel that arrived before the run began ends it here without any
		// network access.
		if (shouldStop()) {
			notifier.stop();
			listener.onFinished(this, 0);
			return;
		}

		synchronized (this) {
			running = true;
		}

		notifier.start();
		listener.onStarted(this);

		try {
			paused = false;

			if (!initDownloadPaths()) {
				abort(DownloadRecord.STATUS_FAILED);
				return;
			}

			if (isRestartRequired()) {
				download.setStatus(4);

				notifyProgress();

				initS3AndFindObject();

				if (shouldStop()) return;

				downloadFromS3();

				if (shouldStop()) return;

				notifyProgress();

				verifyMd5();

				if (shouldStop()) return;
			}

			downloadDao.insert(download);
			notifyProgress();

			//download has finished correctly here

			targetDir.deleteChildrenExcept("downloading.tmp");

			// Older files in the target directory were just removed, so the temp file can take the
			// final name. A failed rename ends the run as failed.
			if (!tempFile.rename(fileName)) {
				abort(DownloadRecord.STATUS_FAILED);
				return;
			}

			// Only zip names get their archive refreshed; both names set in initDownloadPaths end
			// in .zip.
			if (fileName.toLowerCase().endsWith(".zip")) {
				StorageFile unzipFile = StorageFile.getFile(targetDir, fileName);
				extractor.refreshArchive(unzipFile.getAbsolutePath());
			}

			download.markCompleted();
			notifyProgress();

		} finally {
			// A run that ends still marked downloading without an abort, for example after an
			// uncaught exception, falls back to idle with the generic download error.
			synchronized (this) {
				if (download.isDownloading() && !aborted) {
					download.setStatus(0);
					if (errorRes == 0) {
						errorRes = R.string.download_error;
					}
				}
				running = false;
			}

			// Called only for its side effect of turning a pause, stop or cancel flag into the
			// status that is saved next.
			shouldStop();

			downloadDao.insert(download);
			notifier.stop();
			listener.onFinished(this, errorRes);
		}
	}

	/**
	 * Cancel is checked first and always leaves the record idle. Pause and abort leave it paused
	 * (3) if any bytes are saved, so a later run can resume, and idle otherwise.
	 */
	private synchronized boolean shouldStop() {
		if (cancelled) {
			download.setStatus(0);
			return true;
		}
		else if (paused) {
			if (download.getDownloadedSize() == 0) {
				download.setStatus(0);
			}
			else {
				download.setStatus(3);
			}
			return true;
		}
		else if (aborted) {
			if (download.getDownloadedSize() == 0) {
				download.setStatus(0);
			}
			else {
				download.setStatus(3);
			}
			return true;
		}
		return false;
	}

	private void downloadFromS3() {
		InputStream is = null;
		boolean isSocketTimeout = false;

		try {
			GetObjectRequest getObjectRequest = new GetObjectRequest(bucket, remotePath);

			// The download resumes only when the temp file is exactly as long as the saved count.
			// With 3000 saved and a 3000-byte file, the request asks for bytes from 3000 on and
			// the file is appended. With a 2500-byte file, the whole object is fetched again.
			long pos = download.getDownloadedSize();

			if (pos > 0 && tempFile.exists() && tempFile.getLength() == pos) {
				getObjectRequest.setRange(download.getDownloadedSize());
			}

			S3Object object = s3Client.getObject(getObjectRequest);
 			// Checked after the request, since a pause or stop may arrive while getObject is
 			// waiting.
 			if (shouldStop()) {
				return;
			}

			download.setAbortCause(DownloadRecord.STATUS_NONE);

			Md5State hashData = download.getHashData();

			// A length mismatch also drops the saved count and hash state. Any fresh start
			// discards loaded state so the digest begins empty.
			if (tempFile.getLength() != pos) {
				pos = 0;
				download.setDownloadedSize(0);
				download.setHashFromState(null);
			}
			if (pos == 0) {
				hashData = null;
			}

			digest = new Md5Digest(hashData);

			float prevPercentCompleted = download.getProgress();

			is = object.getObjectContent();
			OutputStream os = tempFile.openOutputStream(pos > 0);
			if (os == null) {
				abort(DownloadRecord.STATUS_FAILED);
				return;
			}
			byte[] buffer = new byte[8192];
			long prevUi = System.currentTimeMillis();

			download.setStatus(2);
			downloadDao.insert(download);
			notifyProgress();

			int len;
			// The flags are polled after each 8 KB read, so a pause or cancel takes effect within
			// one buffer.
			while ((len = is.read(buffer)) != -1 && !cancelled && !paused && !aborted) {
				os.write(buffer, 0, len);
				pos += len;
				digest.update(buffer, 0, len);
				download.setDownloadedSize(pos);
				// Progress is pushed only when it rose by more than 0.1 points and over 200 ms
				// passed, or the clock went back. For a 10,000,000-byte object that needs more
				// than 10,000 new bytes.
				float currentPercentCompleted = pos * 100f / remoteSize;
				if (currentPercentCompleted - prevPercentCompleted > 0.1f) {
					long ui = System.currentTimeMillis();
					long timeInMillis = ui - prevUi;
					if (timeInMillis > 200 || timeInMillis < 0) {
						notifyProgress();

						prevUi = ui;
						prevPercentCompleted = currentPercentCompleted;
					}
				}
			}

			os.flush();
			os.close();

			if (!shouldStop()) {
				// A stream that ended early counts as a size mismatch while the network is up, and
				// as a lost connection when it is down.
				if (pos < remoteSize) {
					if (NetworkUtils.isNetworkConnected(context)) {
						Log2.debug(TAG, "Downloaded data is not equal to amazonFileSize: " + fileSuffix);
						abort(DownloadRecord.STATUS_SIZE_MISMATCH);
					} else {
						Log2.debug(TAG, "Downloading is aborted - no Internet connection: " + fileSuffix);
						abort(DownloadRecord.STATUS_NO_CONNECTION);
					}
				}
			}

		} catch (AmazonClientException e) {
			// Only logged here; the finally block aborts as a lost connection if no stream or hash
			// state was obtained.
			Log2.error(TAG, "AmazonClientException is key " + key + " \n" + e.getMessage());

		} catch (IOException e) {
			String errorText = e.toString().toLowerCase(Locale.US);

			// Timeouts are flagged for the finally block; any other I/O error aborts as a lost
			// connection at once.
			if (e instanceof SocketTimeoutException || errorText.contains("connection timed out")) {
				isSocketTimeout = true;
				Log2.error(TAG, "IOException for key " + key + " \n" + e.getMessage());
			} else {
				abort(DownloadRecord.STATUS_NO_CONNECTION);
			}
		} finally {
			// unless already stopped, a timeout or a missing hash state counts as a lost connection
			if (!shouldStop()) {
				if (isSocketTimeout || is == null || digest == null || digest.getState() == null) {
					abort(DownloadRecord.STATUS_NO_CONNECTION);
				}
			}

			// The hash state is saved even after a failure so a later run can continue the MD5
			// from the saved byte count.
			if (digest != null) {
				download.setHashFromState(digest.getState());
			}

			if (is != null) {
				try {is.close();} catch (IOException ignored) {}
			}
		}
	}

	private void initS3AndFindObject() {
		BasicAWSCredentials credentials = new BasicAWSCredentials(
			ConfigDecoder.decodeWithConfig(AppKeys.ENCODED_ACCESS_KEY),
			ConfigDecoder.decodeWithConfig(AppKeys.ENCODED_SECRET_KEY));
		// Up to three retries, with 20-second connect and socket timeouts.
		ClientConfiguration configuration = new ClientConfiguration()
			.withMaxErrorRetry(3)
			.withConnectionTimeout(20000)
			.withSocketTimeout(20000);

		s3Client = new AmazonS3Client(credentials, configuration);
		// Buckets with this name prefix are sent to a fixed regional endpoint.
		if (route.getS3BucketName().startsWith("com.activewayz")) {
			s3Client.setEndpoint("https://s3-ap-southeast-2.amazonaws.com");
		}

		if (shouldStop()) return;

		ListObjectsRequest objectListRequest = new ListObjectsRequest()
			.withBucketName(bucket)
			.withPrefix(key);
		
		remotePath = null;
		remoteSize = null;

		if (shouldStop()) return;

		try {
			ObjectListing objectListing = s3Client.listObjects(objectListRequest);
			// Only the first page of the listing is searched, and the first key ending with
			// fileSuffix wins.
			for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
				String s3Key = objectSummary.getKey();
				if (s3Key.endsWith(fileSuffix)) {
					remotePath = s3Key;
					remoteSize = objectSummary.getSize();
					remoteETag = objectSummary.getETag();
					break;
				}
			}
			objectListRequest.setMarker(objectListing.getNextMarker());
		} catch (AmazonClientException e) {
			// When offline, a listing failure is reported as a lost connection with its own
			// message. Otherwise it is a plain failure.
			if (NetworkUtils.isNetworkConnected(context)) {
				Log2.error(e);
				abort(DownloadRecord.STATUS_FAILED);
			}
			else {
				errorRes = R.string.no_intent_message;
				abort(DownloadRecord.STATUS_NO_CONNECTION);
			}
			return;
		}

		if (shouldStop()) return;
		
		if (remotePath == null) {
			Log2.error(TAG, "Empty amazonFilePath");
			abort(DownloadRecord.STATUS_FAILED);
			return;
		}

		if (remoteSize == null) {
			Log2.error(TAG, "amazonSize is null");
			abort(DownloadRecord.STATUS_FAILED);
			return;
		}
		
		if (remoteETag == null) {
			Log2.error(TAG, "amazonETag is null");
			abort(DownloadRecord.STATUS_FAILED);
			return;
		}
		
		// While an update is pending, the expected size follows the size found on S3, so the
		// progress and length checks use the real object size.
		if (download.hasUpdate() && download.getUpdateSize() != remoteSize) {
			Log2.error(TAG, "File size on amazon is not equal to update size: " + download.getDisplayName());
			download.setUpdateSize(remoteSize);
		}
	}

	private boolean initDownloadPaths() {
		route = download.getRoute();
		bucket = route.getS3BucketName();
		key = route.getName();
		key += "/";

		// Photos come from <route name>/AndroidPhotos as photos_1.zip and are saved as photos.zip.
		// A map type comes from <route name>/tile-folders as <type>.zip and is saved as map.zip.
		if (download.getDataType().equals("Waypoint photos")) {
			key += "AndroidPhotos";
			fileSuffix = "photos_1.zip";
			targetDir = storage.findRoutePhotoDir(route.getParseId());
			fileName = "photos.zip";
		}
		else {
			key += "tile-folders";
			fileSuffix = download.getDataType() + ".zip";
			targetDir = storage.getMapFile(route.getParseId(), download.getDataType());
			fileName = "map.zip";
		}

		// A missing directory or temp file returns false, which makes download abort as failed.
		if (targetDir == null) {
			Log2.error(TAG, "Unable to initialize downloader dir: " + key);
			return false;
		}

		tempFile = StorageFile.createFileChild(targetDir, "downloading.tmp");
		if (tempFile == null) {
			Log2.error(TAG, "Unable to initialize temp file: " + targetDir.getAbsolutePath() + "/" + key + "/downloading.tmp");
			return false;
		}
		return true;
	}

	/**
	 * Only a finished temp file skips the network. With updateSize 5000, 5000 bytes saved and a
	 * 5000-byte temp file, this returns false; any difference returns true.
	 */
	private boolean isRestartRequired() {
		if (download.getUpdateSize() != download.getDownloadedSize()) {
			return true;
		}

		return !tempFile.exists() || tempFile.getLength() != download.getUpdateSize();
	}

	private void notifyProgress() {
		notifier.updateNotification();
		listener.onProgress(this);
	}

	/**
	 * The hex MD5 is compared to the ETag ignoring case. A mismatch zeroes the saved count so the
	 * next run starts over. A match drops the hash state, which is no longer needed.
	 */
	private void verifyMd5() {
		String digestResult = digest.digestHex();
		if (!remoteETag.toLowerCase().equals(digestResult.toLowerCase())) {
			Log2.debug(TAG, "MD5 error - AmazonMD5: " + remoteETag + ", downloadedMD5: " + digestResult);
			abort(DownloadRecord.STATUS_MD5_ERROR);
			download.setDownloadedSize(0);
		}
		else {
			download.setHashFromState(null);
		}
	}

	//////////////////////////////////// public interface ////////////////////////////////////

	void cancelDownload() {
		// Only sets the flag; the read loop and shouldStop pick it up.
		cancelled = true;
	}

	/**
	 * If no run is active, the status is settled and the finish reported here, because no download
	 * finally block will do it.
	 */
	void stopDownload() {
		synchronized(this) {
			abort(DownloadRecord.STATUS_STOPPED);
			if (!running) {
				shouldStop();
				notifier.stop();
				listener.onFinished(this, 0);
			}
		}
	}

	public DownloadRecord getDownload() {return download;}

	/**
	 * Same handling as stopDownload, using the pause flag.
	 */
	void pauseDownload() {
		synchronized(this) {
			paused = true;
			if (!running) {
				shouldStop();
				notifier.stop();
				listener.onFinished(this, 0);
			}
		}
	}

	/**
	 * Runs download on the network I/O executor, so the caller returns at once.
	 */
	void start() {
		executors.networkIO().execute(this::download);
	}

	/**
	 * onStarted fires when a run begins, onProgress after each progress push, and onFinished with
	 * 0 or an error string resource.
	 */
	interface Listener {
		void onProgress(DownloadWorker worker);
		void onFinished(DownloadWorker worker, @StringRes int errorRes);
		void onStarted(DownloadWorker worker);
	}
}
