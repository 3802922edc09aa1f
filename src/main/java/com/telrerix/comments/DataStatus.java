/*
 * Progress and result states that tasks and queues report through OperationStatus, and that
 * DataManager passes as start statuses; entries after StatusSyncCustomData are failure outcomes,
 * such as those postConnectionError and selectRouteImpl post.
 */
package com.telrerix.comments;

public enum DataStatus {
    StatusInitialization,
    StatusPendingNextTask,
    StatusSynchronizing,
    StatusSigningIn,
    StatusSigningUp,
    StatusCheckForUpdate,
    StatusReloading,
    StatusLoadingRoutes,
    StatusLoadingNotes,
    StatusLoadingGooglePlayPurchases,
    StatusLoadingSelectedRouteTracks,
    StatusPreparingSelectedRouteTracks,
    StatusLoadingSelectedRouteWaypoints,
    StatusLoadingSelectedRouteComments,
    StatusCompleted,
    StatusSyncCustomData,

    StatusInternetConnectionError,
    StatusBackendConnectionError,
    StatusBackendAuthError,
    StatusEmailNotFound,
    StatusInvalidEmail,
    StatusUserNameAlreadyUsed,
    StatusEmailAlreadyUsed,
    StatusUnknownError,

    StatusPartialDataLoaded
}
