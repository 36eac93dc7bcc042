package com.velnevio.mydefaultpname.booths.notes

import android.content.Context
import com.velnevio.mydefaultpname.repository.DaoStore
import org.greenrobot.eventbus.EventBus

/** Exhibitor notes in the local database; saving one tells the screens showing notes. */
class ExhibitorNotesStore(context: Context) : DaoStore<ExhibitorNotesData, String>(context, ExhibitorNotesData::class.java) {
    override fun save(item: ExhibitorNotesData) {
        super.save(item)
        EventBus.getDefault().post(ExhibitorNotesEvent())
    }
}
