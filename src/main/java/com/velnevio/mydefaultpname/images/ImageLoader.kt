package com.velnevio.mydefaultpname.images

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads images from URLs into views. */
class ImageLoader {
    fun loadImage(view: ImageView, url: String?) {
        Glide.with(view).load(url).into(view)
    }
}
