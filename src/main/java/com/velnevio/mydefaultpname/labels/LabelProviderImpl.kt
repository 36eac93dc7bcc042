package com.velnevio.mydefaultpname.labels

/** Labels from the event config; "" for an id it does not set. */
class LabelProviderImpl(private val labels: Map<Int, String>?) : LabelProvider {
    override fun getLabel(id: Int): String = labels?.get(id).orEmpty()
}
