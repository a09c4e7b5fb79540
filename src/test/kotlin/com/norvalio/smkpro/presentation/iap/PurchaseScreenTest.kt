package com.norvalio.smkpro.presentation.iap

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.dp
import app.purchase.Product
import com.norvalio.smkpro.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import theme.AppTheme

/** The purchase screen shows each product with its buy button, and no purchased mark while it is unpaid. */
@RunWith(RobolectricTestRunner::class)
class PurchaseScreenTest {
    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            (node.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList()) + node.children.flatMap { texts(it) }

    @Test
    fun listsProductsUnpaid() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val products = listOf(
            Product("smkp_export_scan_list", "smkp_export_scan_list", "Export", "", null, canPurchase = true, purchased = false)
        )
        activity.setContent {
            AppTheme {
                IAPScreen(R.string.gopro_status, products, PaddingValues(0.dp), {}, {})
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
        val root = (activity.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView)
            .getChildAt(0) as ViewRootForTest
        val shown = texts(root.semanticsOwner.unmergedRootSemanticsNode)
        assertTrue(shown.toString(), shown.contains("Export"))
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.gopro_button)))
        assertTrue(shown.toString(), !shown.contains("Purchased"))
    }
}
