package com.velnevio.mydefaultpname.repository

/** Column values a query matches exactly (each one a bound parameter). */
class QueryParams {
    val values = LinkedHashMap<String, Any?>()

    fun put(column: String, value: Any?) = apply { values[column] = value }

    /** Matches the string exactly, the empty string included. */
    fun putString(column: String, value: String) = put(column, value)
}
