/*
 * Adapts a stored poster to the shared list UI. The integer flags passed to the constructor and
 * checked with hasFlag choose the header grouping, the title format, the audio indicator, and the
 * selection and checkbox behavior, while the poster's own fields supply the text. Toggling a
 * bookmark writes through to the local poster store, then queues and posts a sync record for the
 * conference account.
 */
package com.velnevio.mydefaultpname.posters;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.velnevio.GFOA2018.R;
import com.velnevio.mydefaultpname.AppUtils;
import com.velnevio.mydefaultpname.EventScribeApplication;
import com.velnevio.mydefaultpname.actions.AppActions;
import com.velnevio.mydefaultpname.conference.Conference;
import com.velnevio.mydefaultpname.repository.AppUserStore;
import com.velnevio.mydefaultpname.listable.ListableItem;
import com.velnevio.mydefaultpname.sync.SyncData;
import com.velnevio.mydefaultpname.sync.SyncManager;

/**
 * Wrapper class to expose a poster to a list
 */
public class PosterListItem extends ListableItem {

    private SpannableStringBuilder audioSuffix = new SpannableStringBuilder(" (has audio)");
    /**
     * Every getNumberLabel call reuses this builder and resets it first, so a label never carries
     * text from an earlier call.
     */
    private StringBuilder textBuilder =  new StringBuilder(10);

    /**
     * The same color span object is attached to each audio label that getNumberLabel builds.
     */
    private ForegroundColorSpan audioSpan =
            new ForegroundColorSpan(EventScribeApplication.getAppContext().getResources().getColor(R.color.has_audio_color));
    private PosterData poster = null;

    public PosterListItem(PosterData poster, Conference conference, int flags) {
        super(conference, flags);
        this.poster = poster;
    }


    @Override
    public boolean hasThumbnail() {
        return this.poster.bmpExists();
    }

    @Override
    public String getThumbnailUrl() {
        return this.poster.getThumbnailURL(
                EventScribeApplication.getAppContext().getResources().getString(R.string.thumbnail_poster_size));
    }

    @Override
    public int getThumbnailVisibility() {
        return this.poster.bmpExists() ? View.VISIBLE : View.GONE;
    }

    @Override
    public String getFileSizeText() {
        return Formatter.formatFileSize(EventScribeApplication.getAppContext(), poster.getFilesize());
    }

    @Override
    public void toggleBookmark() {
        final AppUserStore<PosterData, String> posterDao = new PosterDao(EventScribeApplication.getAppContext());
        // Refreshes the poster from the store first, so the flip is based on the saved bookmark
        // value.
        posterDao.refresh(poster);

        if (AppUtils.isTrue(this.poster.getBookmarked())) {
            this.poster.toggleBookmark(this.conference.getAccount(), false);
        } else {
            this.poster.toggleBookmark(this.conference.getAccount(), true);
        }
        posterDao.update(poster);

        SyncManager syncManager = new SyncManager(EventScribeApplication.getAppContext(), conference);
        // The sync record carries the poster ID, the type name "PosterData" and the
        // account-specific post data; it is queued in the SyncManager and also posted right away.
        SyncData postUp = new SyncData();
        postUp.setDataId(poster.getPosterID());
        postUp.setDataType("PosterData");
        postUp.setPostData(poster.getSyncPostData(conference.getAccount()));
        syncManager.addSyncData(postUp);

        AppActions.postSyncData(EventScribeApplication.getAppContext(), postUp, null, null);
    }

    public boolean deleteDownloads() {
        return this.poster.deleteDownloads(conference.getConfig(), conference.getAccount().getPosterQuality());
    }

    @Override
    public boolean isAudioIndicatorVisible() {
        // Shown only when flag 134217728 is set and the poster has either a number or audio.
        return hasFlag(134217728) && (AppUtils.isNotEmpty(poster.getNumber()) || poster.hasAudio());
    }

    @Override
    public CharSequence getNumberLabel() {
        audioSuffix.clearSpans();
        textBuilder.setLength(0);

        if (AppUtils.isNotEmpty(poster.getNumber())) {
            textBuilder.append(poster.getNumber());
        }

        if (poster.hasAudio()) {
            textBuilder.append(" (has audio)");
        }

        SpannableString span = new SpannableString(textBuilder.toString());
        if (poster.hasAudio()) {
            // " (has audio)" is 12 characters long, so the span covers only the suffix: number
            // "12" gives "12 (has audio)", length 14, colored from 2 to 14.
            span.setSpan(audioSpan, textBuilder.length() - 12, textBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return span;
    }

    /**
     * Gets the headers.
     *
     * @return the headers
     */
    @Override
    public String getHeader() {
        // Flag 16 takes priority over the others: it groups by the first letter of the presenter's
        // last name, or gives no header when that name is empty.
        if (hasFlag(16)) {
            if (AppUtils.isNotEmpty(poster.getPosterPresenterLastname())) {
                return poster.getPosterPresenterLastname().substring(0, 1);
            }
            return null;
        }

        // Otherwise the first of flags 2, 4, 8 and 32 that is set decides the header; if none is
        // set, the header is null.
        if (hasFlag(2)) {
            return poster.getPosterDate() + " " + poster.getStartTime();
        } else if (hasFlag(4)) {
            String posterTitleSorting = poster.getPosterTitleSorting();
            String headerSort = posterTitleSorting.substring(0, 1).toUpperCase();
            // only letters A-Z get their own section
            if (headerSort.charAt(0) <= 'Z' && headerSort.charAt(0) >= 'A') {
                return headerSort;
            }
            // A sorting title that starts with a digit or a symbol, such as "3D models" giving
            // "3", goes into the shared "@" section.
            return "@";
        } else if (hasFlag(8)) {
            return poster.getPosterTrack();
        } else if (hasFlag(32)) {
            String time = poster.getStartTime() + " - " + poster.getEndTime();
            // Empty start and end times join to " - ", which is folded into the "@" section.
            if (" - ".equals(time)) {
                time = "@";
            }
            return time;
        }
        return null;
    }

    /**
     * Returns the title text for this list item
     */
    @Override
    public String getTitleText() {

        String titleText = poster.getPosterTitle();
        // Flag 32768 puts the number in front, as in "(12) Title", but keeps the plain title when
        // the number is empty; only when flag 32768 is not set does flag 2048 switch the title to
        // "Last, First".
        if (hasFlag(32768)) {
            if (AppUtils.isNotEmpty(poster.getPosterNumber())) {
                titleText = new StringBuilder().append("(").append(poster.getPosterNumber()).append(") ").append(
                        poster.getPosterTitle()).toString();
            }

        } else if (hasFlag(2048)) {
            titleText = poster.getPosterPresenterLastname() + ", " + poster.getPosterPresenterFirstName();
        }

        return titleText;

    }

    @Override
    public boolean isSelectable() {
        return hasFlag(268435456);
    }

    @Override
    public boolean isBookmarked() {
        return AppUtils.isTrue(this.poster.getBookmarked());
    }

    @Override
    public boolean shouldShowCheckbox() {
        // The checkbox is shown unless flag 536870912 is set.
        return !hasFlag(536870912);
    }

}
