/*
 * Shows the NFC scan screen: a looping scan animation, two rows of filter chips (collect or single
 * scan, and NDEF or ID reading) and, in collect mode, a list of gathered scans with delete icons
 * and a save button. NFCScreen keeps both choices in string preferences and reports them to the
 * caller on each composition. It passes the layouts wrapped callbacks that write the preference
 * first and then forward the value. An orientation state fed by a snapshot flow picks
 * LandscapeContent or PortraitContent, which differ mainly in their ConstraintLayout chains and
 * widths. Both treat a mode equal to the first mode-list entry as collect mode, and
 * FilterChipFormat draws each chip row with its purchase dialog.
 */
package com.norvalio.smkpro.nfc

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.norvalio.smkpro.R
import preferences.rememberStringPreference
import theme.NoticeColor

/**
 * Renders one scan entry as a number, the scan text and a delete icon. The number is the index
 * plus one, so index 0 shows as 1. Weights of 1:10:1 give the text about five sixths of the row
 * width.
 */
@Composable
private fun CardRow(
    index: Int,
    text: String,
    onDelete: (Int) -> Unit,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(2.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(5.dp)
        ) {
            Text(
                text = (index + 1).toString(),
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 6.dp)
                    .weight(1f)
            )
            Text(
                text = text,
                modifier = Modifier
                    .padding(start = 6.dp)
                    .weight(10f)
            )
            // The click handler is built from onDelete and the zero-based index, not the number
            // shown. contentDescription is null, so accessibility services get no label for this
            // icon.
            Icon(
                imageVector = Icons.Default.Delete,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .weight(1f)
                    .clickable(onClick = SelectIndexAction(onDelete, index))
            )
        }
    }
}

/**
 * The two choices live in the preferences nfc_collect_mode and nfc_read_mode, and the default
 * strings passed are single scan and ID. Which layout is drawn depends only on the orientation
 * state below, not on any argument.
 */
@Composable
fun NFCScreen(
    showScanOptions: Boolean,
    showCollectScanButton: Boolean,
    scanList: List<String>,
    scanModeChanged: (String) -> Unit,
    scanReadMode: (String) -> Unit,
    onDelete: (Int) -> Unit,
    finish: () -> Unit,
    onBuyCollectScan: () -> Unit,
) {
    // Index 0 must stay the collect entry: both layouts compare the selection with itemsList[0] to
    // decide whether the scan list exists.
    val itemsList = listOf("collect scans", "single scan")
    val selectedItem = rememberStringPreference("nfc_collect_mode", "single scan", "single scan")
    // Runs on every composition of NFCScreen, not once, so callers must tolerate the same mode
    // being reported again and again.
    scanModeChanged(selectedItem.value)
    val itemsListReadModeTemp = listOf("NDEF", "ID")
    val selectedItemReadMode = rememberStringPreference("nfc_read_mode", "ID", "ID")
    scanReadMode(selectedItemReadMode.value)

    // Starts at 1, so the portrait branch is drawn until something stores another value; only 2
    // selects landscape.
    val mode = remember { mutableStateOf(1) }

    val configuration = LocalConfiguration.current
    // Keyed on the configuration, so when LocalConfiguration supplies a new one the running
    // collection is cancelled and a new one starts; the collector is handed the mode state.
    LaunchedEffect(configuration) {
        snapshotFlow(OrientationProvider(configuration)).collect(OrientationCollector(mode))
    }

    // Orientation 2 is landscape
    if (mode.value == 2) {
        // selectedItemReadMode and itemsListReadMode carry the collect or single choice and its
        // list, while the DataToRead pair carries NDEF or ID. Each wrapped callback updates the
        // preference before forwarding, so the chip highlight follows the stored value.
        LandscapeContent(
            selectedItemReadMode = selectedItem.value,
            itemsListReadMode = itemsList,
            selectedItemDataToRead = selectedItemReadMode.value,
            itemsListDataToRead = itemsListReadModeTemp,
            scanList = scanList,
            showCollectScanButton = showCollectScanButton,
            finish = finish,
            onDelete = onDelete,
            showScanOptions = showScanOptions,
            scanModeChanged = {
                selectedItem.value = it
                scanModeChanged(it)
            },
            scanReadMode = {
                selectedItemReadMode.value = it
                scanReadMode(it)
            },
            onBuyCollectScan = onBuyCollectScan
        )

    } else {
        // Takes the same arguments as the landscape call in a different order; keep both calls in
        // step when adding parameters.
        PortraitContent(
            selectedItemReadMode = selectedItem.value,
            itemsListReadMode = itemsList,
            selectedItemDataToRead = selectedItemReadMode.value,
            itemsListDataToRead = itemsListReadModeTemp,
            scanList = scanList,
            finish = finish,
            onDelete = onDelete,
            showScanOptions = showScanOptions,
            scanModeChanged = {
                selectedItem.value = it
                scanModeChanged(it)
            },
            scanReadMode = {
                selectedItemReadMode.value = it
                scanReadMode(it)
            },
            showCollectScanButton = showCollectScanButton,
            onBuyCollectScan = onBuyCollectScan
        )
    }
}

