package saveable

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope

/**
 * This function allows to define a [Saver] in a more concise way than implementing the
 * interface.
 *
 * @param save function called with [SaverScope] and value Original. It should return
 * something which satisfies canBeSaved requirements.
 * @param restore function to restore your Saveable data into Original. Return null if you don't
 * want to restore the value.
 */
public fun <Original, Saveable : Any> createSaver(
    save: SaverScope.(value: Original) -> Saveable?,
    restore: (value: Saveable) -> Original?
): Saver<Original, Saveable> = object : Saver<Original, Saveable> {
    // Both overrides only forward to the lambdas passed to createSaver; a null returned by save is
    // passed back as is.
    @Suppress("UNCHECKED_CAST")
    override fun SaverScope.save(value: Original): Saveable? = save.invoke(this, value)

    @Suppress("UNCHECKED_CAST")
    override fun restore(value: Saveable): Original? = restore.invoke(value)
}

/**
 * One shared instance backs every autoSaver() call; the unchecked cast there returns it for any T.
 */
private val AutoSaver: Saver<Any?, Any> = createSaver(AutoSaverSave, AutoSaverRestore)

/**
 * Saver which saves and restores the value as it is.
 * @return [Saver] which passes the value through unchanged.
 */
@Suppress("UNCHECKED_CAST")
public fun <T> autoSaver(): Saver<T, Any> = AutoSaver as Saver<T, Any>
