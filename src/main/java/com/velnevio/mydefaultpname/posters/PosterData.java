/*
 * ORMLite row for one poster in the posters table. PosterXmlHandler fills it from the poster data
 * by field name, and the poster list and display screens read it. Flags such as hasAudio and
 * bookmarked are stored as text and read through AppUtils.isTrue. The bookmark is local state:
 * toggling only changes the field, and getSyncPostData turns it into the body sent to the server.
 * audioFile names the one place the poster's audio lives, for the downloader, the display screen
 * and deleteDownloads.
 */
package com.velnevio.mydefaultpname.posters;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.velnevio.mydefaultpname.AppUtils;
import com.velnevio.mydefaultpname.EventScribeApplication;
import com.velnevio.mydefaultpname.account.AccountDetails;
import com.velnevio.mydefaultpname.config.ConfigInfo;
import com.velnevio.mydefaultpname.data.ApiServiceHolder;

import java.io.File;

/** A poster of an event, as the poster data describes it, with the user's bookmark. */
@DatabaseTable(tableName = "posters")
public class PosterData {
    /**
     * Primary key, also used by PosterXmlHandler to find the stored row whose bookmark it keeps.
     */
    @DatabaseField(id = true) String posterID;
    @DatabaseField String appEventID;
    @DatabaseField String posterHarvesterPID;
    @DatabaseField String posterTitle;
    @DatabaseField String posterTitleSorting;
    @DatabaseField String posterNumber;
    @DatabaseField String posterDate;
    @DatabaseField String startTime;
    @DatabaseField String endTime;
    @DatabaseField String posterTrack;
    @DatabaseField String room;
    @DatabaseField String topic;
    @DatabaseField String posterKeywords;
    @DatabaseField String presenterFirstName;
    @DatabaseField String presenterLastName;
    @DatabaseField String presenterPhotoFileName;
    /** JSON of {@link com.velnevio.mydefaultpname.badges.Badges}. */
    @DatabaseField String badges;
    /** File name of the poster image, empty when it has none. */
    @DatabaseField String thumbnail;
    @DatabaseField long filesize;
    @DatabaseField String hasAudio;
    /** "1" when bookmarked. */
    @DatabaseField String bookmarked;

    public String getPosterID() { return posterID; }
    public String getAppEventID() { return appEventID; }
    public String getPosterHarvesterPID() { return posterHarvesterPID; }
    public String getPosterTitle() { return posterTitle; }
    public String getTitle() { return posterTitle; }
    /**
     * Falls back to the display title when the sort title has no text, so posters without a sort
     * title still sort among the others by their title.
     */
    public String getPosterTitleSorting() { return AppUtils.hasText(posterTitleSorting) ? posterTitleSorting : posterTitle; }
    /**
     * Never null, unlike getNumber, which returns the stored value as it is.
     */
    public String getPosterNumber() { return posterNumber == null ? "" : posterNumber; }
    public String getNumber() { return posterNumber; }
    public String getPosterDate() { return posterDate; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public String getPosterTrack() { return posterTrack; }
    public String getRoom() { return room; }
    public String getTopic() { return topic; }
    public String getPosterKeywords() { return posterKeywords; }
    public String getPosterPresenterFirstName() { return presenterFirstName; }
    public String getPosterPresenterLastname() { return presenterLastName; }
    public String getPresenterFullName() { return presenterFirstName + " " + presenterLastName; }
    public String getPresenterPhotoFileName() { return presenterPhotoFileName; }
    public String getBadges() { return badges; }
    public long getFilesize() { return filesize; }
    public boolean hasAudio() { return AppUtils.isTrue(hasAudio); }
    public String getBookmarked() { return bookmarked; }

    public boolean bmpExists() {
        return AppUtils.hasText(thumbnail);
    }

    /** The poster image scaled to [size] px by the server. */
    public String getThumbnailURL(String size) {
        // With thumbnail "p1.jpg" and size "300", the path "app/posters/images/p1.jpg?size=300" is
        // passed to ApiServiceHolder.url.
        return ApiServiceHolder.url("app/posters/images/" + thumbnail + "?size=" + size);
    }

    public void toggleBookmark(AccountDetails account) {
        // Flips the current state; any value AppUtils.isTrue rejects counts as not bookmarked.
        toggleBookmark(account, !AppUtils.isTrue(bookmarked));
    }

    public void toggleBookmark(AccountDetails account, boolean on) {
        // Stored as "1" or "0"; the account is not used here.
        bookmarked = on ? "1" : "0";
    }

    /** The bookmark change as the sync endpoint takes it (url-encoded fields). */
    public String getSyncPostData(AccountDetails account) {
        // For event "E1", account 42 and poster "P9" bookmarked, this gives
        // "eventID=E1&accountID=42&posterID=P9&bookmarked=1".
        return "eventID=" + appEventID + "&accountID=" + account.getAccountID() + "&posterID=" + posterID + "&bookmarked=" + (AppUtils.isTrue(bookmarked) ? "1" : "0");
    }

    /** Where the poster's audio is kept once downloaded. */
    public static File audioFile(String harvesterPID) {
        // Lives under the app's private files directory; for example, harvester PID "H5" gives
        // posters/audio/H5.mp3.
        return new File(EventScribeApplication.getAppContext().getFilesDir(), "posters/audio/" + harvesterPID + ".mp3");
    }

    /** Deletes the poster's downloaded files; true when there were any. */
    public boolean deleteDownloads(ConfigInfo config, String posterQuality) {
        // Only the audio file is removed, and the result is that of File.delete, which is false
        // when the file was not there.
        return audioFile(posterHarvesterPID).delete();
    }
}
