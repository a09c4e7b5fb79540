package saveable

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope

/**
 * Creates a [Saver] which saves the value as a list of saveable items.
 */
public fun <Original, Saveable : Any> listSaver(
    save: SaverScope.(value: Original) -> List<Saveable?>,
    restore: (value: List<Saveable?>) -> Original?
): Saver<Original, Any> = @Suppress("UNCHECKED_CAST") createSaver(
    save = { value ->
        with(save(value)) {
            // Null items are allowed; every non-null item must pass canBeSaved, or an
            // IllegalArgumentException is thrown.
            require(all { if (it != null) canBeSaved(it) else true }) { "item can't be saved" }
            // An empty list is saved as null; otherwise the items are copied into an ArrayList.
            if (isNotEmpty()) ArrayList(this) else null
        }
    },
    restore = restore as (Any) -> Original?
)
