package interfaces

/** Reloads the keyboard's clips panel (after a clip was added). */
interface ClipsRefreshListener {
    fun refresh()
}

/** Reloads the keyboard's scans panel. */
interface ScansRefreshListener {
    fun refresh()
}
