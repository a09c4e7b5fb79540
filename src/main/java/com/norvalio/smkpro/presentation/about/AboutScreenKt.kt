/*
 * Builds the about screen: AboutScreen obtains the view model through Hilt and passes it to
 * AboutS, which picks a landscape or portrait layout and fills a lazy list with cards built from
 * the view model's action groups. Tapping a row goes through handleItemClick into the view model.
 * AboutS then reacts to the view model's flows. It shows the PIN dialog while logSending is true,
 * turns each message into a toast, and starts RegistrationActivity when buttonState carries a
 * non-null value. Every layout reads the same view model, so state set by one tap is seen by the
 * whole screen.
 */
@file:JvmName("AboutScreenKt")
package com.norvalio.smkpro.presentation.about

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.norvalio.smkpro.R
import com.norvalio.smkpro.activities.registration.RegistrationActivity
import messages.Message
import app.ui.row.RowCellKt
import app.ui.row.RowCellType
import app.ui.row.RowCellTextType

@Composable
fun AboutS(
    viewModel: AboutViewModel,
    navController: NavController,
    bottomBarPadding: PaddingValues
) {
    val context = LocalContext.current

    // Starts as portrait until the effect below reports the real orientation, so the first frame
    // always uses the portrait layout.
    var screenOrientation by remember { mutableStateOf(Configuration.ORIENTATION_PORTRAIT) }

    val configuration = LocalConfiguration.current

    val logSendingState by viewModel.logSending.collectAsStateWithLifecycle()

    // Track orientation changes of the current configuration
    LaunchedEffect(configuration) {
        // Orientation is a plain field, not snapshot state, so this emits once each time the
        // effect starts. The effect restarts whenever LocalConfiguration supplies a new
        // Configuration object.
        snapshotFlow { configuration.orientation }
            .collect { screenOrientation = it }
    }

    // Show the PIN dialog while log sending is requested.
    if (logSendingState) {
        // Dismissing only clears the flag. A confirmed PIN first clears the flag, which removes
        // the dialog, and then sends the log. The entered string is not used here.
        AlertDialogPIN(
            onDismiss = { viewModel.setLogSendingState(false) },
            onPinEntered = {
                viewModel.setLogSendingState(false)
                viewModel.sendLog(context)
            }
        )
    }

    // Only landscape takes this branch. Portrait, square and undefined orientations all fall
    // through to the portrait layout.
    if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
        LandscapeContent(
            bottomBarPadding = bottomBarPadding,
            viewModel = viewModel,
            context = context
        )
    } else {
        PortraitContent(
            bottomBarPadding = bottomBarPadding,
            viewModel = viewModel,
            context = context
        )
    }

    // With the initial null no toast is shown until the flow emits. Success shows its data field,
    // while Info and Error show their message field.
    val message by viewModel.messages.collectAsStateWithLifecycle(initialValue = null)

    // Display toast messages on screen
    when (message) {
        is Message.Info -> Toast((message as Message.Info).message)
        is Message.Error -> Toast((message as Message.Error).message)
        is Message.Success -> Toast((message as Message.Success).data)
        else -> {}
    }

    val buttonState by viewModel.buttonState.collectAsStateWithLifecycle()

    // Open the registration screen when requested, then reset the request
    LaunchedEffect(buttonState) {
        // The effect is keyed on the collected value, so each change restarts this collector.
        // Every emission, null included, ends in resetButtonState. A non-null state first starts
        // RegistrationActivity with the composition's context.
        viewModel.buttonState.collect { state ->
            if (state != null) {
                val intent = Intent(context, RegistrationActivity::class.java)
                context.startActivity(intent)
            }
            viewModel.resetButtonState()
        }
    }
}

@Composable
fun AboutScreen(navController: NavController, bottomBarPadding: PaddingValues) {
    // hiltViewModel scopes the instance to the current navigation back stack entry, so returning
    // to this destination reuses the same view model.
    val viewModel: AboutViewModel = hiltViewModel() // Inject ViewModel

    AboutS(viewModel, navController, bottomBarPadding)
}

/**
 * Draws one card for a group. Each row gets a separator flag that is true for every row but the
 * last, so a group of three rows draws two separators. The colours are passed as Color.value
 * converted to Long, and the composer and two trailing integers are passed explicitly.
 */
@Composable
private fun GroupAboutItem(items: List<AboutItem>, viewModel: AboutViewModel) {
    val context = LocalContext.current

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // Example: with items.size of 3, indices 0 and 1 give true and index 2 gives false.
            items.forEachIndexed { index, item ->
                RowCellKt.RowCell(
                    RowCellTextType.TitleSubtitle(
                        stringResource(id = item.titleRes),
                        item.subtitle?.let { it } ?: null
                    ),
                    RowCellType.IconType(item.iconRes, getIconTint(item).value.toLong(), null),
                    withEndIcon(item),
                    0L,
                    { handleItemClick(item, context, viewModel) },
                    index != items.size - 1,
                    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f).value.toLong(),
                    currentComposer, 0, 8 // textColor left at its default
                )
            }
        }
    }

}

