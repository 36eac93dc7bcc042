package com.velnevio.mydefaultpname.images.callbacks

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener

/** A listener of image loads that does nothing with the outcome. */
open class ImageLoadCallback : SimpleImageLoadingListener()
