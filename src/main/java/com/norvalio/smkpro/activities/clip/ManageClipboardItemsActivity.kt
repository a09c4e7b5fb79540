package com.norvalio.smkpro.activities.clip

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.norvalio.smkpro.R
import theme.AppTheme

/**
 * The saved clipboard items (K12): list, select (a tapped clip, or all), delete the selected ones,
 * delete all after a confirm; its icons and dialog texts are the first commit's ManageClipboardComposables.
 */
class ManageClipboardItemsActivity : ManageClipboardBaseActivity() {

    lateinit var viewModel: ClipViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[ClipViewModel::class.java]
        setContent {
            AppTheme {
                ClipsScreen()
            }
        }
    }

    @Composable
    private fun ClipsScreen() {
        val clips by viewModel.clips.collectAsState()
        val selectionMode by viewModel.selectionMode.collectAsState()
        val selectedCount by viewModel.selectedCount.collectAsState()
        val allSelected by viewModel.allSelected.collectAsState()
        var confirmDeleteAll by remember { mutableStateOf(false) }

        Column(Modifier.fillMaxSize().padding(16.dp)) {
            Text(stringResource(R.string.clipboard_items_title))
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = {
                    if (allSelected) { viewModel.deselectAll(); viewModel.exitSelectionMode() } else { viewModel.enterSelectionMode(); viewModel.selectAll() }
                }) { ManageClipboardComposables.selectAllContent(currentComposer, 0) }
                IconButton(onClick = { viewModel.deleteClip(true); viewModel.exitSelectionMode() }, enabled = selectedCount > 0) {
                    ManageClipboardComposables.deleteSelectedContent(currentComposer, 0)
                }
                IconButton(onClick = { confirmDeleteAll = true }, enabled = clips.isNotEmpty()) { ManageClipboardComposables.deleteAllContent(currentComposer, 0) }
            }
            LazyColumn(Modifier.fillMaxWidth()) {
                itemsIndexed(clips) { index, clip ->
                    Row(
                        Modifier.fillMaxWidth().clickable { viewModel.enterSelectionMode(); viewModel.setSelected(index, !clip.isSelected) },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (selectionMode) {
                            Checkbox(checked = clip.isSelected, onCheckedChange = { viewModel.setSelected(index, it) })
                        }
                        Text(clip.value, Modifier.padding(8.dp))
                    }
                }
            }
        }

        if (confirmDeleteAll) {
            AlertDialog(
                onDismissRequest = { },
                confirmButton = {
                    TextButton(onClick = { confirmDeleteAll = false; viewModel.deleteClip(false) }) {
                        ManageClipboardComposables.confirmTextButtonContent(this, currentComposer, 0)
                    }
                },
                dismissButton = {
                    TextButton(onClick = { confirmDeleteAll = false }) { ManageClipboardComposables.cancelTextButtonContent(this, currentComposer, 0) }
                },
                title = { ManageClipboardComposables.textLabelContent6(currentComposer, 0) },
                text = { ManageClipboardComposables.textLabelContent7(currentComposer, 0) }
            )
        }
    }
}
