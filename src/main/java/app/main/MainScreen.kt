/*
 * Builds the app's main Compose screen. MainScreen picks a landscape or portrait layout from the
 * current configuration's orientation. Both layouts show the title, a keyboard card, the purchase
 * flags from the view model's purchaseSettings flow, and a button that calls launchSdm. The
 * openDialog flag is created in MainScreen and passed down, so a click in the card can raise the
 * AlertDialog that MainScreen draws. enableThemes decides whether the card pulses and whether the
 * launch button is enabled.
 */
package app.main

import android.content.Context
import android.content.Intent
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.provider.Settings
import android.view.inputmethod.InputMethodManager

import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

import com.norvalio.smkpro.R
import com.norvalio.smkpro.presentation.appstart.AppStartViewModel

import components.ActionTile
import components.TileIcon
import components.TileText

import iap.store.IapSettings

import util.isKeyboardEnabled

/**
 * Shows a feature label followed by a status word, green when status is true and red when false;
 * the leading space in the status text keeps the two Texts apart inside the Row.
 */
@Composable
fun PurchaseStatus(purchase: String, status:Boolean) {
    Row(modifier = Modifier.fillMaxWidth()) {
        Text(purchase, style = MaterialTheme.typography.bodyMedium)
        val statusText = if (status) stringResource(R.string.purchased) else stringResource(R.string.not_purchased_yet)
        Text(
            " " + statusText,
            color = if (status) Color.Green else Color.Red,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Stacks one PurchaseStatus row for each of nine IapSettings flags. Unlike the status words, these
 * labels are literals rather than string resources.
 */
@Composable
fun PurchaseMesg(purchaseState: IapSettings) {
    Column {
        PurchaseStatus( "MORE SUPPORTED SCANNERS", purchaseState.number_of_scanners)
        PurchaseStatus( "ALLOW SPECIAL KEYS", purchaseState.full_keyboard)
        PurchaseStatus( "POSTING DELAY LIMIT", purchaseState.posting_limit)
        PurchaseStatus( "DATA HANDLING", purchaseState.data_grouping)
        PurchaseStatus( "COLLECT NFC SCANS", purchaseState.read_after_stop)
        PurchaseStatus( "EXPORT SCAN LIST", purchaseState.export_scan_list)
        PurchaseStatus( "RFID NFC USER DATA", purchaseState.vehicle_dispenser)
        PurchaseStatus( "POSITECTOR 6000 SUPPORT", purchaseState.urovo_scanner)
        PurchaseStatus( "S3 SCALE HEAD_SUPPORT", purchaseState.s3_scale)
    }
}

/**
 * Landscape layout: the title sits on the left and a scrolling list fills the rest of the Row. The
 * list holds the keyboard card, the purchase flags and the launch button.
 */
@Composable
fun LandscapeContent(viewModel:AppStartViewModel, context: Context, enableThemes: Boolean, openDialog: MutableState<Boolean>) {
    // The transition is remembered here and passed to SelectKeyboard, which runs its pulse
    // animation on it.
    val infiniteTransition = rememberInfiniteTransition()
    // Collects only while the lifecycle is at least STARTED; every new IapSettings emission
    // recomposes PurchaseMesg with the current flags.
    val purchaseValueSettings by viewModel.purchaseSettings().collectAsStateWithLifecycle()
    Row(modifier = Modifier.fillMaxSize()) {
        Text(
            stringResource(R.string.main_title),
            modifier = Modifier.padding(top = 20.dp, bottom = 20.dp),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 34.sp
        )
        LazyColumn(modifier = Modifier.fillMaxSize().padding(16.dp)) {
            item { SelectKeyboard(viewModel, enableThemes, openDialog, infiniteTransition) }
            item { Spacer(modifier = Modifier.height(16.dp)) }
            // With themes disabled, this second 16dp spacer makes the gap between the card and the
            // purchase list 32dp instead of 16dp.
            if (!enableThemes) {
                item { Spacer(modifier = Modifier.height(16.dp)) }
            }
            item { PurchaseMesg(purchaseValueSettings) }
            item {
                // The button follows enableThemes. On click it hands the context received from
                // MainScreen to launchSdm.
                ButtonLaunchSDM(enabled = enableThemes) {
                    viewModel.launchSdm(context)
                }
            }
        }
    }
}

/**
 * Pill-shaped button with a looping animation, the launch label and, when disabled, an
 * error-coloured hint under the label. The caller decides what a click does through showSDM.
 */
@Composable
fun ButtonLaunchSDM(
    enabled: Boolean,
    showSDM: () -> Unit
) {
    Button(
        shape = RoundedCornerShape(50.dp),
        modifier = Modifier
            .padding(bottom = 16.dp)
            .wrapContentWidth()
            .wrapContentHeight(),
        enabled = enabled,
        onClick = { showSDM() }
    ) {
        // The composition loads asynchronously and is null until ready, so the animation area
        // stays empty at first.
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.scan_animation))
        // isPlaying is fixed to true, so the animation loops forever even while the button is
        // disabled.
        val progress by animateLottieCompositionAsState(
            composition,
            isPlaying = true,
            iterations = LottieConstants.IterateForever
        )
        // Progress is passed as a lambda, so each frame is read while drawing rather than by
        // recomposing the whole button.
        LottieAnimation(composition, { progress }, Modifier.size(54.dp))
        Spacer(modifier = Modifier.size(ButtonDefaults.IconSpacing))
        Column {
            Text(stringResource(R.string.launch_sdm))
            // the menu is only available with the keyboard theme enabled
            if (!enabled) {
                Text(
                    stringResource(R.string.onlywhiteselected),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/**
 * Entry composable of the screen. It owns the dialog flag, applies the system-bar and bottom-bar
 * insets, and switches layouts on orientation. The view model comes from Hilt unless the caller
 * passes one.
 */
@Composable
fun MainScreen(
    enableThemes: Boolean,

    viewModel: AppStartViewModel = hiltViewModel(),  // accesses purchase state

    bottomBarPadding: PaddingValues
) {

    val context = LocalContext.current
    // Remembered so the flag survives recomposition. The dialog below is drawn whatever the
    // orientation. Confirm clears the flag and opens the system input-method settings.
    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the context is not an Activity.
    // Cancel and dismiss only clear the flag.
    val openDialog = remember { mutableStateOf(false) }
    when { openDialog.value ->{
        // asks the user to enable the keyboard in the system input settings
        AlertDialog(
            onDismissRequest = { openDialog.value = false },
            confirmButton = {
                TextButton(onClick = {
                    openDialog.value = false
                    val intent = Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }) { Text(stringResource(R.string.open_settings)) }
            },
            dismissButton = {
                TextButton(onClick = { openDialog.value = false }) { Text(stringResource(android.R.string.cancel)) }
            },
            text = { Text(stringResource(R.string.enable_keyboard_message)) }
        )
    }
    }
    // statusBarsPadding followed by bottomBarPadding keeps both layouts clear of the status bar
    // and of the bottom bar owned by the caller.
    Box(modifier = Modifier.fillMaxSize().statusBarsPadding().padding(bottomBarPadding)) {
        // Despite its name, scrollState holds an orientation value. It starts at 1, which is not
        // ORIENTATION_LANDSCAPE, so the first frame renders the portrait layout until the effect
        // copies the real value.
        var scrollState by remember { mutableStateOf(1) }
        val configuration = LocalConfiguration.current
        // The effect restarts whenever the configuration object changes. snapshotFlow emits the
        // orientation at once, and writing it into scrollState triggers the recomposition that
        // picks the layout.
        LaunchedEffect(configuration) {
            snapshotFlow {
                configuration.orientation
            }
                .collect {
                    scrollState = it
                }
        }
        // Only ORIENTATION_LANDSCAPE selects the landscape layout; any other value, including an
        // undefined orientation, falls through to portrait.
        if (scrollState == ORIENTATION_LANDSCAPE)
        {   LandscapeContent(viewModel, context, enableThemes, openDialog ) } else
        {   PortraitContent(viewModel, context, enableThemes, openDialog ) }
    }
}

/**
 * Single search field whose text lives only in this composable's remembered state, so nothing
 * outside can read what was typed. TextDirection.Content takes the direction from the text itself,
 * which lets right-to-left input align correctly, and the field can grow to 20 lines.
 */
@Composable
fun StyledOutlinedTextField() {
    var text by remember { mutableStateOf("") }

    OutlinedTextField(
        value = text,
        onValueChange = { text = it },
        modifier = Modifier.padding(8.dp).fillMaxWidth(),
        textStyle = TextStyle(textDirection = TextDirection.Content),
        label = { Text(stringResource(R.string.search_scanner_name)) },
        maxLines = 20
    )
}

// pulsing card that leads to the keyboard selection
@Composable
fun SelectKeyboard(
    viewModel: AppStartViewModel,
    enableThemes: Boolean,
    openDialog: MutableState<Boolean>,
    infiniteTransition: InfiniteTransition
) {

    val transition =
        infiniteTransition.animateFloat(
            initialValue = .9f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                tween(1200),
                RepeatMode.Reverse
            ), label = ""
        )

    // With themes enabled the card stays at full size. Otherwise it scales between 0.9 and 1.0,
    // taking 1200 ms each way with reversal, so one full pulse lasts 2400 ms.
    val size: Float = when {
        enableThemes -> 1f;
        else -> infiniteTransition.animateFloat(
            initialValue = 0.9f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(1200), RepeatMode.Reverse)
        ,label = "").value; }

    // graphicsLayer scales at draw time, so the pulse changes neither the card's layout size nor
    // the position of neighbouring list items.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer {
                scaleX = size
                scaleY = size
            },
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
    ) {
        // The context is read inside the card so the click handler can both check the keyboard
        // state and reach the system service.
        val context = LocalContext.current
        Column(modifier = Modifier.fillMaxWidth()) {
            ActionTile(
                TileText.Plain(stringResource(R.string.activate_keyboard)),
                TileIcon.Resource(R.drawable.ic_keyboard, MaterialTheme.colorScheme.onPrimaryContainer),
                painterResource(R.drawable.select_keyboard),
                onClick = {
                    // the picker only helps once the keyboard is enabled, otherwise ask to enable it
                    if (!isKeyboardEnabled(context)) {
                        // Setting the shared flag makes MainScreen show its AlertDialog on the
                        // next recomposition.
                        openDialog.value = true
                    } else {
                        // Opens the system dialog for choosing among the enabled keyboards.
                        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputMethodManager.showInputMethodPicker()
                    }
                },
                selected = false,
                containerColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)
            )
        }
    }
}


/**
 * Portrait layout: a single scrolling column holding the title, the keyboard card, the purchase
 * flags and the launch button, in that order.
 */
@Composable
fun PortraitContent(viewModel: AppStartViewModel, context: Context, enableThemes: Boolean, openDialog: MutableState<Boolean>) {
    val infiniteTransition = rememberInfiniteTransition()
    val purchaseValueSettings by viewModel.purchaseSettings().collectAsStateWithLifecycle()

    // Only horizontal padding is applied, so the title's own 20dp top padding sets its distance
    // from the top.
    LazyColumn(modifier = Modifier.fillMaxSize().padding(start = 16.dp, end = 16.dp)) {
        item {
            Text(
                stringResource(R.string.main_title),
                modifier = Modifier.padding(top = 20.dp, bottom = 20.dp),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 34.sp
            )
        }
        item { Spacer(modifier = Modifier.height(8.dp)) }
        item { SelectKeyboard(viewModel, enableThemes, openDialog, infiniteTransition) }
        item { Spacer(modifier = Modifier.height(16.dp)) }
        // As in landscape, this extra spacer widens the gap before the purchase list to 32dp when
        // themes are off.
        if (!enableThemes) {
            item { Spacer(modifier = Modifier.height(16.dp)) }
        }
        item { PurchaseMesg(purchaseValueSettings) }
        // Portrait adds 16dp above the launch button, a gap the landscape list does not have.
        item { Spacer(modifier = Modifier.height(16.dp)) }
        item {
            ButtonLaunchSDM(enabled = enableThemes) {
                viewModel.launchSdm(context)
            }
        }
    }
}
