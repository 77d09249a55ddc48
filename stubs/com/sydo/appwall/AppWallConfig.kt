// Stand-in for the app-wall SDK's configuration (com.sydo.appwall): holds what AppWallActivity
// shows in its title bar.
package com.sydo.appwall

class AppWallConfig private constructor() {
    var title: String = ""
    var titleBackgroundColor: String = "#ffffff"
    var titleTextColor: String = "#000000"
    var backIcon: Int = 0

    companion object {
        private val config = AppWallConfig()

        fun getInstance(): AppWallConfig = config
    }
}
