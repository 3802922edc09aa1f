/*
 * Connects the app to a Parse backend and loads route JSON, agreement versions, info articles and
 * route lists from it. initialize must run first: it patches keys once, and only when a backend
 * config has already been tried and force is false does it call initParse. initParse builds the
 * Parse client from the encrypted preferences that saveBackendConfig and markBackendConfigTried
 * write, falling back to decoded built-in values. Route JSON comes from a file URL on the route,
 * or from a field of the matching TrailObject row when that URL is empty. The fetch methods return
 * LiveData that is filled later, or that gets an error at once when offline.
 */
package com.telrerix.internals.backend;

import android.content.Context;
import android.os.Parcel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.telrerix.AppConfig;
import com.telrerix.AppKeys;
import com.telrerix.core.agreements.AgreementVersions;
import com.telrerix.logging.Log2;
import com.telrerix.prefs.PreferenceStore;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.hsa_library.utils.ConfigDecoder;
import com.telrerix.hsa_library.utils.KeyPatcher;
import com.telrerix.internals.backend.api.dao.BackendConfig;
import com.telrerix.internals.backend.http.RequestInterceptor;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.Region;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.internals.tools.Config;
import com.telrerix.internals.tools.LoadResult;
import com.telrerix.util.NetworkUtils;
import com.telrerix.util.StringUtils;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;


public class BackendAdapter {
	
	private Context context;
	private PreferenceStore appSettings;
	/**
	 * Set to true only by initialize, right after initParse has run; volatile so callers on other
	 * threads see the change.
	 */
	private volatile boolean initialized;
	/**
	 * Set at the end of initParse, after Parse.initialize and after the installation save has been
	 * queued.
	 */
	private volatile boolean parseStarted;
	/**
	 * Loaded lazily; read it only through getPreferences, never the field directly.
	 */
	private EncryptedPreferences preferences;
	private AppExecutors executors;

	public BackendAdapter(Context context, PreferenceStore appSettings, AppExecutors executors) {
		this.context = context;
		this.appSettings = appSettings;
		this.executors = executors;
	}
	
	/**
	 * The client key is removed when null rather than kept, so the next initParse falls back to
	 * the decoded default instead of reusing an older stored key. The new values only take effect
	 * the next time initParse runs.
	 */
	public void saveBackendConfig(BackendConfig config) {
		EncryptedPreferences.EncryptedEditor shared = getPreferences().edit();
		shared.putBoolean("BACKEND_CONFIG_TRIED", true);
		shared.putString("PARSE_URL", config.getParseUrl());
		shared.putString("PARSE_APP_ID", config.getParseAppId());
		if (config.getParseClientKey() != null) {
			shared.putString("PARSE_CLIENT_KEY", config.getParseClientKey());
		} else {
			shared.remove("PARSE_CLIENT_KEY");
		}
		shared.apply();
	}
	
	/**
	 * Sets only the flag, so the next non-forced initialize starts Parse with whatever URL and ids
	 * are stored, or with the defaults.
	 */
	public void markBackendConfigTried() {
		EncryptedPreferences.EncryptedEditor shared = getPreferences().edit();
		shared.putBoolean("BACKEND_CONFIG_TRIED", true);
		shared.apply();
	}

	/**
	 * The lazy load is not synchronized, and the component holder must be ready before the first
	 * call.
	 */
	private EncryptedPreferences getPreferences() {
		if(preferences == null) {
			preferences = AppComponentHolder.getComponent().getEncryptedPreferences();
		}
		return preferences;
	}	
	
