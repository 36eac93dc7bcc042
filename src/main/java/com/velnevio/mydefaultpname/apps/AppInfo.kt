package com.velnevio.mydefaultpname.apps

/** The event app the user is in: its event and client ids. */
class AppInfo {
    var eventID: String = ""
    var clientID: String = ""
}
