package emoji

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.core.provider.FontRequest
import androidx.emoji2.text.FontRequestEmojiCompatConfig

/**
 * EmojiCompat configuration that downloads the emoji font from the system's emoji font provider
 * (the one answering androidx.content.action.LOAD_EMOJI_FONT), checked against its signatures.
 * Without such a provider the font request fails and EmojiCompat stays unloaded.
 */
class EmojiConfig(context: Context) : FontRequestEmojiCompatConfig(context, emojiFontRequest(context))

private fun emojiFontRequest(context: Context): FontRequest {
    val pm = context.packageManager
    val provider = pm.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
        .mapNotNull { it.providerInfo }
        .firstOrNull { (it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0 }
    if (provider == null) {
        return FontRequest("", "", "emojicompat-emoji-font", emptyList())
    }
    @Suppress("DEPRECATION")
    val signatures = pm.getPackageInfo(provider.packageName, PackageManager.GET_SIGNATURES).signatures
        ?.map { it.toByteArray() } ?: emptyList()
    return FontRequest(provider.authority, provider.packageName, "emojicompat-emoji-font", listOf(signatures))
}
