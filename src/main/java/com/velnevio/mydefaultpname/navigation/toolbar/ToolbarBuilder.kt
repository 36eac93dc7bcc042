package com.velnevio.mydefaultpname.navigation.toolbar

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.velnevio.mydefaultpname.AppUtils

/**
 * Builds a list screen's category toolbar: one radio button per category (tag = the category's key,
 * text = its name) in the holder, the selected one checked, in the navigation colours (the checked
 * button inverted), above the search layout.
 */
class ToolbarBuilder(private val activity: Activity) {
    private var navFgColor: String? = null
    private var navBgColor: String? = null
    private var listener: RadioGroup.OnCheckedChangeListener? = null
    private var holder: ViewGroup? = null
    private var searchLayout: ViewGroup? = null
    private var categories: Map<String, String> = emptyMap()
    private var selectedCategory: String? = null

    /** The toolbar looks the same for every home screen version. */
    fun setHomeScreenVersion(@Suppress("UNUSED_PARAMETER") version: Int) = this
    fun setNavFgColor(color: String?) = apply { navFgColor = color }
    fun setNavBgColor(color: String?) = apply { navBgColor = color }
    fun setOnCheckedChangeListener(listener: RadioGroup.OnCheckedChangeListener) = apply { this.listener = listener }
    fun setHolder(holder: ViewGroup) = apply { this.holder = holder }
    fun setSearchLayout(layout: ViewGroup) = apply { searchLayout = layout }
    fun setCategories(categories: Map<String, String>) = apply { this.categories = categories }
    fun setSelectedCategory(category: String?) = apply { selectedCategory = category }

    fun build() = Toolbar()

    inner class Toolbar {
        /** Puts the category buttons into the holder (replacing any earlier ones) and shows the search layout. */
        fun setup() {
            val fg = AppUtils.parseColor(navFgColor, Color.WHITE)
            val bg = AppUtils.parseColor(navBgColor, Color.BLACK)
            val group = RadioGroup(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                setBackgroundColor(bg)
            }
            val checked = intArrayOf(android.R.attr.state_checked)
            categories.forEach { (key, name) ->
                group.addView(RadioButton(activity).apply {
                    id = View.generateViewId()
                    tag = key
                    text = name
                    buttonDrawable = null
                    setTextColor(ColorStateList(arrayOf(checked, intArrayOf()), intArrayOf(bg, fg)))
                    background = StateListDrawable().apply {
                        addState(checked, ColorDrawable(fg))
                        addState(intArrayOf(), ColorDrawable(bg))
                    }
                    isChecked = name == selectedCategory
                }, RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            group.setOnCheckedChangeListener(listener)
            holder?.removeAllViews()
            holder?.addView(group, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            searchLayout?.visibility = View.VISIBLE
        }
    }
}
