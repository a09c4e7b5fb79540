/*
 * Identity save function that ignores the SaverScope and returns its value unchanged.
 */
package saveable

import androidx.compose.runtime.saveable.SaverScope

internal object AutoSaverSave : (SaverScope, Any?) -> Any? {
    override fun invoke(scope: SaverScope, value: Any?): Any? {
        return value
    }
}
