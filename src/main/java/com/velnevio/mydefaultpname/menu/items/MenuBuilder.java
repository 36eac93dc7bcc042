package com.velnevio.mydefaultpname.menu.items;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.velnevio.mydefaultpname.account.AccountDetails;
import com.velnevio.mydefaultpname.actions.Shareable;
import com.velnevio.mydefaultpname.callbacks.BookmarkCallback;
import com.velnevio.mydefaultpname.conference.Conference;
import com.velnevio.mydefaultpname.presentations.Presentation;
import com.velnevio.mydefaultpname.schedules.ScheduleData;

/** An item of a screen's icon menu: its title, icon and what a tap does. */
public abstract class MenuBuilder {
    public abstract CharSequence getTitle(Context context);

    public abstract int getIconRes();

    public abstract View.OnClickListener createClickListener();

    /** What a screen's menu items act on; builds the item of each button code. */
    public static class Builder {
        /** The button code of the bookmark toggle. */
        public static final String BOOKMARK = "1";

        private final Activity activity;
        private BookmarkCallback bookmarkCallback;
        private Presentation presentation;
        private Conference eventData;
        private AccountDetails appData;
        private Shareable shareable;
        private ScheduleData scheduleData;
        private Object userState;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setBookmarkCallback(BookmarkCallback bookmarkCallback) { this.bookmarkCallback = bookmarkCallback; return this; }
        public Builder setPresentation(Presentation presentation) { this.presentation = presentation; return this; }
        public Builder setEventData(Conference eventData) { this.eventData = eventData; return this; }
        public Builder setAppData(AccountDetails appData) { this.appData = appData; return this; }
        public Builder setShareable(Shareable shareable) { this.shareable = shareable; return this; }
        public Builder setScheduleData(ScheduleData scheduleData) { this.scheduleData = scheduleData; return this; }
        public Builder setUserState(Object userState) { this.userState = userState; return this; }

        /** The item of button [code], or null when this screen has none for it. */
        public MenuBuilder build(String code) {
            if (BOOKMARK.equals(code) && bookmarkCallback != null) {
                return new BookmarkMenuItem(bookmarkCallback);
            }
            return null;
        }
    }
}
