/*
 * Supplies the onboarding page list and records when onboarding is done. The completion is kept
 * both as an in-memory flag and in the preferences datastore.
 */
package com.norvalio.smkpro.presentation.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.onboarding.OnBoardingPage
import app.onboarding.OnBoardingPages
import app.pref.DataStoreRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class OnBoardingViewModel(
    private val prefDataStore: DataStoreRepository,
) : ViewModel() {

    private val finishedState = MutableStateFlow(value = false)

    init {
        viewModelScope.launch {
        }
    }

    fun getOnBoardingPages(): List<OnBoardingPage> {
        return OnBoardingPages.pageList()
    }

    fun getFinished(): StateFlow<Boolean> {
        return finishedState
    }

    fun saveOnBoardingShowed() {
        viewModelScope.launch {
            // The in-memory flag flips before the datastore write is launched. Observers of
            // getFinished can therefore react before the stored flag is saved.
            finishedState.value = true
            setOnBoardingFinished()
        }
    }

    private fun setOnBoardingFinished() {
        viewModelScope.launch {
            prefDataStore.setBoardingCompleted(true)
        }
    }
}
