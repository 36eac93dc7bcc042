package com.velnevio.mydefaultpname.repository

/** Column name to value: a query for the rows whose columns equal these values. */
class QueryParams : LinkedHashMap<String, Any?>()
