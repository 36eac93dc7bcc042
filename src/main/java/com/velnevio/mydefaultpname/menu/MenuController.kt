package com.velnevio.mydefaultpname.menu

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.images.ImageLoader
import com.velnevio.mydefaultpname.menu.items.MenuBuilder

/**
 * A screen's secondary (icon) menu, defined by the event's menu JSON: its entries (a JSON list of button
 * codes, or of objects with code, label and link), less those missing from the buttons when they are
 * given, each shown by the item the menu builder makes for it.
 */
class MenuController private constructor(private val config: MenuConfigBuilder) {
    /** Shows the secondary menu on a background of the event's navigation colour. */
    fun show() {
        config.backgroundView?.setBackgroundColor(Color.parseColor(config.event?.config?.navBgColor))
        val icons = config.icons
        val context = config.context
        if (icons != null && context != null) {
            icons.removeAllViews()
            if (config.menuJson?.trimStart()?.startsWith("{") == true) return showButtons(context, icons)
            val entries = runCatching { Gson().fromJson(config.menuJson, Array<JsonElement>::class.java) }.getOrNull().orEmpty()
                .map { if (it.isJsonObject) Gson().fromJson(it, SecondaryMenuButton::class.java) else SecondaryMenuButton().apply { code = it.asString } }
            entries.filter { config.buttons?.contains(it.code) ?: true }.mapNotNull { build(it) }.forEach { icons.addView(itemView(context, it)) }
        }
        config.secondaryMenu?.visibility = View.VISIBLE
    }

    /** The item of [entry]'s code with its label and link, or null when there is none for the code. */
    private fun build(entry: SecondaryMenuButton) = config.menuBuilder?.build(entry.code, entry.accessibilityLabel, entry.link)

    /** [item] as a button: its label (its title without one), icon and click. */
    private fun itemView(context: Context, item: MenuBuilder) = TextView(context).apply {
        text = item.label() ?: item.getTitle(context)
        setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0)
        setOnClickListener(item.createClickListener())
    }

    /** A menu given as its buttons: each shows its label and acts as its code's item; style 1 pops up its title and body. */
    private fun showButtons(context: Context, icons: LinearLayout) {
        Gson().fromJson(config.menuJson, SecondaryMenuJson::class.java).hsMenuBtns.forEach { button ->
            icons.addView((build(button)?.let { itemView(context, it) } ?: TextView(context)).apply {
                text = button.accessibilityLabel
                if (button.popUpStyle == 1) setOnClickListener {
                    AlertDialog.Builder(context).setTitle(button.popUpTitle).setMessage(button.popUpBody).setPositiveButton(android.R.string.ok, null).show()
                }
            })
        }
        config.secondaryMenu?.visibility = View.VISIBLE
    }

    /** [show] under the lead profile's name. */
    fun display() = show()

    open class MenuConfigBuilder {
        internal var context: Context? = null
        private var imageLoader: ImageLoader? = null
        internal var event: Conference? = null
        internal var menuJson: String? = null
        internal var backgroundView: ImageView? = null
        internal var secondaryMenu: RelativeLayout? = null
        internal var icons: LinearLayout? = null
        internal var menuBuilder: MenuBuilder.Builder? = null
        internal var buttons: List<String>? = null

        fun setActivity(activity: Context) = apply { context = activity }
        fun setImageLoader(imageLoader: ImageLoader) = apply { this.imageLoader = imageLoader }
        fun setEvent(event: Conference) = apply { this.event = event }
        fun setBoothJson(json: String?) = apply { menuJson = json }
        fun setBackgroundView(view: ImageView) = apply { backgroundView = view }
        fun setSecondaryMenu(menu: RelativeLayout) = apply { secondaryMenu = menu }
        fun setSecondaryMenuIcons(icons: LinearLayout) = apply { this.icons = icons }
        fun setMenuBuilder(builder: MenuBuilder.Builder) = apply { menuBuilder = builder }
        /** The button codes the item offers; codes of the menu JSON not among them are left out. */
        fun setButtons(buttons: List<String>) = apply { this.buttons = buttons }
        fun setContext(context: Context) = setActivity(context)
        fun setEventData(event: Conference) = setEvent(event)
        fun setMenuJson(json: String?) = setBoothJson(json)
        fun setMenuLayout(menu: RelativeLayout) = setSecondaryMenu(menu)
        fun setIconLayout(icons: LinearLayout) = setSecondaryMenuIcons(icons)
        fun build() = MenuController(this)
    }

    /** The config builder under the lead profile's and the scanner's setter names. */
    class Builder : MenuConfigBuilder() {
        fun activity(activity: Context) = setActivity(activity)
        fun imageLoader(imageLoader: ImageLoader) = setImageLoader(imageLoader)
        fun eventInfo(event: Conference) = setEvent(event)
        fun menuString(json: String?) = setMenuJson(json)
        fun menuBackground(view: ImageView) = setBackgroundView(view)
        fun menuLayout(menu: RelativeLayout) = setSecondaryMenu(menu)
        fun iconLayout(icons: LinearLayout) = setSecondaryMenuIcons(icons)
        fun menuBuilder(builder: MenuBuilder.Builder) = setMenuBuilder(builder)
        fun conference(event: Conference) = setEvent(event)
        fun menuJson(json: String?) = setMenuJson(json)
        fun backgroundView(view: ImageView) = setBackgroundView(view)
    }
}
