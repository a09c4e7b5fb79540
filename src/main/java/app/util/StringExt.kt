package app.util

/**
 * Stored list and number preferences are strings; one that does not parse counts as 0.
 */
fun String.toIntValue(): Int = toIntOrNull() ?: 0
