package com.norvalio.smkpro.nfc

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norvalio.smkpro.R

/**
 * The fixed parts of ShareNdefScreen (ShareNdefScreenKt): the top bar, the text field's label and the save button's text.
 */
@OptIn(ExperimentalMaterial3Api::class)
object ShareNdefActivityComposables {
    val topBar: @Composable () -> Unit = { TopAppBar(title = { Text(stringResource(R.string.share_ndef_title)) }) }

    val textLabel: @Composable () -> Unit = { Text(stringResource(R.string.share_ndef_text_label)) }

    val buttonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.share_ndef_save)) }
}
