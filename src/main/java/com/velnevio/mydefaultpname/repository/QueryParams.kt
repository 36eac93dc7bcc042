package com.velnevio.mydefaultpname.repository

/** Column = value conditions of a query, all of which must hold. */
class QueryParams {
    val values = LinkedHashMap<String, Any?>()

    fun put(column: String, value: Any?) {
        values[column] = value
    }

    /** Matches the string exactly, the empty string included. */
    fun putString(column: String, value: String) = put(column, value)
}
