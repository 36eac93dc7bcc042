/*
 * Wraps a stored PresentationData row and derives from it the flags, URLs and actions the screens
 * use. Text flags such as pdf, bookmarked and audio are read through AppUtils.isFlagSet, and
 * colors and time lengths count as present only when they have text. Downloads go to the app's
 * files: slide sets are queued on ThreadPools.IO_EXECUTOR and skipped when the zip already exists.
 * The bookmark changes only in the wrapped row, and getSyncPostData gives the body that reports
 * it.
 */
package com.velnevio.mydefaultpname.presentations;

import com.velnevio.mydefaultpname.AppUtils;
import com.velnevio.mydefaultpname.EventScribeApplication;
import com.velnevio.mydefaultpname.data.ApiServiceHolder;
import com.velnevio.mydefaultpname.network.FileDownloader;
import com.velnevio.mydefaultpname.presentations.slides.SlideSpeakerData;
import com.velnevio.mydefaultpname.threading.ThreadPools;

import java.io.File;
import java.util.List;

/** A presentation and what can be done with it; [presentation] is its stored row. */
public class Presentation {
    /**
     * Public, so callers can also read or change the row directly; most getters below read through
     * it.
     */
    public PresentationData presentation;
    /**
     * Kept only in this object and set by callers; nothing here changes it.
     */
    private boolean downloadingData;

    public Presentation(PresentationData presentation) {
        this.presentation = presentation;
    }

    public PresentationData getPresentationData() { return presentation; }
    public String getId() { return presentation.getId(); }
    public String getAppEventId() { return presentation.getAppEventID(); }
    public String getHarvesterId() { return presentation.getHarvesterID(); }
    public String getTitle() { return presentation.getTitle(); }
    public String getNumber() { return presentation.getNumber(); }
    public String getTrack() { return presentation.getTrack(); }
    /**
     * Empty or missing colors count as absent.
     */
    public boolean hasTrackBackgroundColor() { return AppUtils.hasText(presentation.getTrackBgColor()); }
    public String getTrackBackgroundColor() { return presentation.getTrackBgColor(); }
    public boolean hasTrackForegroundColor() { return AppUtils.hasText(presentation.getTrackFgColor()); }
    public String getTrackForegroundColor() { return presentation.getTrackFgColor(); }
    public String getBadgeJson() { return presentation.getBadgeJson(); }
    public String getSessionId() { return presentation.getSessionID(); }
    public String getSessionName() { return presentation.getSessionName(); }
    public String getNotes() { return presentation.getNotes(); }
    public String getAbstract() { return presentation.getAbstractText(); }
    public String getRoom() { return presentation.getRoom(); }
    public String getDisplayDate() { return presentation.getDisplayDate(); }
    public String getStartTime() { return presentation.getStartTime(); }
    public String getEndTime() { return presentation.getEndTime(); }
    public String getTimeLength() { return presentation.getTimeLength(); }
    public String getStartUNIX() { return presentation.getStartUNIX(); }
    public String getThumbnailURL() { return presentation.getThumbnailURL(); }
    public String getCustomPresValues() { return presentation.getCustomPresValues(); }
    public String getButtons() { return presentation.getButtons(); }

    /** True when the presentation is shown by its length rather than by start and end. */
    public boolean timeDisplay() { return AppUtils.hasText(presentation.getTimeLength()); }

    public boolean hasPdf() { return AppUtils.isFlagSet(presentation.getPdf()); }
    public boolean hasPdfAccess() { return AppUtils.isFlagSet(presentation.getPdfAccess()); }

    public String getPDFUrl() {
        // For harvester ID "H7" the path is "files/presentations/H7.pdf".
        return ApiServiceHolder.url("files/presentations/" + getHarvesterId() + ".pdf");
    }

    /** The handout of speaker [hid] in its [version]. */
    public String getPDFUrl(String hid, int version) {
        // Harvester "H7", speaker "12" and version 3 give "files/handouts/H7_12_v3.pdf".
        return ApiServiceHolder.url("files/handouts/" + getHarvesterId() + "_" + hid + "_v" + version + ".pdf");
    }

    /** The slide count open to users with slide access (true) or to everyone (false). */
    public int getSlidesCount(boolean authorized) {
        // Authorized (true) gives the full slide count; false gives the free one.
        return authorized ? presentation.getSlideCount() : presentation.getFreeSlideCount();
    }

    public boolean userHasCorrectUnlockCode() {
        String code = presentation.getUnlockCode();
        // With no unlock code set, every user passes; otherwise the user's code must match
        // exactly, case included.
        return !AppUtils.hasText(code) || code.equals(presentation.getUserUnlockCode());
    }

    /** Downloads, in the background, the slide sets of the speakers that have slides. */
    public void downloadSlidesForAllSpeakers(boolean authorized, List<SlideSpeakerData> speakers) {
        File folder = new File(com.velnevio.mydefaultpname.EventScribeApplication.getAppContext().getFilesDir(), "slides");
        // Created if missing, so the downloads have a folder to write into.
        folder.mkdirs();
        for (SlideSpeakerData speaker : speakers) {
            // Speakers without slides get no download.
            if (speaker.getSlideCount() == 0) {
                continue;
            }
            // Authorized and free sets get separate names, for example "H7_12.zip" and
            // "H7_12_free.zip", so one never stands in for the other.
            String name = getHarvesterId() + "_" + speaker.getSpeakerId() + (authorized ? "" : "_free") + ".zip";
            File file = new File(folder, name);
            // An existing zip is kept; otherwise the download runs on the IO pool and this method
            // returns without waiting.
            if (!file.exists()) {
                ThreadPools.IO_EXECUTOR.execute(() -> FileDownloader.download(ApiServiceHolder.url("files/slides/" + name), file.getAbsolutePath()));
            }
        }
    }

    /** The free (true) or premium (false) audio. */
    public boolean hasAudio(boolean free, PresentationData data) {
        // Reads the passed row, not the wrapped one; free (true) picks the audio flag and false
        // picks the premium one.
        return AppUtils.isFlagSet(free ? data.getAudio() : data.getPremiumAudio());
    }

    public boolean isBookmarked() { return AppUtils.isFlagSet(presentation.getBookmarked()); }
    public boolean isExternalFav() { return AppUtils.isFlagSet(presentation.getExternalFav()); }
    public boolean isBlockFav() { return AppUtils.isFlagSet(presentation.getBlockFav()); }

    public void toggleBookmark() {
        // Flips between "1" and "0"; a value isFlagSet rejects counts as not bookmarked, so it
        // becomes "1".
        presentation.setBookmarked(isBookmarked() ? "0" : "1");
    }

    /** The bookmark change of the logged-in account as the sync endpoint takes it (url-encoded fields), as the posters send it. */
    public String getSyncPostData() {
        // Event "E1", account 42 and presentation "P3" not bookmarked give
        // "eventID=E1&accountID=42&presentationID=P3&bookmarked=0".
        return "eventID=" + getAppEventId() + "&accountID=" + EventScribeApplication.getAccountInfoInstance().getAccountID() + "&presentationID=" + getId() + "&bookmarked=" + (isBookmarked() ? "1" : "0");
    }

    public boolean isDownloadingData() { return downloadingData; }
    public void setDownloadingData(boolean downloadingData) { this.downloadingData = downloadingData; }
}
