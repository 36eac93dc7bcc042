package com.velnevio.mydefaultpname.banners

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.images.ImageLoader

/**
 * Builds a screen's banner: the image [source] gives for the screen, on the event's colour from
 * [settings], for [container].
 */
class BannerBuilder(
    private val source: Map<String, String>?,
    private val settings: ConfigInfo,
    private val imageLoader: ImageLoader,
    private val container: ViewGroup?
) {
    /** The banner for [screen], or null when the screen has none or there is no container. */
    fun build(screen: String): ImageView? {
        val url = source?.get(screen) ?: return null
        if (container == null) return null
        return ImageView(container.context).also {
            it.setBackgroundColor(Color.parseColor(settings.navBgColor))
            imageLoader.loadImage(it, url)
        }
    }
}
