package com.velnevio.mydefaultpname.menu

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.images.ImageLoader
import com.velnevio.mydefaultpname.menu.items.MenuBuilder

/** A screen's secondary (icon) menu, defined by the event's menu JSON. */
class MenuController private constructor(private val config: MenuConfigBuilder) {
    /** Shows the secondary menu on a background of the event's navigation colour. */
    fun show() {
        config.backgroundView?.setBackgroundColor(Color.parseColor(config.event?.config?.navBgColor))
        config.secondaryMenu?.visibility = View.VISIBLE
    }

    class MenuConfigBuilder {
        private var activity: Activity? = null
        private var imageLoader: ImageLoader? = null
        internal var event: Conference? = null
        private var menuJson: String? = null
        internal var backgroundView: ImageView? = null
        internal var secondaryMenu: RelativeLayout? = null
        private var icons: LinearLayout? = null
        private var menuBuilder: MenuBuilder.Builder? = null

        fun setActivity(activity: Activity) = apply { this.activity = activity }
        fun setImageLoader(imageLoader: ImageLoader) = apply { this.imageLoader = imageLoader }
        fun setEvent(event: Conference) = apply { this.event = event }
        fun setBoothJson(json: String) = apply { menuJson = json }
        fun setBackgroundView(view: ImageView) = apply { backgroundView = view }
        fun setSecondaryMenu(menu: RelativeLayout) = apply { secondaryMenu = menu }
        fun setSecondaryMenuIcons(icons: LinearLayout) = apply { this.icons = icons }
        fun setMenuBuilder(builder: MenuBuilder.Builder) = apply { menuBuilder = builder }
        fun build() = MenuController(this)
    }
}
