package com.norvalio.smkpro.activities.clip

import android.os.Looper
import app.keyboard.ClipStore
import com.norvalio.smkpro.databases.ClipsDatabase
import java.util.concurrent.Executors
import models.ClipItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.norvalio.smkpro.host.waitFor

/** K12: clips saved in Room are listed by the screen's model, selected ones deleted, then all. */
@RunWith(RobolectricTestRunner::class)
class ClipViewModelTest {
    private val io = Executors.newSingleThreadExecutor()

    @After
    fun tearDown() {
        ClipsDatabase.getInstance()?.close()
        ClipsDatabase.setInstance(null)
        io.shutdown()
    }

    @Test
    fun listsSelectsAndDeletes() {
        val context = RuntimeEnvironment.getApplication()
        // Saved the way the keyboard's clips panel saves them.
        io.submit { listOf("one", "two", "three").forEach { ClipStore(context).save(ClipItem(null, it)) } }.get()

        val model = ClipViewModel(context)
        waitFor { model.clips.value.size == 3 }
        assertEquals(listOf("one", "two", "three"), model.clips.value.map { it.value })

        model.setSelected(1, true)
        waitFor { model.selectedCount.value == 1 }
        model.deleteClip(true)
        waitFor { model.clips.value.map { it.value } == listOf("one", "three") }

        model.selectAll()
        waitFor { model.allSelected.value }
        model.deleteClip(false)
        waitFor { model.clips.value.isEmpty() }
        assertEquals(0, io.submit<Int> { ClipsDatabase.getInstance(context).getDao().getAll().size }.get())
    }
}
