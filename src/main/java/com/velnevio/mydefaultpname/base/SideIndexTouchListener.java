/*
 * Scrolls the activity's list to the section named by the touched index view's text, using the
 * index items it was built with.
 */
package com.velnevio.mydefaultpname.base;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velnevio.mydefaultpname.recycler.IndexItem;

import java.util.List;

/** Jumps the list to the section of the side-index letter that is touched. */
class SideIndexTouchListener implements View.OnTouchListener {
    private final BaseRecyclerActivity<?> activity;
    private final List<IndexItem> items;

    SideIndexTouchListener(BaseRecyclerActivity<?> activity, List<IndexItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.scrollToSection(items, ((TextView) v).getText().toString());
        // Returning true consumes every action, so the later events of the gesture keep coming
        // here.
        return true;
    }
}
