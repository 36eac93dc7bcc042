package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile

/** The profile's name for the action-tag grid's span lookup. */
typealias ActionSpanSizeLookup = com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile.actions.GridSpanSizeLookup