/**
 * Draws one centred row of chips, one per list entry, and marks the chip whose title equals
 * selectedItem as selected. showCollectScanButton defaults to true, and the read-mode rows rely on
 * that by omitting it.
 */
@Composable
fun FilterChipFormat(
    color: Color = Color(0xFF009688),
    itemsList: List<String>,
    selectedItem: String,
    showCollectScanButton: Boolean = true,
    onCheckedChange: (String) -> Unit,
    onBuyCollectScan: () -> Unit,
) {
    // The dialog flag is local to each chip row, so each row on screen owns its own; remember
    // keeps it across recompositions only while this composable stays in composition.
    val showDialog = remember { mutableStateOf(false) }
    if (showDialog.value) {
        // Tapping outside the dialog and pressing Cancel share a ClearCheckedAction built on the
        // same flag. Buy uses a ToggleSelectedAction that also receives onBuyCollectScan.
        AlertDialog(
            onDismissRequest = ClearCheckedAction(showDialog),
            confirmButton = {
                Button(
                    onClick = ToggleSelectedAction(onBuyCollectScan, showDialog)
                ) { Text("Buy") }
            },
            dismissButton = {
                Button(onClick = ClearCheckedAction(showDialog)) { Text("Cancel") }
            },
            title = { Text("Collecting Scans") },
            text = {
                Text(
                    text = "As in-app purchase has been disabled due to inappropriate payment price in Google Play, " +
                            "you can buy an app key from donation platform at the link you are gonna see in new window if agree."
                )
            }
        )
    }

    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center
    ) {
        // Entries are addressed by position and compared by string, so duplicate titles in
        // itemsList would both appear selected.
        items(itemsList.size) { index ->
            val title = itemsList[index]
            // No enabled argument reaches the chip itself, so it takes clicks whatever the flag
            // is. The border gets selected = true for every chip and enabled =
            // showCollectScanButton, so its outline follows the flag rather than each chip's own
            // selection. Clicks go to a FilterItemClickAction built from the flag, index,
            // callback, list and dialog state.
            FilterChip(
                selected = selectedItem == title,
                onClick = FilterItemClickAction(showCollectScanButton, index, onCheckedChange, itemsList, showDialog),
                label = { Text(title) },
                border = FilterChipDefaults.filterChipBorder(
                    selectedBorderColor = color,
                    enabled = showCollectScanButton,
                    selected = true,
                    disabledBorderColor = Color(0xFF454545),
                    disabledSelectedBorderColor = color
                ),
                colors = FilterChipDefaults.filterChipColors(
                    disabledLabelColor = Color(0xFF454545),
                    labelColor = color,
                    selectedLabelColor = color,
                    selectedContainerColor = color.copy(0.3f),
                ),
                trailingIcon = {
                    if (index == 0) {
                        // Only the chip at index 0 gets an icon. Its drawable depends on
                        // showCollectScanButton, and tapping it opens the dialog directly, without
                        // going through FilterItemClickAction.
                        Icon(
                            painter = if (showCollectScanButton) painterResource(id = R.drawable.shopping_cart_24px) else painterResource(
                                id = R.drawable.add_shopping_cart_24px
                            ),
                            contentDescription = null,
                            tint = Color(0xFF453D08),
                            modifier = Modifier
                                .height(FilterChipDefaults.IconSize)
                                .clickable { showDialog.value = true },
                        )
                    }
                }
            )
        }
    }
}

/**
 * Landscape layout built from refs for the animation, the options title, the chip box and the scan
 * list. itemsListReadMode must be non-empty, since index 0 is read in several places to detect
 * collect mode.
 */
