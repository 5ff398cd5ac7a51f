/*
 * Compose helper that decodes a named image once and keeps it across recompositions, giving null
 * if the asset is missing.
 */
package com.telvilio.selectlab.resources

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext

/** Compose 侧加载图片；素材缺失返回 null。 */
@Composable
fun rememberAssetImage(name: String): ImageBitmap? {
    val context = LocalContext.current
    // Keyed only on name, so decoding runs again only when the name changes.
    return remember(name) { AssetLocator.decodeImage(context, name) }
}
