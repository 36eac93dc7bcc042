package com.velnevio.mydefaultpname.menu.items;

import android.content.Context;
import android.view.View;

import com.velnevio.mydefaultpname.account.AccountDetails;
import com.velnevio.mydefaultpname.conference.Conference;
import com.velnevio.mydefaultpname.presentations.Presentation;

/**
 * One configurable menu button. The {@link Builder} fills in the state the item reads (context,
 * event, presentation, lead account, link, label); the menu asks the item for its title, icon (0 =
 * none), click listener and disabled state. Java, so that items may override {@code getTitle} with
 * either a nullable or a non-null context.
 */
public abstract class MenuBuilder {
    protected Context context;
    protected Conference conference;
    protected Presentation presentation;
    protected AccountDetails lead;
    protected MenuLink link;
    protected String label;

    public abstract CharSequence getTitle(Context context);

    public abstract int getIconRes();

    public abstract View.OnClickListener createClickListener();

    public boolean isCheckInDisabled() {
        return false;
    }

    public Context getContext() {
        return context;
    }

    public Conference getConference() {
        return conference;
    }

    public Presentation getPresentation() {
        return presentation;
    }

    public AccountDetails getLead() {
        return lead;
    }

    public MenuLink getLink() {
        return link;
    }

    /** The button label configured for this item. */
    public String label() {
        return label;
    }

    /** Holds the screen's state and hands it to each item it builds. */
    public static class Builder {
        private final Context context;
        private Conference conference;
        private Presentation presentation;
        private AccountDetails account;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setEventInfo(Conference conference) {
            this.conference = conference;
            return this;
        }

        public Builder setAccountDetails(AccountDetails account) {
            this.account = account;
            return this;
        }

        public Builder setPresentation(Presentation presentation) {
            this.presentation = presentation;
            return this;
        }

        /** Fills [item] with this screen's state and the button's [label] and [link]. */
        public <T extends MenuBuilder> T build(T item, String label, MenuLink link) {
            item.context = context;
            item.conference = conference;
            item.presentation = presentation;
            item.lead = account;
            item.label = label;
            item.link = link;
            return item;
        }
    }
}
