package com.velnevio.mydefaultpname.callbacks;

/**
 * The bookmark of what a screen shows (attendee, session, poster). Implementers flip it through
 * {@link #toggleBookmark()} or {@link #onBookmarkToggled()}, whichever they override.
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
