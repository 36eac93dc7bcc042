package com.velnevio.mydefaultpname.schedules

import com.velnevio.mydefaultpname.AppUtils

/** A PDF to download: its [url] and the file name it is kept under (the token's, else the URL's). */
class PdfDescriptor(private val token: String?, val url: String?) {
    val fileName: String
        get() = if (AppUtils.hasText(token)) "$token.pdf" else AppUtils.fileNameFrom(url.orEmpty())
}
