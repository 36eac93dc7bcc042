// Stand-in for Anko's textChangedListener (anko-sdk27-coroutines, not served): the called members
// only. As in Anko, each change runs the listener as a coroutine on the main thread.
package org.jetbrains.anko.sdk27.coroutines

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

fun TextView.textChangedListener(context: CoroutineContext = Dispatchers.Main, init: __TextWatcher.() -> Unit) {
    addTextChangedListener(__TextWatcher(context).apply(init))
}

@Suppress("ClassName")
class __TextWatcher(private val context: CoroutineContext) : TextWatcher {
    private var onTextChanged: (suspend CoroutineScope.(CharSequence?, Int, Int, Int) -> Unit)? = null

    fun onTextChanged(listener: suspend CoroutineScope.(CharSequence?, Int, Int, Int) -> Unit) {
        onTextChanged = listener
    }

    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val handler = onTextChanged ?: return
        GlobalScope.launch(context) { handler(s, start, before, count) }
    }

    /**
     * This stub gives no way to set before- or after-change listeners; Anko's watcher accepts
     * listeners for both.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}
