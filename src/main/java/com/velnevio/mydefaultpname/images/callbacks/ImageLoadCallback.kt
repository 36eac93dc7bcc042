package com.velnevio.mydefaultpname.images.callbacks

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener

/** Listener of one image load; does nothing unless overridden. */
open class ImageLoadCallback : SimpleImageLoadingListener()
