// Stand-in for Anko's doAsync/uiThread (Anko is not served): the called members only, handing on
// to kotlinx.coroutines. As in Anko, a task's exception goes to the exceptionHandler when one is
// given and otherwise ends the task quietly, and uiThread runs on the main thread only while the
// receiver is still referenced.
package org.jetbrains.anko

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): Job =
    GlobalScope.launch(Dispatchers.IO) {
        runCatching { AnkoAsyncContext(WeakReference(this@doAsync)).task() }.onFailure { exceptionHandler?.invoke(it) }
    }

@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    GlobalScope.launch(Dispatchers.Main) { f(ref) }
    return true
}
