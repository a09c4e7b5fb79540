/*
 * Shows a three-page onboarding screen whose colours and controls follow the pager's current page.
 * OnBoardingScreen gets the view model through Hilt and passes it to OnBoardingContent, which
 * reads the pages and a finished flag from it. The current page's colour is animated and used for
 * both the top surface and the status bar. The current page also decides whether the bottom area
 * shows the start button or the OnBoardingPager controls. "Let's Start" and "Skip" only call
 * saveOnBoardingShowed, and the screen leaves through onBoardingFinished once the flag collected
 * from getFinished reads true.
 */
@file:JvmName("OnBoardingScreenKt")
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package app.onboarding

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.systemuicontroller.rememberSystemUiController

import com.norvalio.smkpro.presentation.onboarding.OnBoardingViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun OnBoardingScreen(
    onBoardingFinished: () -> Unit,
) {
    // hiltViewModel resolves the view model from the current ViewModelStoreOwner, so
    // recompositions reuse the same instance rather than creating a new one.
    OnBoardingContent(
        viewModel = hiltViewModel(),
        onBoardingFinished = onBoardingFinished,
    )
}

@Composable
fun OnBoardingContent(
    viewModel: OnBoardingViewModel,
    onBoardingFinished: () -> Unit,
) {
    // Collection runs only while the lifecycle is at least STARTED, and each new value triggers a
    // recomposition, which is how the check below reacts to the saved flag.
    val hasShown by viewModel.getFinished().collectAsStateWithLifecycle()
    val systemUiController = rememberSystemUiController()
    // pages is indexed by currentPage, so it needs at least three entries to match the page count,
    // or reaching a missing index throws IndexOutOfBoundsException.
    val pages = viewModel.getOnBoardingPages()
    // The pager always shows three pages.
    val pagerState = rememberPagerState(initialPage = 0, initialPageOffsetFraction = 0f, pageCount = { 3 })
    val scope = rememberCoroutineScope()
    // The spring uses damping 0.75 and low stiffness toward pages[currentPage].pageColor. When the
    // page moves from 0 to 1, the target becomes pages[1].pageColor and the value springs there
    // over several frames.
    val colors by animateColorAsState(
        targetValue = pages[pagerState.currentPage].pageColor,
        animationSpec = spring(0.75F, Spring.StiffnessLow),
    )

    val bgColor = MaterialTheme.colorScheme.background

    // The check runs during composition, so onBoardingFinished is invoked on every recomposition
    // for as long as hasShown stays true.
    if (hasShown) {
        onBoardingFinished()
    }

    // Status bar follows the current page colour, navigation bar the screen background.
    SideEffect {
        // SideEffect runs after each successful recomposition, so the status bar follows every
        // intermediate animated colour. Light icons are drawn over the page colour and dark icons
        // over the background.
        systemUiController.setStatusBarColor(colors, darkIcons = false)
        systemUiController.setNavigationBarColor(bgColor, darkIcons = true)
    }

    Box(
        modifier = Modifier.background(bgColor).fillMaxSize(),
    ) {

        // Bottom area with the start button on the last page and the pager controls otherwise.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            color = bgColor,
        ) {

            // With three pages this is true only when currentPage is 2. The button slides in from
            // 40 px above while expanding from the top and fading in from 0.3 alpha, and it uses
            // the default exit.
            AnimatedVisibility(
                visible = pagerState.currentPage == pagerState.pageCount - 1,
                enter = slideInVertically(initialOffsetY = { -40 })
                    + expandVertically(expandFrom = Alignment.Top)
                    + fadeIn(initialAlpha = 0.3F),
            ) {
                Button(
                    onClick = { viewModel.saveOnBoardingShowed() },
                    modifier = Modifier
                        .padding(horizontal = 120.dp)
                        .windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Bottom)),
                    shape = MaterialTheme.shapes.medium,
                ) {
                    Text(text = "Let's Start")
                }
            }

            // This condition is the complement of the one above, so only one of the two is visible
            // at rest, though both can be animating during a page change.
            AnimatedVisibility(
                visible = pagerState.currentPage != pagerState.pageCount - 1,
                exit = slideOutVertically() + shrinkVertically() + fadeOut(),
            ) {
                // It receives the same pagerState and scope, so "Next" scrolls the pager that
                // drives the colour and this bottom area.
                OnBoardingPager(viewModel, pagerState, scope)
            }
        }

        // Upper area in the animated page colour holding the pages.
        Surface(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .fillMaxHeight(0.85F),
            shape = RoundedCornerShape(bottomStart = 60.dp, bottomEnd = 60.dp),
            color = colors,
        ) {
            Column(
                modifier = Modifier.statusBarsPadding(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Row(modifier = Modifier.fillMaxWidth()) {
                }
                // Leaves a 60 dp gap below the status bar padding before the pages start.
                Spacer(modifier = Modifier.height(60.dp))
                // The same pagerState is passed here, which ties this pager to the currentPage
                // read above.
                OnBoardingHorizontalPager(pages, pagerState)
            }
        }
    }
}

/**
 * These bottom controls appear on every page except the last. Skip saves the shown flag, the
 * indicator mirrors pagerState, and Next animates one page forward in the caller's coroutine
 * scope.
 */
@Composable
fun OnBoardingPager(
    viewModel: OnBoardingViewModel,
    pagerState: PagerState,
    coroutineScope: CoroutineScope,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Bottom))
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // This makes the same save call as the start button, so leaving happens through the
        // finished flag rather than a direct callback.
        TextButton(
            onClick = {
                viewModel.saveOnBoardingShowed()
            },
            modifier = Modifier.align(Alignment.CenterVertically),
        ) {
            Text(text = "Skip")
        }

        // The dot count comes from pagerState.pageCount, so it stays at three together with the
        // pager.
        HorizontalPagerIndicator(
            pagerState = pagerState,
            pageCount = pagerState.pageCount,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(16.dp),
            activeColor = MaterialTheme.colorScheme.primary,
            inactiveColor = Color.Gray,
        )

        TextButton(
            onClick = {
                coroutineScope.launch {
                    // animateScrollToPage suspends, which is why it is launched in the scope. This
                    // row is only visible before the last page, so a tap goes from 0 to 1 or from
                    // 1 to 2, and reaching 2 swaps in the start button.
                    pagerState.animateScrollToPage(
                        pagerState.currentPage + 1
                    )
                }
            },
            modifier = Modifier.align(Alignment.CenterVertically),
        ) {
            Text(text = "Next")
        }

    }
}
