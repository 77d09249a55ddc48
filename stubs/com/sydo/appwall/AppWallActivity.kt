// Stand-in for the app-wall SDK's screen (com.sydo.appwall; its app list comes from the maker's
// server): a plain activity with the title bar that AppWallConfig describes, whose back icon
// closes it.
package com.sydo.appwall

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class AppWallActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = AppWallConfig.getInstance()
        val bar = LinearLayout(this)
        bar.setBackgroundColor(Color.parseColor(config.titleBackgroundColor))
        if (config.backIcon != 0) {
            val back = ImageView(this)
            back.setImageResource(config.backIcon)
            back.setOnClickListener { finish() }
            bar.addView(back)
        }
        val title = TextView(this)
        title.text = config.title
        title.setTextColor(Color.parseColor(config.titleTextColor))
        bar.addView(title)
        val page = LinearLayout(this)
        page.orientation = LinearLayout.VERTICAL
        page.addView(bar)
        setContentView(page)
    }
}
