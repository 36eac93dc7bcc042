package com.velnevio.mydefaultpname.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** An AsyncTask on coroutines: [onPreExecute] and [onPostExecute] on the main thread, [doInBackground] off it. */
abstract class AsyncTaskCoroutine {
    open fun onPreExecute() {}

    abstract fun doInBackground(args: Array<Any?>): Any?

    open fun onPostExecute(result: Any?) {}

    fun execute(vararg args: Any?) {
        CoroutineScope(Dispatchers.Main).launch {
            onPreExecute()
            val result = withContext(Dispatchers.IO) { doInBackground(arrayOf(*args)) }
            onPostExecute(result)
        }
    }
}
