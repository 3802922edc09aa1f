/*
 * Turns the bundled backend.json asset into a LiveData that already holds its single LoadResult.
 * The file is read and parsed with Gson on the calling thread. Any failure, from opening the asset
 * to parsing it, is logged and reported as an error result instead of being thrown.
 */
package com.telrerix.internals.backend.config;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.backend.api.dao.BackendConfig;
import com.telrerix.internals.tools.LoadResult;
import com.telrerix.logging.Log2;

import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the backend configuration (Parse URL, app id, client key, rebranding time) from the
 * settings file that ships with the app, assets/backend.json.
 */
public class BackendConfigProvider {
    private static final String TAG = "BackendConfigProvider";
    static final String CONFIG_FILE = "backend.json";

    public static LiveData<LoadResult<BackendConfig>> getConfig() {
        try (Reader reader = new InputStreamReader(AppComponentHolder.getComponent().getContext()
                .getAssets().open(CONFIG_FILE), "UTF-8")) {
            BackendConfig config = new Gson().fromJson(reader, BackendConfig.class);
            return new MutableLiveData<>(LoadResult.success(config));
        } catch (Exception e) {
            Log2.error(TAG, "Cannot read " + CONFIG_FILE, e);
            // The error result carries only the exception message, which can be null; the
            // exception itself goes only to the log.
            return new MutableLiveData<>(LoadResult.error(e.getMessage()));
        }
    }
}
