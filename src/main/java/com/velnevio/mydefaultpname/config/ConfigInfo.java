package com.velnevio.mydefaultpname.config;

import com.velnevio.mydefaultpname.attendees.profileEditor.ProfileEditorData;
import com.velnevio.mydefaultpname.config.categories.Categories;
import com.velnevio.mydefaultpname.config.ribbons.RibbonConfig;
import com.velnevio.mydefaultpname.config.tracks.Tracks;

/** The event's configuration (part of the event data, parsed by Gson). */
public class ConfigInfo {
    private String navBgColor = "#1E5AA8";
    private String navFgColor = "#FFFFFF";
    /** "minimum ms@@@minimum sessions@@@minimum events" for the rate-app prompt. */
    private String rateAppProps;
    private RibbonConfig ribbonData;
    private ProfileEditorData profileEditorData;
    private Categories categories;
    private Tracks tracks;

    public String getNavBgColor() {
        return navBgColor;
    }

    public String getNavFgColor() {
        return navFgColor;
    }

    public String getRateAppProps() {
        return rateAppProps;
    }

    public RibbonConfig getRibbonData() {
        return ribbonData;
    }

    public ProfileEditorData getProfileEditorData() {
        return profileEditorData;
    }

    public Categories getCategories() {
        return categories;
    }

    public Tracks getTracks() {
        return tracks;
    }
}
