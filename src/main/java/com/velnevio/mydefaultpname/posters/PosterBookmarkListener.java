/*
 * Flips a poster's bookmark from the display screen, saves it to the local database and sends it
 * upstream. The poster and the database helper both come from the activity, so the listener acts
 * on whatever poster the activity holds at the time of the call.
 */
package com.velnevio.mydefaultpname.posters;

import android.widget.Toast;

import com.velnevio.mydefaultpname.AppUtils;
import com.velnevio.mydefaultpname.EventScribeApplication;
import com.velnevio.mydefaultpname.callbacks.BookmarkCallback;
import com.velnevio.mydefaultpname.sync.SyncManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Implementation of BookmarkCallback to handle updating a poster's bookmark state from
 * the poster display activity
 */
class PosterBookmarkListener implements BookmarkCallback {

    final PosterDisplayActivity activity;

    PosterBookmarkListener(PosterDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void toggleBookmark() {
        try {
            Dao<PosterData, String> posterDao = activity.databaseHelper.getPosterDao();
            // Reloads the poster from the database before flipping it, so the toggle starts from
            // the stored state and not from a stale in-memory copy.
            posterDao.refresh(activity.poster);

            activity.poster.toggleBookmark(EventScribeApplication.getAccountDetails());
            posterDao.update(activity.poster);

            SyncManager syncManager = new SyncManager(activity, activity.getConference());
            PosterUploader posterUploader =
                    new PosterUploader(activity.getApplicationContext(), EventScribeApplication.getAccountDetails(), syncManager);
            // The upload sits inside the try, so a failed refresh or update skips it and only the
            // toast is shown.
            posterUploader.upload(activity.poster);

        } catch (SQLException e) {
            Toast.makeText(activity, "There was an error updating the database.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isBookmarked() {
        return AppUtils.isTrue(activity.poster.getBookmarked());
    }

    @Override
    public boolean canDownload() {
        return false;
    }

    @Override
    public boolean canShare() {
        return false;
    }

}