@Composable
fun AlertDialogPIN(
    onDismiss: () -> Unit,
    onPinEntered: (String) -> Unit
) {
    val context = LocalContext.current
    // remember keeps the typed text across recompositions. The text resets to empty whenever the
    // dialog leaves composition and is shown again.
    val pin = remember { mutableStateOf("") }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                if (pin.value.isNullOrEmpty()) {
                    Toast.makeText(context, R.string.enter_pin_prompt, Toast.LENGTH_LONG).show()
                } else if (pin.value == "poi") {
                    onPinEntered(pin.value)
                } else {
                    Toast.makeText(context, R.string.invalid, Toast.LENGTH_LONG).show()
                }
            }) {
                Text("OK")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cancel")
            }
        },
        title = {
            Text("Enter PIN")
        },
        text = {
            TextField(
                value = pin.value,
                onValueChange = { pin.value = it },
                modifier = Modifier.padding(8.dp).fillMaxWidth(),
                label = { Text("PIN") },
                maxLines = 1
            )
        }
    )
}

@Composable
fun LandscapeContent(
    bottomBarPadding: PaddingValues,
    viewModel: AboutViewModel,
    context: Context
) {
    // Landscape puts the title to the left of the list inside a Row, while portrait has no title.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding()
            .padding(bottomBarPadding) // Apply padding from NavBar
    ) {
        Row(modifier = Modifier.fillMaxSize()) {
            Text(
                text = stringResource(id = 2131951649),
                modifier = Modifier.padding(top = 20.dp, bottom = 20.dp),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 34.sp
            )

            // LazyColumn with padding to avoid NavBar overlap
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp) // Padding inside LazyColumn
            ) {
                // The groups are rebuilt from the view model every time this lazy list content
                // lambda runs.
                val groups = viewModel.buildActionGroups(context)

                groups.forEachIndexed { groupIndex, groupItems ->
                    item {
                        GroupAboutItem(
                            items = groupItems,
                            viewModel = viewModel
                        )
                    }
                    // An empty Column goes between groups but not after the last, so three groups
                    // get two of them.
                    if (groupIndex != groups.size - 1) item { Column { } }
                }
                // These three 16dp spacers add 48dp of trailing space after the last card.
                item { Spacer(modifier = Modifier.height(16.dp)) }
                item { Spacer(modifier = Modifier.height(16.dp)) }
                item { Spacer(modifier = Modifier.height(16.dp)) }
            }
        }
    }
}

@Composable
fun PortraitContent(
    bottomBarPadding: PaddingValues,
    viewModel: AboutViewModel,
    context: Context
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding()
            .padding(bottomBarPadding) // Apply padding from NavBar
    ) {

        // LazyColumn with padding to avoid NavBar overlap
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 16.dp, end = 16.dp) // Padding inside LazyColumn
        ) {
            // Portrait adds a 16dp spacer at the top and pads only the start and end edges.
            // Landscape instead pads all four edges by 16dp and has no top spacer.
            item { Spacer(modifier = Modifier.height(16.dp)) }

            val groups = viewModel.buildActionGroups(context)

            groups.forEachIndexed { groupIndex, groupItems ->
                item {
                    GroupAboutItem(
                        items = groupItems,
                        viewModel = viewModel
                    )
                }
                if (groupIndex != groups.size - 1) item { Column { } }
            }
            item { Spacer(modifier = Modifier.height(16.dp)) }
            item { Spacer(modifier = Modifier.height(16.dp)) }
            item { Spacer(modifier = Modifier.height(16.dp)) }
        }
    }
}


/**
 * Calls Toast.makeText during composition with the composition's context, so a long toast is shown
 * each time this function is composed.
 */
@Composable
fun Toast(msg: String) {
    Toast.makeText(
        LocalContext.current,
        msg,
        Toast.LENGTH_LONG
    ).show()
}

// Runs the action of a tapped about item
private fun handleItemClick(item: AboutItem, context: Context, viewModel: AboutViewModel
) {
    // Items are matched against the singleton INSTANCE objects, and any other item does nothing.
    // RateAppItem sets the log sending flag to true, which makes AboutS show the PIN dialog.
    // VersionItem forwards each tap to handleQuickPress.
    when (item) {
        AboutItem.ShareAppItem.INSTANCE -> {
            viewModel.shareApp(context)
        }
        AboutItem.RateAppItem.INSTANCE -> {
            viewModel.setLogSendingState(true)
        }
        AboutItem.VersionItem.INSTANCE -> {
            viewModel.handleQuickPress()
        }
        else -> {}
    }
}

@Composable
private fun getIconTint(item: AboutItem): Color {
    // Both branches return the primary colour, so every item is tinted the same.
    return when (item) {
        AboutItem.ShareAppItem.INSTANCE, AboutItem.VersionItem.INSTANCE -> MaterialTheme.colorScheme.primary
        else -> MaterialTheme.colorScheme.primary
    }
}

// The version item has no trailing arrow
@Composable
private fun withEndIcon(item: AboutItem): Painter? {
    // Returning null gives the row no trailing painter. Every other item gets the right arrow
    // drawable.
    return if (item == AboutItem.VersionItem.INSTANCE) {
        null
    } else {
        painterResource(id = R.drawable.baseline_arrow_right_alt_24)
    }
}
