package com.velnevio.mydefaultpname.apps

/** An event app the user can switch to. */
class AppInfo {
    var loggedIn = false
    var clientID: String? = null
    var eventID: String? = null
}
