@file:OptIn(ExperimentalFoundationApi::class)

package app.onboarding

import androidx.annotation.StringRes
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norvalio.smkpro.R

/** One onboarding page: its colour (the status bar follows it), title and text. */
data class OnBoardingPage(
    val pageColor: Color,
    @StringRes val title: Int,
    @StringRes val description: Int,
)

object OnBoardingPages {
    /** The three pages OnBoardingContent pages through. */
    fun pageList(): List<OnBoardingPage> = listOf(
        OnBoardingPage(Color(0xFF00629A), R.string.onboarding_title_keyboard, R.string.onboarding_text_keyboard),
        OnBoardingPage(Color(0xFF6A4C93), R.string.onboarding_title_readers, R.string.onboarding_text_readers),
        OnBoardingPage(Color(0xFF2E7D32), R.string.onboarding_title_start, R.string.onboarding_text_start),
    )
}

@Composable
fun OnBoardingHorizontalPager(pages: List<OnBoardingPage>, pagerState: PagerState) {
    HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth()) { index ->
        val page = pages[index]
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Text(
                text = stringResource(page.title),
                color = Color.White,
                style = MaterialTheme.typography.headlineMedium,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = stringResource(page.description),
                color = Color.White,
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center,
            )
        }
    }
}
