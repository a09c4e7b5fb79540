@file:JvmName("UpdaterFwd")

package forwarders

import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater

// Java names for the androidx.compose.runtime.Updater / SkippableUpdater members whose JVM names are mangled (value classes).

fun <T, V> set(composer: Composer, value: V, block: T.(V) -> Unit) = Updater<T>(composer).set(value, block)

fun <T> skippableUpdater(composer: Composer): Any = SkippableUpdater<T>(composer)
