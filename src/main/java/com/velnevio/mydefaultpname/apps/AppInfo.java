/*
 * Stores one event app per row of the "apps" table, keyed by event id, with the event's
 * configuration kept as a JSON string. The navigation colours, lead-retrieval settings and home
 * screen version are not stored as columns. Each of those getters parses config again through
 * configInfo. configInfo falls back to a default ConfigInfo when config is null or parses to null.
 */
package com.velnevio.mydefaultpname.apps;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.velnevio.mydefaultpname.config.ConfigInfo;
import com.velnevio.mydefaultpname.config.LeadRetrievalConfig;
import com.j256.ormlite.table.DatabaseTable;

/** An event app loaded into the container: its ids, login address and configuration. */
@DatabaseTable(tableName = "apps")
public class AppInfo {
    @DatabaseField
    private boolean loggedIn;
    @DatabaseField
    private String clientID;
    /**
     * eventID is the primary key, so each event id names at most one stored app.
     */
    @DatabaseField(id = true)
    private String eventID;
    @DatabaseField
    private String launchpadUrl;

    /** The event's configuration (JSON of {@link com.velnevio.mydefaultpname.config.ConfigInfo}). */
    @DatabaseField
    private String config;

    public boolean getLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getLaunchpadUrl() {
        return launchpadUrl;
    }

    public void setLaunchpadUrl(String launchpadUrl) {
        this.launchpadUrl = launchpadUrl;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    /** The event's configuration (defaults when none is stored). */
    private ConfigInfo configInfo() {
        // The JSON is parsed on every call, so a value set through setConfig shows up at once in
        // the getters below. Malformed JSON makes Gson throw here.
        ConfigInfo info = config == null ? null : new Gson().fromJson(config, ConfigInfo.class);
        return info == null ? new ConfigInfo() : info;
    }

    public String getNavFgColor() {
        return configInfo().getNavFgColor();
    }

    public String getNavBgColor() {
        return configInfo().getNavBgColor();
    }

    public LeadRetrievalConfig getLeadRetrieval() {
        return configInfo().getLeadRetrieval();
    }

    /** The home screen layout the event uses. */
    public int getHomeScreenVersion() {
        return configInfo().getHomeScreenVersion();
    }
}
