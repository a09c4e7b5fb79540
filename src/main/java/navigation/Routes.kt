package navigation

/**
 * The routes of MainActivity's navigation graph (AppNavigation) and of its bottom bar tabs.
 */
sealed class Route(val route: String)

object OnBoardingRoute : Route("onboarding")

object MainRoute : Route("main")

object SettingsRoute : Route("settings")

object AboutRoute : Route("about")

object PurchaseRoute : Route("purchase")

/** Entering settings from here slides it in (AppNavigation's settings transitions). */
object SlideRoute : Route("slide")
