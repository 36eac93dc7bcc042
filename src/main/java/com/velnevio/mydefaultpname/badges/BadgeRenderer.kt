/*
 * Parses a badge JSON string into Badges with Gson and shows one image per badge in a grid. The
 * grid is hidden when the list comes out empty.
 */
package com.velnevio.mydefaultpname.badges

import android.content.Context
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import com.google.gson.Gson
import com.velnevio.mydefaultpname.images.ImageLoader

/** Shows the badge images of a badge JSON in a grid; the grid is hidden when there are none. */
class BadgeRenderer(private val context: Context, private val gson: Gson, private val grid: GridLayout, private val imageLoader: ImageLoader) {
    private var badgeJson: String? = null

    /**
     * Returns this renderer so that render can be chained onto it; nothing is drawn until render
     * runs.
     */
    fun withBadgeJson(json: String?) = apply { badgeJson = json }

    fun render() {
        // A null or blank string, or a parse that yields null, all end in an empty list, so the
        // grid is hidden.
        val badges = badgeJson?.takeIf { it.isNotBlank() }?.let { gson.fromJson(it, Badges::class.java)?.badges }.orEmpty()
        // Clearing the grid first stops a second render from stacking new images on top of the old
        // ones.
        grid.removeAllViews()
        badges.forEach { badge ->
            val image = ImageView(context)
            image.contentDescription = badge.title
            grid.addView(image)
            imageLoader.display(image, badge.imageUrl)
        }
        grid.visibility = if (badges.isEmpty()) View.GONE else View.VISIBLE
    }
}
