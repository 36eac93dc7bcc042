package com.velnevio.mydefaultpname.bookmarksync;

/** Applies the server's bookmarks of one kind of data to the local rows. */
public interface BookmarkSyncListener {
    void onDataSynced(String conferenceId, BookmarkSyncResult[] response);

    void setBookmarkedByIds(String conferenceId, String[] ids);

    void clearBookmarks(String conferenceId);
}
