package com.velnevio.mydefaultpname.callbacks;

/**
 * What a bookmark menu item or button asks of the thing it bookmarks. Screens override the
 * members they use; toggleBookmark and onBookmarkToggled are one action under two names.
 */
public interface BookmarkCallback {
    boolean isBookmarked();

    default void toggleBookmark() {
        onBookmarkToggled();
    }

    default void onBookmarkToggled() {
    }

    default boolean isLocked() {
        return false;
    }

    default boolean isReadOnly() {
        return false;
    }

    default boolean isExternalFavorite() {
        return false;
    }

    default boolean isBlockFavorite() {
        return false;
    }

    default boolean canDownload() {
        return false;
    }

    default boolean canShare() {
        return false;
    }
}
