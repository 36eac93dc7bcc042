package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile.actions

/** The actions screen's name for the tag grid's span lookup. */
typealias GridSpanSizeLookup = com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile.ActionSpanSizeLookup
