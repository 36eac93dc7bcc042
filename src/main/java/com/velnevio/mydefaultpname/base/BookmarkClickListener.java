/*
 * Passes each tap to the fragment's bookmark-filter toggle, together with the view that was
 * tapped.
 */
package com.velnevio.mydefaultpname.base;

import android.view.View;

/**
 * Toggles the list's bookmarks-only filter.
 */
class BookmarkClickListener implements View.OnClickListener {
    final DagBaseRecyclerFragment<?> fragment;

    BookmarkClickListener(DagBaseRecyclerFragment<?> fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View v) {
        fragment.toggleBookmarkFilter(v);
    }
}
