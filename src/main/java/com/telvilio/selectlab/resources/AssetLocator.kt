/*
 * Maps an asset name to a fixed path (images/<name>.png or sounds/<name>.wav) and catches
 * IOException on every open, so a missing asset gives false or null instead of throwing.
 */
package com.telvilio.selectlab.resources

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.io.IOException

/** 统一素材定位器：所有图片/音频都经这里按名称取。 */
object AssetLocator {
    fun imagePath(name: String) = "images/$name.png"
    fun soundPath(name: String) = "sounds/$name.wav"

    fun imageExists(context: Context, name: String): Boolean =
        try { context.assets.open(imagePath(name)).close(); true } catch (e: IOException) { false }

    /**
     * Checks with openFd, as openSound does, so true here means openSound can get a descriptor for
     * the same name.
     */
    fun soundExists(context: Context, name: String): Boolean =
        try { context.assets.openFd(soundPath(name)).close(); true } catch (e: IOException) { false }

    fun decodeImage(context: Context, name: String): ImageBitmap? =
        try {
            // use closes the stream even if decoding fails; a null from decodeStream passes
            // through the safe call as a null result.
            context.assets.open(imagePath(name)).use { BitmapFactory.decodeStream(it) }?.asImageBitmap()
        } catch (e: IOException) { null }

    /**
     * The caller owns the returned descriptor and must close it.
     */
    fun openSound(context: Context, name: String): AssetFileDescriptor? =
        try { context.assets.openFd(soundPath(name)) } catch (e: IOException) { null }
}
