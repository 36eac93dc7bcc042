package com.velnevio.mydefaultpname.booths.notes

/** Posted on the default EventBus when exhibitor notes are saved. */
class ExhibitorNotesEvent
