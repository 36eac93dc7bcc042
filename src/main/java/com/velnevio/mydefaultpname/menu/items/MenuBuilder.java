package com.velnevio.mydefaultpname.menu.items;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.velnevio.mydefaultpname.account.AccountDetails;
import com.velnevio.mydefaultpname.booths.BoothData;
import com.velnevio.mydefaultpname.booths.speakers.BoothSpeakerData;
import com.velnevio.mydefaultpname.callbacks.BookmarkCallback;
import com.velnevio.mydefaultpname.conference.Conference;
import com.velnevio.mydefaultpname.presentations.Presentation;
import com.velnevio.mydefaultpname.schedules.ScheduleData;
import com.velnevio.mydefaultpname.settings.SettingsInfo;
import com.velnevio.mydefaultpname.share.Shareable;

/**
 * One button of a screen's secondary menu; {@link Builder} collects what the items act on and fills
 * it into each item (context, event, presentation, lead account, link, label). The menu asks the
 * item for its title, icon (0 = none), click listener and disabled state. Java, so that items may
 * override {@code getTitle} with either a nullable or a non-null context.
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

    public Context getContext() { return context; }

    public Conference getConference() { return conference; }

    public Presentation getPresentation() { return presentation; }

    public AccountDetails getLead() { return lead; }

    public MenuLink getLink() { return link; }

    /** The button label configured for this item. */
    public String label() { return label; }

    /** Called when the menu popup goes away without an action. */
    public interface OnDismissListener { void onDismiss(); }

    /** Called when the user closes the menu. */
    public interface OnCloseListener { void onClose(); }

    /** Called after a menu item has run its action. */
    public interface OnActionListener { void onAction(); }

    public static class Builder {
        /** The button code of the bookmark toggle. */
        public static final String BOOKMARK = "1";
        /** The button codes of the lead profile's menu. */
        public static final String LEAD_NOTES = "leadNotes", LEAD_QUESTIONS = "leadQuestions", LEAD_TAGS = "leadTags",
                LEAD_PROFILE = "leadProfile", LEAD_ENGAGEMENT = "leadEngagement";
        /** The button codes of the other items, each named after its item. */
        public static final String BACK = "back", TIME = "time", SCAN = "scan", FEED_SEARCH = "feedSearch",
                ACCOUNT_CHECK_IN = "accountCheckIn", HARVESTER_CHECK_IN = "harvesterCheckIn", LEADS = "leads",
                LEAD_STATS = "leadStats", WEB_LINK = "webLink";

        final Activity activity;
        Conference event;
        AccountDetails user;
        Presentation presentation;
        BoothData booth;
        BoothSpeakerData boothSpeaker;
        Shareable shareable;
        String facebookUrl;
        String twitterUrl;
        SettingsInfo appSettings;
        OnDismissListener dismissListener;
        OnCloseListener closeListener;
        OnActionListener actionListener;
        BookmarkCallback bookmarkCallback;
        ScheduleData scheduleData;
        Object userState;
        String menuSettings;

        public Builder(Activity activity) { this.activity = activity; }

        public Builder conference(Conference event) { return setEvent(event); }
        public Builder account(AccountDetails user) { return setUser(user); }
        /** The account's lead menu settings. */
        public Builder menuSettings(String settings) { this.menuSettings = settings; return this; }

        public Builder setEvent(Conference event) { this.event = event; return this; }
        public Builder setEventInfo(Conference event) { return setEvent(event); }
        public Builder setUser(AccountDetails user) { this.user = user; return this; }
        public Builder setAccountDetails(AccountDetails user) { return setUser(user); }
        public Builder setPresentation(Presentation presentation) { this.presentation = presentation; return this; }
        public Builder setBooth(BoothData booth) { this.booth = booth; return this; }
        public Builder setBoothSpeaker(BoothSpeakerData speaker) { this.boothSpeaker = speaker; return this; }
        public Builder setShareable(Shareable shareable) { this.shareable = shareable; return this; }
        public Builder setFacebookUrl(String url) { this.facebookUrl = url; return this; }
        public Builder setTwitterUrl(String url) { this.twitterUrl = url; return this; }
        public Builder setAppSettings(SettingsInfo settings) { this.appSettings = settings; return this; }
        public Builder setOnDismissListener(OnDismissListener l) { this.dismissListener = l; return this; }
        public Builder setOnCloseListener(OnCloseListener l) { this.closeListener = l; return this; }
        public Builder setOnActionListener(OnActionListener l) { this.actionListener = l; return this; }
        public Builder setBookmarkCallback(BookmarkCallback callback) { this.bookmarkCallback = callback; return this; }
        public Builder setScheduleData(ScheduleData scheduleData) { this.scheduleData = scheduleData; return this; }
        public Builder setUserState(Object userState) { this.userState = userState; return this; }
        public Builder setEventData(Conference event) { return setEvent(event); }
        public Builder setAppData(AccountDetails user) { return setUser(user); }

        /** Fills {@code item} with this screen's state and the button's {@code label} and {@code link}. */
        public <T extends MenuBuilder> T build(T item, String label, MenuLink link) {
            item.context = activity;
            item.conference = event;
            item.presentation = presentation;
            item.lead = user;
            item.label = label;
            item.link = link;
            return item;
        }

        /** The item of button [code], or null when the screen has none for it. */
        public MenuBuilder build(String code) {
            return build(code, null, null);
        }

        /** The item of button [code] with its [label] and [link], or null when the screen has none for it. */
        public MenuBuilder build(String code, String label, MenuLink link) {
            MenuBuilder item = switch (String.valueOf(code)) {
                case BOOKMARK -> bookmarkCallback == null ? null : new BookmarkMenuItem(bookmarkCallback);
                case LEAD_NOTES -> new LeadNotesMenuItem();
                case LEAD_QUESTIONS -> new LeadQuestionsMenuItem();
                case LEAD_TAGS -> new LeadTagsMenuItem();
                case LEAD_PROFILE -> new LeadProfileMenuItem();
                case LEAD_ENGAGEMENT -> new LeadEngagementMenuItem();
                case BACK -> new BackMenuItem();
                case TIME -> new TimeMenuItem();
                case SCAN -> new ScanMenuItem();
                case FEED_SEARCH -> new FeedSearchMenuItem();
                case ACCOUNT_CHECK_IN -> new AccountCheckInMenuItem();
                case HARVESTER_CHECK_IN -> new HarvesterCheckInMenuItem();
                case LEADS -> new LeadsMenuItem();
                case LEAD_STATS -> new LeadStatsMenuItem();
                case WEB_LINK -> new WebLinkMenuItem();
                default -> null;
            };
            return item == null ? null : build(item, label, link);
        }
    }
}
