package com.velnevio.mydefaultpname.repository

/** Column values a stored row must match (passed to the database as arguments). */
class QueryParams : LinkedHashMap<String, Any?>()
