/*
 * Identity restore function that returns the stored value unchanged, including null.
 */
package saveable

internal object AutoSaverRestore : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return value
    }
}
