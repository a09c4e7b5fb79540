package com.norvalio.smkpro.nfc

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.norvalio.smkpro.services.NfcEmulatorService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ShareNdefActivityTest {
    private fun composeRoot(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) composeRoot(view.getChildAt(i))?.let { return it }
        }
        return null
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun text(node: SemanticsNode): String =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty() + listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)))
            .joinToString("") + node.children.joinToString("") { text(it) }

    @Test
    fun textSavedInShareNdefIsWhatTheCardEmulationServes() {
        val activity = Robolectric.buildActivity(ShareNdefActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val root = composeRoot(activity.window.decorView)!!
        val all = nodes(root.semanticsOwner.unmergedRootSemanticsNode)
        val field = all.first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Parcel 4711"))
        ShadowLooper.idleMainLooper()
        val save = nodes(root.semanticsOwner.unmergedRootSemanticsNode)
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null && text(it) == "Save" }
        save.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()

        assertEquals("Parcel 4711", activity.getSharedPreferences("ndef_data", Context.MODE_PRIVATE).getString("text", null))
        val service = Robolectric.setupService(NfcEmulatorService::class.java)
        val select = byteArrayOf(0x00, 0xA4.toByte(), 0x04, 0x00, 0x07, 0xD2.toByte(), 0x76, 0x00, 0x00, 0x85.toByte(), 0x01, 0x01, 0x00)
        service.processCommandApdu(select, null)
        service.processCommandApdu(byteArrayOf(0x0B, 0x03), null)
        service.processCommandApdu(byteArrayOf(0x0B, 0x00, -1, -1, -1, -1, -1, -1, 0x00, 0x00), null)
        assertEquals("Parcel 4711", String(service.processCommandApdu(byteArrayOf(0x0B, 0x01, 0x00), null)))
    }
}
