package com.velnevio.mydefaultpname.repository

/** Column conditions of a query, all of which must hold: equal to a value, or in a list. */
class QueryParams {
    val values = LinkedHashMap<String, Any?>()

    fun put(column: String, value: Any?) = apply { values[column] = value }

    /** Matches the string exactly, the empty string included. */
    fun putString(column: String, value: String) = put(column, value)

    fun whereEquals(column: String, value: String?) = put(column, value)

    fun whereIn(column: String, values: List<String>) = put(column, values)
}
