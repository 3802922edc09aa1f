/*
 * Represents the progress or outcome of a data operation as a DataStatus value, plus an optional
 * error message and an untyped payload. Constructors that take an error code go through
 * setStateWithCode or setStateWithMessage, which turn a positive code into an "Error code: N"
 * text. getDisplayMessage maps the state to a localized string through the application context
 * from AppComponentHolder, and appends the stored message only for unknown errors. isFailure,
 * hasConnectionError, isCompleted and isFinished each classify the state against a fixed set of
 * DataStatus values.
 */
package com.telrerix.comments;

import android.content.Context;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.backend.BackendResult;
import com.telrerix.util.StringUtils;

/**
 * Operation status that can carry additional data
 */
public class OperationStatus {

    /**
     * Options data for the error state (message)
     */
    protected String message;

    /**
     * Current phase or result; the classification methods and getDisplayMessage read it directly,
     * and TypedOperationStatus copies it field to field.
     */
    protected DataStatus state;

    /**
     * Additional information that can be added to this status - could be any data
     */
    protected Object payload;

    /**
     * Shortcut for a status in StatusCompleted with no message and no payload.
     */
    public static OperationStatus createCompleted() {
        return new OperationStatus(DataStatus.StatusCompleted);
    }

    public OperationStatus(DataStatus state) {
        this.state = state;
    }

    public OperationStatus(DataStatus state, String message) {
        this.state = state;
        this.message = message;
    }

    /**
     * The message field is still null here, so a positive code yields text such as "Error code:
     * 404", while a code of 0 or less leaves the message null.
     */
    public OperationStatus(DataStatus state, int errorCode) {
        setStateWithCode(state, errorCode);
    }

    public OperationStatus(DataStatus state, int errorCode, String message) {
        setStateWithMessage(state, errorCode, message);
    }

    /**
     * Takes the code and message fields of the backend result, so the combined text follows the
     * rules of setStateWithMessage.
     */
    public OperationStatus(DataStatus state, BackendResult error) {
        setStateWithMessage(state, error.code, error.message);
    }

    public DataStatus getState() {
        return state;
    }

    public Object getPayload() {
        return payload;
    }

    /**
     * Supply a human readable string about the current state.
     */
    public String getDisplayMessage() {

        // Every returned string except the fallback is resolved through the context held by the
        // application component.
        Context context = AppComponentHolder.getComponent().getContext();
        // States with no case here, such as StatusBackendAuthError or StatusEmailNotFound, leave
        // the switch and get the fixed text "Unknown".
        switch (state) {

            case StatusInitialization:
            case StatusPendingNextTask:
                return context.getString(R.string.initialization);
            case StatusSynchronizing:
                return context.getString(R.string.synchronization);
            case StatusSigningIn:
                return context.getString(R.string.fetching_data_message);
            case StatusCheckForUpdate:
                return context.getString(R.string.checking_for_updates_ellipses);
            case StatusReloading:
                return context.getString(R.string.reloading_in_progress);
            case StatusLoadingRoutes:
                return context.getString(R.string.loading_routes);
            case StatusLoadingNotes:
                return context.getString(R.string.loading_notes);
            case StatusLoadingGooglePlayPurchases:
                return context.getString(R.string.updating_purchases_information);
            case StatusLoadingSelectedRouteTracks:
                return context.getString(R.string.loading_routes_tracks);
            case StatusPreparingSelectedRouteTracks:
                return context.getString(R.string.preparing_routes_tracks);
            case StatusLoadingSelectedRouteWaypoints:
                return context.getString(R.string.loading_routes_waypoints);
            case StatusLoadingSelectedRouteComments:
                return context.getString(R.string.loading_routes_comments);
            case StatusSyncCustomData:
                return context.getString(R.string.sync_custom_data);

            case StatusInternetConnectionError:
                return context.getString(R.string.no_intent_message);
            case StatusBackendConnectionError:
                return context.getString(R.string.there_was_a_problem_setting_up_the_data);
            case StatusUnknownError: {
                String genericError = context.getString(R.string.unknown_error);
                // A non-empty message goes on its own line under the generic text, for example the
                // unknown_error string, then a newline, then "Timeout".
                if (!StringUtils.isNullOrEmpty(message)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(genericError);
                    sb.append("\n");
                    sb.append(message);
                    return sb.toString();
                } else {
                    return genericError;
                }
            }

            case StatusCompleted:
                return context.getString(R.string.completed);
        }
        return "Unknown";
    }

    public boolean hasConnectionError() {
        return (state == DataStatus.StatusBackendConnectionError
                || state == DataStatus.StatusInternetConnectionError);
    }

    /**
     * Besides the two connection errors, the auth, email, user-name and unknown errors and
     * StatusPartialDataLoaded all count as failures; progress states such as StatusSynchronizing
     * do not.
     */
    public boolean isFailure() {
        return (state == DataStatus.StatusInternetConnectionError
                || state == DataStatus.StatusBackendConnectionError
                || state == DataStatus.StatusBackendAuthError
                || state == DataStatus.StatusEmailNotFound
                || state == DataStatus.StatusInvalidEmail
                || state == DataStatus.StatusUserNameAlreadyUsed
                || state == DataStatus.StatusEmailAlreadyUsed
                || state == DataStatus.StatusUnknownError
                || state == DataStatus.StatusPartialDataLoaded);
    }

    /**
     * True for StatusCompleted or any state listed in isFailure; every loading or progress state
     * returns false.
     */
    public boolean isFinished() {
        return isCompleted() || isFailure();
    }

    public boolean isCompleted() {
        return state == DataStatus.StatusCompleted;
    }

    /**
     * Error code used to generate error message if not passed explicitly
     */
    public void setStateWithCode(DataStatus state, int errorCode) {
        this.state = state;
        // An existing message is kept as it is; only an empty message combined with a positive
        // code gets the generated text.
        if (StringUtils.isNullOrEmpty(message) && errorCode > 0) {
            message = "Error code: " + errorCode;
        }
    }

    /**
     * Sets the state together with an error code and message.
     *
     * @param errorCode error code; 0 means no error code
     * @param message   error message null means no message
     */
    public void setStateWithMessage(DataStatus state, int errorCode, String message) {
        this.state = state;

        // The parameter named message shadows the field, so the check below still sees the
        // caller's original text. Example: code 5 with "Timeout" gives "Error code: 5. Timeout";
        // code 5 with null gives "Error code: 5."; code 0 keeps the message as passed.
        this.message = message;

        if (errorCode > 0) {
            this.message = "Error code: " + errorCode + ".";
        }

        if (errorCode > 0 && !StringUtils.isNullOrEmpty(message)) {
            this.message += " " + message;
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean hasErrorMessage() {
        return !StringUtils.isNullOrEmpty(message);
    }

    public void setState(DataStatus state) {
        this.state = state;
    }

    /**
     * Returns this instance so the call can be chained onto construction.
     */
    public OperationStatus setPayload(Object payload) {
        this.payload = payload;

        return this;
    }
}