@Composable
fun LandscapeContent(
    selectedItemReadMode: String,
    itemsListReadMode: List<String>,
    selectedItemDataToRead: String,
    itemsListDataToRead: List<String>,
    scanList: List<String>,
    showCollectScanButton: Boolean,
    finish: () -> Unit,
    onDelete: (Int) -> Unit,
    showScanOptions: Boolean,
    scanModeChanged: (String) -> Unit,
    scanReadMode: (String) -> Unit,
    onBuyCollectScan: () -> Unit,
) {
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        // All four refs are created on every pass, but a ref joins a chain only when its
        // composable is placed in the current mode.
        val (animation, title, chips, scanListBox) = createRefs()
        // In collect mode the scan list is placed beside the animation
        if (selectedItemReadMode == itemsListReadMode[0]) {
            // chips joins this vertical spread chain only when showScanOptions is true, because
            // its Box exists only then.
            createVerticalChain(*listOfNotNull(animation, title, chips.takeIf { showScanOptions }).toTypedArray(), chainStyle = ChainStyle.Spread)
            createHorizontalChain(animation, scanListBox, chainStyle = ChainStyle.Spread)
        } else {
            // In single-scan mode there is no list. The animation and title spread vertically, and
            // the chip box, when shown, spreads beside the animation.
            createVerticalChain(animation, title, chainStyle = ChainStyle.Spread)
            if (showScanOptions) createHorizontalChain(animation, chips, chainStyle = ChainStyle.Spread)
        }
        // Loads the composition from the raw resource; until it is ready, the animation has
        // nothing to draw.
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.nfc_scan))
        // Plays forever; the progress state is wrapped in ScanFloatReader before it reaches
        // LottieAnimation.
        val progress = animateLottieCompositionAsState(
            composition,
            isPlaying = true,
            iterations = LottieConstants.IterateForever
        )
        LottieAnimation(
            composition = composition,
            progress = ScanFloatReader(progress),
            modifier = Modifier
                .fillMaxWidth(0.5f)
                .constrainAs(animation) { bottom.linkTo(title.top) }
        )
        // The list and its scroll state exist only in this branch, so switching to single scan
        // drops the remembered scroll position.
        if (selectedItemReadMode == itemsListReadMode[0]) {
            val listState = rememberLazyListState()
            // Keyed on the list size, so it restarts whenever an entry is added or deleted and
            // calls scrollLandscapeToLast with the list and state. Edits that keep the size leave
            // it idle.
            LaunchedEffect(scanList.size) {
                scrollLandscapeToLast(scanList, listState)
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .padding(16.dp)
                    .border(2.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(15.dp))
                    .constrainAs(scanListBox) { start.linkTo(animation.end) }
            ) {
                LazyColumn(
                    modifier = Modifier.padding(16.dp),
                    state = listState
                ) {
                    // Rows get zero-based indices, so the delete handlers line up with scanList
                    // positions.
                    items(scanList.size) { index ->
                        CardRow(index, scanList[index], onDelete)
                    }
                    // The save button is the last lazy item, so it scrolls with the entries and
                    // still appears when scanList is empty.
                    item {
                        Button(
                            onClick = finish,
                            modifier = Modifier.align(Alignment.Center)
                        ) {
                            Text("Save in clipboard")
                        }
                    }
                }
            }
        }
        // With options shown, the title and chip box take half the width. Otherwise a notice in
        // NoticeColor takes the title ref, so the chains above still have it placed.
        if (showScanOptions) {
            Text(
                text = stringResource(R.string.scan_options_title),
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .constrainAs(title) { top.linkTo(animation.bottom) },
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )
            // In collect mode the chip box wraps its content and sits between the animation's
            // start and the list's start; in single-scan mode it fills the height instead.
            Box(
                modifier = (if (selectedItemReadMode == itemsListReadMode[0]) Modifier.wrapContentSize() else Modifier.fillMaxHeight())
                    .fillMaxWidth(0.5f)
                    .constrainAs(chips) {
                        top.linkTo(title.bottom)
                        start.linkTo(animation.start)
                        if (selectedItemReadMode == itemsListReadMode[0]) {
                            end.linkTo(scanListBox.start)
                        }
                    }
            ) {
                Column {
                    // Only this mode row receives showCollectScanButton, so only its border and
                    // icon react to the flag.
                    FilterChipFormat(
                        itemsList = itemsListReadMode,
                        selectedItem = selectedItemReadMode,
                        showCollectScanButton = showCollectScanButton,
                        onCheckedChange = scanModeChanged,
                        onBuyCollectScan = onBuyCollectScan
                    )
                    // Read-mode row; showCollectScanButton stays at its default of true, so this
                    // row keeps the enabled border.
                    FilterChipFormat(
                        itemsList = itemsListDataToRead,
                        selectedItem = selectedItemDataToRead,
                        onCheckedChange = scanReadMode,
                        onBuyCollectScan = onBuyCollectScan
                    )
                }
            }
        } else {
            // Linked only at its top; the chain settles the rest of its position.
            Text(
                text = stringResource(R.string.scan_options_unavailable),
                modifier = Modifier.constrainAs(title) { top.linkTo(animation.bottom) },
                color = NoticeColor,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}

/**
 * Portrait layout: the same pieces stacked in one column, with a full-width animation and chip
 * box. Comparing selectedItemReadMode with itemsListReadMode[0] decides the chain members, the
 * animation's bottom link and whether the list exists.
 */
@Composable
fun PortraitContent(
    selectedItemReadMode: String,
    itemsListReadMode: List<String>,
    selectedItemDataToRead: String,
    itemsListDataToRead: List<String>,
    scanList: List<String>,
    finish: () -> Unit,
    onDelete: (Int) -> Unit,
    showScanOptions: Boolean,
    scanModeChanged: (String) -> Unit,
    scanReadMode: (String) -> Unit,
    showCollectScanButton: Boolean,
    onBuyCollectScan: () -> Unit,
) {
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        val (animation, title, chips, scanListBox) = createRefs()
        // A packed chain keeps the animation, options and list together as one vertically centred
        // group.
        // A chain may only hold refs that are placed below (an unplaced one fails the solver):
        // chips only with the options shown, the list only in collect mode.
        createVerticalChain(*listOfNotNull(animation, title, chips.takeIf { showScanOptions }, scanListBox.takeIf { selectedItemReadMode == itemsListReadMode[0] }).toTypedArray(), chainStyle = ChainStyle.Packed)
        // Plays forever like the landscape animation, but the progress state is wrapped in
        // PortraitFloatReader.
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.nfc_scan))
        val progress = animateLottieCompositionAsState(
            composition,
            isPlaying = true,
            iterations = LottieConstants.IterateForever
        )
        LottieAnimation(
            composition = composition,
            progress = PortraitFloatReader(progress),
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(animation) {
                    // In collect mode the bottom anchors to the list box; otherwise it anchors to
                    // the title.
                    if (selectedItemReadMode == itemsListReadMode[0]) {
                        bottom.linkTo(scanListBox.top)
                    } else {
                        bottom.linkTo(title.top)
                    }
                }
        )
        // The list box appears under the animation only in collect mode, and its scroll state is
        // remembered only while this branch is composed.
        if (selectedItemReadMode == itemsListReadMode[0]) {
            val listState = rememberLazyListState()
            // Restarts on each change in list size and hands the list and state to
            // scrollPortraitToLast.
            LaunchedEffect(scanList.size) {
                scrollPortraitToLast(scanList, listState)
            }
            // wrapContentSize lets the box size itself to the entries, unlike the half-width
            // landscape list.
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(16.dp)
                    .border(2.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(15.dp))
                    .constrainAs(scanListBox) { top.linkTo(animation.bottom) }
            ) {
                LazyColumn(
                    modifier = Modifier.padding(16.dp),
                    state = listState
                ) {
                    items(scanList.size) { index ->
                        CardRow(index, scanList[index], onDelete)
                    }
                    item {
                        Button(
                            onClick = finish,
                            modifier = Modifier.align(Alignment.Center)
                        ) {
                            Text("Save in clipboard")
                        }
                    }
                }
            }
        }
        // The title sits between the animation and the chip box, and the full-width chip box
        // stacks the mode row above the read-mode row.
        if (showScanOptions) {
            Text(
                text = stringResource(R.string.scan_options_title),
                modifier = Modifier.constrainAs(title) {
                    top.linkTo(animation.bottom)
                    bottom.linkTo(chips.top)
                },
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .constrainAs(chips) { top.linkTo(title.bottom) }
            ) {
                Column {
                    FilterChipFormat(
                        itemsList = itemsListReadMode,
                        selectedItem = selectedItemReadMode,
                        showCollectScanButton = showCollectScanButton,
                        onCheckedChange = scanModeChanged,
                        onBuyCollectScan = onBuyCollectScan
                    )
                    FilterChipFormat(
                        itemsList = itemsListDataToRead,
                        selectedItem = selectedItemDataToRead,
                        onCheckedChange = scanReadMode,
                        onBuyCollectScan = onBuyCollectScan
                    )
                }
            }
        } else {
            // When options are hidden, this notice fills the title slot, keeping that ref placed
            // for the chain.
            Text(
                text = stringResource(R.string.scan_options_unavailable),
                modifier = Modifier.constrainAs(title) { top.linkTo(animation.bottom) },
                color = NoticeColor,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}
