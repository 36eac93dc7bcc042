/*
 * Applies the result of a bookmark sync to stored posters. Both update methods look up the
 * conference by its ID and fetch that event's posters through a shared PosterDao. They then set
 * each poster's bookmark for the conference account to a fixed value and write it back.
 */
package com.velnevio.mydefaultpname.posters;

import com.velnevio.mydefaultpname.EventScribeApplication;
import com.velnevio.mydefaultpname.bookmarksync.BookmarkSyncListener;
import com.velnevio.mydefaultpname.bookmarksync.BookmarkSyncResult;
import com.velnevio.mydefaultpname.conference.Conference;
import com.velnevio.mydefaultpname.repository.QueryParams;

import java.util.Arrays;
import java.util.List;

/**
 * Class for updating database state after a bookmarking sync call is made
 */
public class PosterBookmarkSyncer implements BookmarkSyncListener {
    /**
     * One store is created per syncer instance, using the application context, and both update
     * methods reuse it.
     */
    PosterDao posterDao = new PosterDao(EventScribeApplication.getAppContext());

    @Override public void onDataSynced(String conferenceId, BookmarkSyncResult[] response) {
    }

    @Override public void setBookmarkedByIds(String conferenceId, String[] ids) {
        Conference conference = Conference.getConference(conferenceId);

        QueryParams params = new QueryParams();
        params.whereEquals("appEventID", conference.getEventId());
        // Limits the rows to the given poster IDs within this event, so matching IDs that belong
        // to other events are not touched.
        params.whereIn("posterID", Arrays.asList(ids));

        List<PosterData> posters = posterDao.query(params);

        for (PosterData data : posters) {
            // Passes an explicit true, so a poster that is already bookmarked stays bookmarked
            // instead of flipping.
            data.toggleBookmark(conference.getAccount(), true);
            posterDao.update(data);
        }
    }

    /**
     * Unbookmarks every poster of this conference's event. Posters of other events keep their
     * state.
     */
    @Override public void clearBookmarks(String conferenceId) {
        Conference conference = Conference.getConference(conferenceId);

        List<PosterData> posters = posterDao.query(new QueryParams().whereEquals("appEventID", conference.getEventId()));
        for (PosterData data : posters) {
            data.toggleBookmark(conference.getAccount(), false);
            posterDao.update(data);
        }
    }
}
