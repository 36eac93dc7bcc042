package com.velnevio.mydefaultpname.sync

import android.content.Context

/** Sends attached files to the server; the account sync takes one but has no files to send. */
class FileUploader(context: Context)
