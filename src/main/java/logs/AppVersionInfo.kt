package logs

/**
 * The app build that a log upload comes from.
 */
data class AppVersionInfo(
    val versionCode: String,
    val versionName: String,
    val buildTime: Long
)
