/*
 * Supplies the poster-specific parts of a conference download: the source URL, the XML handler
 * that parses posters, the update check and the state saved afterward. A configured poster zip URL
 * is used directly, and after a download it is stored under "posterZip" plus the app event ID.
 * needsUpdate compares against that stored URL to skip repeat downloads.
 */
package com.velnevio.mydefaultpname.posters;

import com.velnevio.mydefaultpname.AppUtils;
import com.velnevio.mydefaultpname.EventScribeApplication;
import com.velnevio.mydefaultpname.conference.Conference;
import com.velnevio.mydefaultpname.conference.ConferenceDownloadTask;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles downloading, parsing, and caching of Posters
 */
public class PosterZipLoader extends ConferenceDownloadTask {

    public PosterZipLoader(Conference conference) {
        super(conference);
    }

    private String getPosterZipUrl() {
        return conference.getConfig().getPosterZip();
    }

    @Override
    protected DefaultHandler createHandler() {
        return new PosterXmlHandler(EventScribeApplication.getAppContext(), conference);
    }

    @Override
    public boolean needsUpdate() {
        String eventID = conference.getAccount().getAppEventID();
        // Posters count as shown unless the per-event "showPoster" setting is false; it defaults
        // to true.
        boolean showPosters = AppUtils.getBoolean("showPoster", eventID, true);

        if (AppUtils.isNotEmpty(getPosterZipUrl())) {
            String cachedURL = AppUtils.getString("posterZip" + conference.getAccount().getAppEventID());
            // A matching cached URL means this zip was already processed, so no update is needed
            // even when posters are enabled.
            if(cachedURL.equals(getPosterZipUrl())){
                return false;
            }
        }
        if (showPosters && conference.getConfig().hasPosters()) {
            return true;
        }
        return false;
    }

    @Override
    protected void saveZipState() {
        if(AppUtils.isNotEmpty(getPosterZipUrl())){
            AppUtils.putString("posterZip" + conference.getAccount().getAppEventID(),
                    getPosterZipUrl());
        }
    }

    @Override
    protected String buildUrl() {
        if(AppUtils.isNotEmpty(getPosterZipUrl())){
            return getPosterZipUrl();
        }else{
            // Without a zip URL, builds the docking request from the base URL, the event ID, the
            // poster event and client IDs, the account ID and the access level; PLT is always "1".
            return String.format(
                    "%s/app/posters/posterDocking2017-01.asp?AppEventID=%s&EventID=%s&ClientID=%s&PLT=%s&AccountID=%s&aal=%s&source=android",
                    getBaseUrl(),
                    conference.getEventId(),
                    conference.getConfig().getPosterEventId(),
                    conference.getConfig().getPosterClientId(),
                    "1",
                    conference.getAccount().getAccountID(),
                    conference.getAccount().getAccountAccessLevel());
        }
    }
}
