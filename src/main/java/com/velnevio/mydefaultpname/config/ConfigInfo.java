package com.velnevio.mydefaultpname.config;

/** The event's app configuration (read from the event's JSON). */
public class ConfigInfo {
    private EventJson eventJson;
    private boolean showSessions;
    private String navBgColor;
    private String navFgColor;
    private String checkInRuleSetting;
    private String checkInRule;

    public EventJson getEventJson() {
        return eventJson;
    }

    public boolean showSessions() {
        return showSessions;
    }

    public String getNavBgColor() {
        return navBgColor;
    }

    public String getNavFgColor() {
        return navFgColor;
    }

    /** "Global" when one check-in rule ({@link #getCheckInRule()}) applies to every presentation. */
    public String getCheckInRuleSetting() {
        return checkInRuleSetting;
    }

    public String getCheckInRule() {
        return checkInRule;
    }
}
