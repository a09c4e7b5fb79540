/*
 * Backs the clipboard screen with the clips stored in ClipsDatabase, shown as ClipUI items that
 * each carry a selection flag. Database reads and deletes run on the IO dispatcher and end by
 * replacing mutableClips. A collector started in init derives selectedCount and allSelected from
 * every new list. Selection methods never change items in place; they build a new list of copies
 * so the StateFlow emits.
 */
package com.norvalio.smkpro.activities.clip

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norvalio.smkpro.databases.ClipsDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

class ClipViewModel(val context: Context) : ViewModel() {
    private val mutableClips = MutableStateFlow<List<ClipUI>>(emptyList())
    val clips: StateFlow<List<ClipUI>>
        get() = mutableClips

    private val mutableSelectionMode = MutableStateFlow(false)
    val selectionMode: StateFlow<Boolean> = mutableSelectionMode.asStateFlow()

    private val mutableSelectedCount = MutableStateFlow(0)
    val selectedCount: StateFlow<Int> = mutableSelectedCount

    private val mutableAllSelected = MutableStateFlow(false)
    val allSelected: StateFlow<Boolean> = mutableAllSelected

    init {
        getClips()
        viewModelScope.launch {
            // Each emitted list updates the derived flows; for example, 3 clips with 2 selected
            // gives count 2 and allSelected false.
            mutableClips.shareIn(
                this,
                SharingStarted.Eagerly
            )
                .collect {
                    // update MutableStateFlows when selection changes
                    mutableSelectedCount.value = it.filter { c -> c.isSelected }.size
                    mutableAllSelected.value =
                        mutableClips.value.isNotEmpty() && mutableClips.value.all { c -> c.isSelected }

                }
        }
    }

    fun deleteClip(delete_multiple: Boolean) {
        // delete clip from database
        viewModelScope.launch {
            // When delete_multiple is false, deleteAll removes every row; when true, only selected
            // clips whose id is non-null are deleted, one at a time.
            val job = if (!delete_multiple) {
                viewModelScope.launch(Dispatchers.IO) {
                    ClipsDatabase.getInstance(context).getDao().deleteAll()
                }
            } else {
                viewModelScope.launch(Dispatchers.IO) {
                    for (i in mutableClips.value.filter { it.isSelected }) {
                        i.id?.let { ClipsDatabase.getInstance(context).getDao().delete(it) }
                    }
                }
            }
            // Waiting for the delete job means getClips reloads only after the rows are gone, so
            // the list shows the result of the delete.
            job.join()
            getClips()
        }
    }

    fun getClips() {
        viewModelScope.launch(Dispatchers.IO) {
            // Every reloaded clip starts unselected, so a reload clears any selection.
            val c = ClipsDatabase.getInstance(context).getDao().getAll().map { ClipEntry -> ClipUI(ClipEntry.id, ClipEntry.text, false) }
            mutableClips.value = c
        }
    }

    fun exitSelectionMode() {
        mutableSelectionMode.value = false
    }

    fun enterSelectionMode() {
        mutableSelectionMode.value = true
    }

    fun selectAll() {
        mutableClips.value = mutableClips.value.map { it.copy(it.id, it.value, true) }
    }

    /**
     * i is a position in the current list, not a clip id; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    fun setSelected(i: Int, value: Boolean) {
        val newList = mutableClips.value.toMutableList()
        newList[i] = mutableClips.value[i].let { it.copy(it.id, it.value, value) }
        mutableClips.value = newList.toList()
    }

    fun deselectAll() {
        mutableClips.value = mutableClips.value.map { it.copy(it.id, it.value, false) }
    }

}