	/**
	 * Returns null when the field is absent, or when the download, the parse or either cast fails,
	 * since every exception is caught. getDataStream blocks while the file is fetched.
	 */
	private JSONObject readJsonFromObjectField(ParseObject obj, String fieldName) {
		if ( ! obj.containsKey(fieldName) ) {
			return null;
		}
		ParseFile file = (ParseFile) obj.get(fieldName);
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(file.getDataStream());
			JSONParser parser = new JSONParser();
			return (JSONObject) parser.parse(reader);
		} catch (Exception e) {
			Log2.error(e);
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// closing failures are ignored
				}
			}
		}
	}
	
	/**
	 * Runs a blocking find on the calling thread. It returns null when offline, when no row
	 * matches, or on a ParseException; with the limit of 1, the first match is the one used.
	 */
	private ParseObject findTrailObject(String cachedName) {
		if (!NetworkUtils.isNetworkConnected(context)) {
			return null;
		}

		ParseQuery<ParseObject> mapQuery = ParseQuery.getQuery("TrailObject");
        mapQuery.whereEqualTo("trailID", cachedName);
        mapQuery.setLimit(1);

        try {
        	List<ParseObject> objList = mapQuery.find();
        	if (objList != null && objList.size() > 0) {
        		return objList.get(0);
        	}
        } catch (ParseException e) {
        	e.printStackTrace();
        }
    	
    	return null;
	}

	@SuppressWarnings("deprecation")
	private void initParse() {
		Log2.debug("BackendAdapter", "initParse()");
		final String defaultUrl = ConfigDecoder.decodeWithConfig(AppKeys.encodedParseUrl);
		final String defaultId =  ConfigDecoder.decodeWithConfig(AppKeys.encodedParseAppId);
		final String defaultClientKey = ConfigDecoder.decodeWithConfig(AppKeys.encodedParseClientKey);
		// Stored values win over the decoded defaults: a URL saved by saveBackendConfig replaces
		// the built-in one at this step.
		final String url = getPreferences().getString("PARSE_URL", defaultUrl);
		final String id = getPreferences().getString("PARSE_APP_ID", defaultId);
		final String clientKey = getPreferences().getString("PARSE_CLIENT_KEY", defaultClientKey);

		final Parse.Configuration.Builder confBuilder = new Parse.Configuration.Builder(context);
		confBuilder.server(url);
		confBuilder.applicationId(id);
		// clientKey is null only when nothing is stored and the decoded default is also null; the
		// builder then gets no client key at all.
		if(clientKey != null) {
			confBuilder.clientKey(clientKey);
		}
		if(AppConfig.localDataStore) {
			confBuilder.enableLocalDataStore();
		}
		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
		httpClientBuilder.connectTimeout(8, TimeUnit.SECONDS);
		httpClientBuilder.readTimeout(8, TimeUnit.SECONDS);
		httpClientBuilder.writeTimeout(16, TimeUnit.SECONDS);
		// The call timeout caps each whole request at 8 seconds, whatever the per-phase connect,
		// read and write limits are.
		httpClientBuilder.callTimeout(8, TimeUnit.SECONDS);

		httpClientBuilder.addInterceptor(new RequestInterceptor());
		confBuilder.clientBuilder(httpClientBuilder);

		confBuilder.maxRetries(2);
		Parse.initialize(confBuilder.build());

		// The installation is subscribed to the "relations" channel and saved in the background;
		// parseStarted is set without waiting for that save.
		final ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
		final ArrayList<String> channels = new ArrayList<String>();
		channels.add("relations");
		currentInstallation.put("channels", channels);
		currentInstallation.put("GCMSenderId", "YOUR_GCM_SENDER_ID");
		currentInstallation.saveInBackground();
		parseStarted = true;
	}

	/**
	 * The route's comment file URL picks the source: when it is empty the TrailObject "comments"
	 * field is read through the route's cached name, otherwise the named file is read from the
	 * URL. Both paths block the caller.
	 */
	public JSONObject getComments(MainRoute region) {
		if ( StringUtils.isNullOrEmpty(region.getCommentFileUrl())) {
			return parseComments_Legacy(region.getCachedName());
		}
		
		return loadJsonFile(region.getCommentFileName(), region.getCommentFileUrl());
	}

	private JSONObject parseComments_Legacy(String trailId) {
		ParseObject resultTrail = findTrailObject(trailId);
		if (resultTrail == null) {
			return null;
		}

		return readJsonFromObjectField(resultTrail, "comments");
	}

	@SuppressWarnings("deprecation")
	public LiveData<LoadResult<AgreementVersions>> fetchAppVersions() {
		final MediatorLiveData<LoadResult<AgreementVersions>> data = new MediatorLiveData<>();

		if(!NetworkUtils.isNetworkConnected(context)) {
			data.postValue(LoadResult.error());
			return data;
		}

		ParseQuery<ParseObject> query = ParseQuery.getQuery( "Configuration" );
		query.whereEqualTo("appName", "Guthook");
		query.findInBackground((objects, e) -> {
			if(e == null && objects != null && objects.size() > 0) {
				final ParseObject obj = objects.get(0);
				final AgreementVersions versions = new AgreementVersions();
				versions.termsVersion = obj.getInt("touVersion");
				versions.privacyVersion = obj.getInt("privacyVersion");
				data.setValue(LoadResult.success(versions));
			} else if(e != null) {
				data.setValue(LoadResult.error(e.getMessage()));
			} else {
				data.setValue(LoadResult.success());
			}
		});
		return data;
	}

	/**
	 * Same dispatch as getComments, with the legacy fallback reading the "tracksGHON" field.
	 */
	public JSONObject getTracks(MainRoute region) {
		if ( StringUtils.isNullOrEmpty(region.getTracksFileUrl())) {
			return parseTracks_Legacy(region.getCachedName());
		}
		
		return loadJsonFile(region.getTracksFileName(), region.getTracksFileUrl());
	}

	private JSONObject parseTracks_Legacy(String cachedName) {
		ParseObject trailObject = findTrailObject(cachedName);
		if (trailObject == null) {
			return null;
		}

		return readJsonFromObjectField(trailObject, "tracksGHON");
	}
				
	/**
	 * Same dispatch as getComments, with the legacy fallback reading the "waypoints" field.
	 */
	public JSONObject getWaypoints(MainRoute region) {
		if (StringUtils.isNullOrEmpty(region.getWaypointsFileUrl())) {
			return loadWaypoints_Legacy(region);
		}
		
		return loadJsonFile(region.getWaypointsFileName(), region.getWaypointsFileUrl());
	}

	private JSONObject loadWaypoints_Legacy(MainRoute region) {
		ParseObject resultTrail = findTrailObject(region.getCachedName());
		if (resultTrail == null) {
			return null;
		}

		return readJsonFromObjectField(resultTrail, "waypoints");
	}

	/**
	 * Only checks that the key exists, so a flag stored as false would count as tried too.
	 */
	private boolean isBackendConfigTried() {
		return getPreferences().contains("BACKEND_CONFIG_TRIED");
	}
	
	/**
	 * Returns true only when Parse was already initialized or this call started it. With force
	 * true Parse is never started here: the call only patches keys and returns false. The
	 * isPatched check keeps repeated calls from patching twice.
	 */
	public boolean initialize(boolean force) {
		Log2.debug("BackendAdapter", "initialize(" +  force + ")" );
		boolean result = initialized;
		if(!initialized) {
			result = false;
			Config.mVersionCode = 8308;
			if (!KeyPatcher.isPatched()) {
				KeyPatcher.patch();
			}

			if(!force && isBackendConfigTried()) {
				initParse();
				initialized = true;
				result = true;
			}
		}
		Log2.debug("BackendAdapter", "initialize: exit -> " +  result );
		return result;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean isParseStarted() {
		return parseStarted;
	}

	@SuppressWarnings("deprecation")
	public LiveData<LoadResult<List<ParseObject>>> fetchInfoArticles() {
		final MediatorLiveData<LoadResult<List<ParseObject>>> data = new MediatorLiveData<>();

		if(!NetworkUtils.isNetworkConnected(context)) {
			data.postValue(LoadResult.error());
			return data;
		}

		ParseQuery<ParseObject> query = ParseQuery.getQuery( "InfoArticle" );
		query.whereEqualTo("consolidatedApp", "Guthook");
		query.whereNotEqualTo("operatingSystem", "iOS");
		query.setLimit(1000);
		query.findInBackground((list, e) -> {
			if (e == null) {
               data.setValue(LoadResult.success(list));
            } else {
            	data.setValue(LoadResult.error(e.getMessage()));
            }
		});
		return data;
	}

	/**
	 * Returns null when the file object cannot be built or its contents cannot be read as a JSON
	 * object.
	 */
	public JSONObject loadJsonFile(String fileName, String fileUrl) {
		final ParseFile parseFile = createParseFile(fileName, fileUrl);
		if ( parseFile != null ) {
			return readJsonFile(parseFile);
		}

		return null;
	}

	/**
	 * The three writes follow the order in which the Parcelable creator reads them back, and
	 * setDataPosition(0) rewinds the parcel so reading starts at the URL. Nothing is downloaded
	 * here, and any failure is logged and gives null.
	 */
	public ParseFile createParseFile(String filename, String fileUrl2) {
		try {
			// ParseDecoder is not public in parse-android 1.17.3: the file (url, name, no mime type)
			// is read back through ParseFile's public Parcelable creator instead.
			final Parcel nestedObject = Parcel.obtain();
			nestedObject.writeString(fileUrl2);
			nestedObject.writeString(filename);
			nestedObject.writeByte((byte) 0);
			nestedObject.setDataPosition(0);
			final ParseFile file = ParseFile.CREATOR.createFromParcel(nestedObject);
			nestedObject.recycle();
			return file;
		} catch (Exception e) {
			Log2.debugTrace(e);
		}
		return null;
	}

	/**
	 * try-with-resources closes the reader even when parsing throws; any failure leaves result
	 * null.
	 */
	private JSONObject readJsonFile(ParseFile parseFile) {
		JSONObject result = null;
		try (InputStreamReader reader = new InputStreamReader(parseFile.getDataStream())) {
			JSONParser parser = new JSONParser();
			result = (JSONObject) parser.parse(reader);
		} catch (Exception e) {
			Log2.error(e);
		}

		return result;
	}

	@SuppressWarnings("deprecation")
	public LiveData<LoadResult<List<Region>>> fetchApiArticles() {
		final MediatorLiveData<LoadResult<List<Region>>> data = new MediatorLiveData<>();

		if(!NetworkUtils.isNetworkConnected(context)) {
			data.postValue(LoadResult.error());
			return data;
		}

		executors.networkIO().execute(() -> {
			final EntriesResult result = CloudRouteService.fetchRoutes();

			if(result.isSuccess()) {
				data.postValue(LoadResult.success(result.entries));
			} else {
				final String message = result.message != null ? result.message : "Error code: " + result.code;
				data.postValue(LoadResult.error(message));
			}
		});

		return data;
	}
}
