package com.norvalio.smkpro.activities.scan

import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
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
import java.io.OutputStream
import theme.AppTheme

/**
 * The saved scans (K11): list, select, delete the selected or all (after the first commit's confirm dialog), and
 * save them as CSV or JSON with the chosen columns (its export dialog) - only when "Export Scan list" is purchased;
 * otherwise its notice, whose OK asks for the purchase.
 */
class ManageScanHistoryActivity : ScanActivityBase() {

    lateinit var viewModel: ScanViewModel

    private var pendingFormat = "csv"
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
                IconButton(onClick = { viewModel.showDialog() }) { ManageScanHistoryComposables.saveScansLambda(currentComposer, 0) }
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
            ScanHistoryDialogsKt.DeleteAlertDialog(deleteSelected, { viewModel.hideConfirmDelete(); viewModel.deleteScans(it); viewModel.hideSelectionMode() },
                { viewModel.hideConfirmDelete() }, currentComposer, 0)
        }

        if (exportDialog) {
            if (canExport()) {
                ScanHistoryDialogsKt.ExportScanAlertDialog(this, { format, fields -> viewModel.hideDialog(); askSaveFile(format, fields) },
                    { viewModel.hideDialog() }, currentComposer, 0)
            } else {
                AlertDialog(
                    onDismissRequest = { viewModel.hideDialog() },
                    title = { ManageScanHistoryComposables.purchasesLabelLambda(currentComposer, 0) },
                    text = { ManageScanHistoryComposables.exportNoticeLambda(currentComposer, 0) },
                    confirmButton = {
                        TextButton(onClick = { viewModel.hideDialog(); viewModel.sendPurchaseBroadcast() }) {
                            ManageScanHistoryComposables.okButtonLambda(this, currentComposer, 0)
                        }
                    },
                    dismissButton = {
                        TextButton(onClick = { viewModel.hideDialog() }) { ManageScanHistoryComposables.textButtonLambda(this, currentComposer, 0) }
                    }
                )
            }
        }
    }
}
