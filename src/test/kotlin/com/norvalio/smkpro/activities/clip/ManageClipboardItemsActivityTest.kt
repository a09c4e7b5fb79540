package com.norvalio.smkpro.activities.clip

import android.content.Intent
import app.keyboard.ClipStore
import com.norvalio.smkpro.R
import com.norvalio.smkpro.databases.ClipsDatabase
import com.norvalio.smkpro.host.AppHost
import java.util.concurrent.Executors
import models.ClipItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** K12 on the screen: clips saved by the keyboard's clips panel are listed, the selected one deleted, then all after the confirm. */
@RunWith(RobolectricTestRunner::class)
class ManageClipboardItemsActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val io = Executors.newSingleThreadExecutor()

    @After
    fun tearDown() {
        AppHost.closeAll()
        ClipsDatabase.getInstance()?.close()
        ClipsDatabase.setInstance(null)
        io.shutdown()
    }

    private fun until(what: () -> Boolean) {
        repeat(100) { if (what()) return; Thread.sleep(20); AppHost.settle(1) }
        assertTrue(what())
    }

    private fun stored() = io.submit<List<String>> { ClipsDatabase.getInstance(app).getDao().getAll().map { it.text } }.get()

    @Test
    fun listsDeletesTheSelectedClipThenAllAfterTheConfirm() {
        // Saved the way the clips panel saves them (Room refuses the main thread).
        io.submit { listOf("one", "two", "three").forEach { ClipStore(app).save(ClipItem(null, it)) } }.get()
        val activity = AppHost.startActivity(Intent(app, ManageClipboardItemsActivity::class.java)).get()
        until { AppHost.texts(activity).containsAll(listOf("one", "two", "three")) }

        AppHost.click(activity, "two")
        AppHost.click(activity, "Delete Selected Clips")
        until { stored() == listOf("one", "three") && !AppHost.texts(activity).contains("two") }

        AppHost.click(activity, "Delete All Clips")
        assertTrue(AppHost.texts(activity).contains(activity.getString(R.string.clips_delete_text)))
        AppHost.click(activity, activity.getString(R.string.ok))
        until { stored().isEmpty() && AppHost.texts(activity).none { it == "one" || it == "three" } }
        assertEquals(emptyList<String>(), stored())
    }
}
