@file:JvmName("EnterExitTransitionKtFwd")

package forwarders

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition

// Java names for the EnterExitTransition functions whose defaults Java can't reach (IntOffset spring spec).

/** slideInVertically(initialOffsetY) with the default spring. */
fun slideInVertically(initialOffsetY: (fullHeight: Int) -> Int): EnterTransition = androidx.compose.animation.slideInVertically(initialOffsetY = initialOffsetY)

/** slideOutVertically(targetOffsetY) with the default spring. */
fun slideOutVertically(targetOffsetY: (fullHeight: Int) -> Int): ExitTransition = androidx.compose.animation.slideOutVertically(targetOffsetY = targetOffsetY)
