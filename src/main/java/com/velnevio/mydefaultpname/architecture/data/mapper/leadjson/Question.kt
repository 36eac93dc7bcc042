package com.velnevio.mydefaultpname.architecture.data.mapper.leadjson

/** A qualifying question; [type] is "multiChoice" or "freeResponse". */
data class Question(
    val id: Int = 0,
    val title: String? = null,
    val answers: List<String>? = null,
    val type: String? = null,
    val maxSelects: Int? = null,
    val minSelects: Int? = null,
    val numLinesShown: Int? = null,
    val questionMaxCharacters: Int? = null,
)
