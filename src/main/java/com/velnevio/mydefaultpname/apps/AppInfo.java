package com.velnevio.mydefaultpname.apps;

/** An event app the user can switch to: its event and client ids. */
public class AppInfo {
    private boolean loggedIn;
    private String clientID;
    private String eventID;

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
}
