package com.velnevio.mydefaultpname.presenters

import com.velnevio.mydefaultpname.schedules.PdfDescriptor

/** A presentation's presenters and their handouts, keyed by presenter id. */
class PresenterBundle(val presenters: List<PresenterData>, val handouts: Map<String, PdfDescriptor>)
