/*
 * Builds a DeviceProfile from the current screen: refresh rate, pixel density, a fixed "touch"
 * input label and an Android release/API string. The refresh rate comes from the context's display
 * on API 30+, otherwise from legacyHz.
 */
package com.telvilio.selectlab.resources

import android.content.Context
import android.os.Build
import android.view.WindowManager
import com.telvilio.selectlab.contracts.DeviceProfile

object DeviceProfileProvider {

    /**
     * 刷新率来自屏幕数据。
     * API 30+ 取 context.display 的刷新率；取不到或低版本时回退 defaultDisplay。
     */
    fun read(context: Context): DeviceProfile {
        val hz = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.display?.refreshRate ?: legacyHz(context)
        } else {
            legacyHz(context)
        }
        // Density is the display's dpi divided by 160, so a 320 dpi screen gives 2.0.
        val density = context.resources.displayMetrics.density
        return DeviceProfile(
            hz,
            density,
            "touch",
            "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})",
        )
    }

    /**
     * Suppression covers defaultDisplay, deprecated from API 30; reached there only when
     * context.display is null.
     */
    @Suppress("DEPRECATION")
    private fun legacyHz(context: Context): Float {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return wm.defaultDisplay.refreshRate
    }
}
