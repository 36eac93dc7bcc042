package com.velnevio.mydefaultpname.config;

/** Configuration sent by the server (as JSON) for the event and for lead retrieval. */
public class ConfigInfo {
    private int leadConfigId;
    private int leadConfigVersion;

    public int getLeadConfigId() {
        return leadConfigId;
    }

    public int getLeadConfigVersion() {
        return leadConfigVersion;
    }
}
