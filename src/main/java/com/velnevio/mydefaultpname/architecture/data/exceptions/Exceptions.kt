package com.velnevio.mydefaultpname.architecture.data.exceptions

/** The device has no network connection. */
class NoInternetException : Exception("No internet connection")

/** The lead has no server lead id. */
class NoLeadIdException : Exception("The lead has no lead id")
