/*
 * Sends one poster's bookmark to the server. It builds a SyncData of type "PosterData", the same
 * type name that PosterSearchActivity's BookmarkSync uses, keyed by the poster ID and carrying the
 * body from getSyncPostData.
 */
package com.velnevio.mydefaultpname.posters;

import android.content.Context;

import com.velnevio.mydefaultpname.account.AccountDetails;
import com.velnevio.mydefaultpname.actions.AppActions;
import com.velnevio.mydefaultpname.sync.SyncData;
import com.velnevio.mydefaultpname.sync.SyncManager;

/** Queues a poster's bookmark state for the server and posts it, as the poster list does. */
class PosterUploader {
    private final Context context;
    private final AccountDetails account;
    private final SyncManager syncManager;

    PosterUploader(Context context, AccountDetails account, SyncManager syncManager) {
        this.context = context;
        this.account = account;
        this.syncManager = syncManager;
    }

    void upload(PosterData poster) {
        SyncData data = new SyncData();
        data.setDataId(poster.getPosterID());
        data.setDataType("PosterData");
        data.setPostData(poster.getSyncPostData(account));
        // Queued with the sync manager first, then posted at once without result callbacks.
        syncManager.addSyncData(data);
        AppActions.postSyncData(context, data, null, null);
    }
}
