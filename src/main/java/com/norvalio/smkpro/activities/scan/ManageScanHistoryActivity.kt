package com.norvalio.smkpro.activities.scan

import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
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
import extensions.ToastUtils
import java.io.OutputStream
import theme.AppTheme

/**
 * The saved scans (K11): list, select, delete the selected or all (after a confirm), and save them
 * as JSON or CSV with the chosen columns - only when "Export Scan list" is purchased; otherwise a
 * notice with the purchases button.
 */
class ManageScanHistoryActivity : ScanActivityBase() {

    lateinit var viewModel: ScanViewModel

    private var pendingFormat = "json"
    private var pendingFields: List<ScanField> = emptyList()
    private lateinit var saveLauncher: ActivityResultLauncher<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[ScanViewModel::class.java]
        saveLauncher = registerForActivityResult(ActivityResultContracts.CreateDocument("*/*")) { uri: Uri? ->
            uri?.let { contentResolver.openOutputStream(it)?.use { out -> saveScans(pendingFormat, pendingFields, out) } }
        }
        setContent {
            AppTheme {
                ScanHistoryScreen()
            }
        }
    }

    /** The export gate: the purchase state says whether "Export Scan list" is bought. */
    fun canExport(): Boolean = viewModel.purchaseStateFlow.value?.exportScanList == true

    /** Writes the selected scans (all scans when none is selected) in the format, with only these columns. */
    fun saveScans(format: String, fields: List<ScanField>, out: OutputStream) {
        if (!canExport()) return
        val selected = viewModel.getSelectedScans(true)
        val scans = selected.ifEmpty { viewModel.getSelectedScans(false) }
        val exporter: ScanExporter = if (format == "csv") CsvScanExporter() else ScanHistoryExporter()
        exporter.export(scans, fields, out)
    }

    private fun askSaveFile(format: String, fields: List<ScanField>) {
        pendingFormat = format
        pendingFields = fields
        saveLauncher.launch("scans.$format")
    }

    @Composable
    private fun ScanHistoryScreen() {
        val scans by viewModel.scansFlow.collectAsState()
        val selectionMode by viewModel.selectionModeFlow.collectAsState()
        val allSelected by viewModel.allSelectedFlow.collectAsState()
        val selectedCount by viewModel.selectedCountFlow.collectAsState()
        val confirmDelete by viewModel.confirmDeleteFlow.collectAsState()
        val exportDialog by viewModel.dialogVisibleFlow.collectAsState()
        var deleteSelected by remember { mutableStateOf(false) }

        Column(Modifier.fillMaxSize().padding(16.dp)) {
            Text(stringResource(R.string.scan_history_title))
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (selectionMode) {
                    Checkbox(checked = allSelected, onCheckedChange = { if (it) viewModel.selectAll() else viewModel.deselectAll() })
                    TextButton(onClick = { deleteSelected = true; viewModel.showConfirmDelete() }, enabled = selectedCount > 0) {
                        Text(stringResource(R.string.scans_delete_title))
                    }
                    TextButton(onClick = { viewModel.deselectAll(); viewModel.hideSelectionMode() }) { Text(stringResource(R.string.cancel)) }
                } else {
                    TextButton(onClick = { viewModel.showSelectionMode() }) { Text(stringResource(R.string.scans_select)) }
                    TextButton(onClick = { deleteSelected = false; viewModel.showConfirmDelete() }, enabled = scans.isNotEmpty()) {
                        Text(stringResource(R.string.scans_delete_title))
                    }
                }
                TextButton(onClick = { viewModel.showDialog() }) { Text(stringResource(R.string.export_scans_title)) }
            }
            LazyColumn(Modifier.fillMaxWidth()) {
                itemsIndexed(scans) { index, scan ->
                    Row(
                        Modifier.fillMaxWidth().clickable(enabled = selectionMode) { viewModel.setScanChecked(index, !scan.isSelected) },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (selectionMode) {
                            Checkbox(checked = scan.isSelected, onCheckedChange = { viewModel.setScanChecked(index, it) })
                        }
                        Column(Modifier.padding(8.dp)) {
                            Text(scan.scan)
                            Text("${scan.datetime}  ${scan.scanSourceName} ${scan.scanSourceAddr}")
                        }
                    }
                }
            }
        }

        if (confirmDelete) {
            AlertDialog(
                onDismissRequest = { },
                title = { Text(stringResource(R.string.scans_delete_title)) },
                text = { Text(stringResource(R.string.scans_delete_text)) },
                confirmButton = {
                    TextButton(onClick = { viewModel.hideConfirmDelete(); viewModel.deleteScans(deleteSelected); viewModel.hideSelectionMode() }) {
                        Text(stringResource(R.string.ok))
                    }
                },
                dismissButton = { TextButton(onClick = { viewModel.hideConfirmDelete() }) { Text(stringResource(R.string.cancel)) } }
            )
        }

        if (exportDialog) {
            if (canExport()) {
                ExportDialog(
                    onExport = { format, fields -> viewModel.hideDialog(); askSaveFile(format, fields) },
                    onDismiss = { viewModel.hideDialog() }
                )
            } else {
                AlertDialog(
                    onDismissRequest = { viewModel.hideDialog() },
                    title = { Text(stringResource(R.string.export_scans_title)) },
                    text = { Text(stringResource(R.string.export_not_purchased)) },
                    confirmButton = { TextButton(onClick = { viewModel.hideDialog() }) { Text(stringResource(R.string.ok)) } },
                    dismissButton = {
                        TextButton(onClick = { viewModel.hideDialog(); viewModel.sendPurchaseBroadcast() }) {
                            Text(stringResource(R.string.purchases))
                        }
                    }
                )
            }
        }
    }

    /** Column chips (ScanField names, in the order chosen) and the json/csv format. */
    @Composable
    private fun ExportDialog(onExport: (String, List<ScanField>) -> Unit, onDismiss: () -> Unit) {
        val chips = ScanField.values().map { it.name }
        var checked by remember { mutableStateOf(listOf<Int>()) }
        var format by remember { mutableStateOf("json") }
        AlertDialog(
            onDismissRequest = { },
            title = { Text(stringResource(R.string.export_scans_title)) },
            text = {
                Column {
                    Text(stringResource(R.string.export_columns))
                    chips.forEachIndexed { index, chip ->
                        FilterChip(
                            selected = index in checked,
                            onClick = { checked = if (index in checked) checked - index else checked + index },
                            label = { Text(chip) }
                        )
                    }
                    Spacer(Modifier.height(16.dp))
                    Text(stringResource(R.string.export_format, format))
                    Row {
                        listOf("json", "csv").forEach { f ->
                            FilterChip(selected = f == format, onClick = { format = f }, label = { Text(f) })
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    if (checked.isEmpty()) {
                        ToastUtils.showToast(this, R.string.export_select_column)
                    } else {
                        onExport(format, ScanFieldParser.parseFields(checked.map { chips[it] }))
                    }
                }) { Text(stringResource(R.string.ok)) }
            },
            dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } }
        )
    }
}
