// Stand-in for the infideap drawer-behavior library's AdvanceDrawerLayout, which no registry serves: a
// DrawerLayout that, while a drawer slides open, scales the main content, raises it and rounds its
// corners by the amounts set for that drawer's gravity.
package com.infideap.drawerbehavior

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout

class AdvanceDrawerLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : DrawerLayout(context, attrs, defStyleAttr) {

    private class Setting(var scale: Float = 1f, var elevation: Float = 0f, var radius: Float = 0f)

    private val settings = HashMap<Int, Setting>()

    init {
        addDrawerListener(object : SimpleDrawerListener() {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                applyToContent(drawerView, slideOffset)
            }
        })
    }

    fun setViewScale(gravity: Int, percentage: Float) {
        setting(gravity).scale = percentage
    }

    fun setViewElevation(gravity: Int, elevation: Float) {
        setting(gravity).elevation = elevation
    }

    fun setRadius(gravity: Int, radius: Float) {
        setting(gravity).radius = radius
    }

    private fun setting(gravity: Int): Setting = settings.getOrPut(absolute(gravity)) { Setting() }

    private fun absolute(gravity: Int): Int =
        GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this)) and Gravity.HORIZONTAL_GRAVITY_MASK

    private fun applyToContent(drawerView: View, offset: Float) {
        val lp = drawerView.layoutParams as? LayoutParams ?: return
        val setting = settings[absolute(lp.gravity)] ?: return
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child === drawerView || (child.layoutParams as? LayoutParams)?.gravity?.let { it != Gravity.NO_GRAVITY } == true) continue
            // The content is only scaled, raised and rounded here, while the library also slides
            // it sideways as the drawer opens.
            val scale = 1f - (1f - setting.scale) * offset
            child.scaleX = scale
            child.scaleY = scale
            ViewCompat.setElevation(child, setting.elevation * offset)
            val radius = setting.radius * offset
            child.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, radius)
                }
            }
            child.clipToOutline = radius > 0f
        }
    }
}
