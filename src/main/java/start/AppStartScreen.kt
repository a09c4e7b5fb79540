package start

import android.app.Activity
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.rememberNavController
import com.norvalio.smkpro.presentation.AppNavigationKt
import com.norvalio.smkpro.presentation.BottomBarKt
import com.norvalio.smkpro.presentation.appstart.AppStartViewModel
import navigation.MainRoute
import navigation.OnBoardingRoute

/** How far (px) the settings screen slides in from when it is entered from the slide route. */
private const val SLIDE_OFFSET = 300

/**
 * MainActivity's screen: once the stored onboarding flag is read (the splash shows until then),
 * calls onSplashDone and hosts the navigation graph, starting on main when onboarding was finished
 * and on onboarding otherwise, with the bottom bar below it.
 */
@Composable
fun AppStartScreen(viewModel: AppStartViewModel, activity: Activity, onSplashDone: () -> Unit) {
    val boardingCompleted by produceState<Boolean?>(initialValue = null, viewModel) {
        value = viewModel.isBoardingCompleted()
    }
    val completed = boardingCompleted ?: return
    LaunchedEffect(Unit) { onSplashDone() }
    // The SDM launch and the still keyboard tile need this app's keyboard as the current one.
    val keyboardSelected by viewModel.dialogFlow.collectAsStateWithLifecycle()
    val navController = rememberNavController()
    val bottomBarState = rememberSaveable { mutableStateOf(completed) }
    val startDestination = remember { if (completed) MainRoute.route else OnBoardingRoute.route }
    Scaffold(
        bottomBar = { BottomBarKt.BottomBar(navController, bottomBarState, currentComposer, 0) }
    ) { padding ->
        AppNavigationKt.AppNavigation(
            keyboardSelected, navController, startDestination, SLIDE_OFFSET, padding, bottomBarState,
            activity, currentComposer, 0
        )
    }
}
