/*
 * Themed body of the language screen. Each run hands PrefsScreen a static CompositionLocal whose
 * default factory is a DataStoreProvider, then reads the current Context from LocalContext. It
 * then provides the activity's DataStore through PrefsScreen.localPrefsDataStore to
 * LanguageSettingsContent. getDataStore is called directly here, so the activity's dataStore must
 * be set before this composes.
 */
package com.norvalio.smkpro.activities;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalKt;

import android.content.Context;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import kotlin.jvm.internal.Lambda;

import app.prefs.PrefsScreen;

final class SelectLanguageContent extends Lambda implements kotlin.jvm.functions.Function2 {
    final SelectLanguageActivity activity;

    SelectLanguageContent(SelectLanguageActivity activity) {
        super(2);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        render((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    public final void render(Composer composer, int i) {
        // Nothing changed and the composer may skip this group
        if ((i & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1443156680, i, -1, "com.norvalio.smkpro.activities.SelectLanguageActivity.onCreate.<anonymous>.<anonymous> (SelectLanguageActivity.kt:34)");
        }
        // A reader with no provider above it gets the DataStore through the default factory, the
        // DataStoreProvider.
        PrefsScreen.showSetLocalPrefsDataStore(CompositionLocalKt.staticCompositionLocalOf(new DataStoreProvider(this.activity)));
        // The Context comes from the composition's LocalContext and is passed on for the
        // PrefOptions lookups.
        Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
        // Key -355348360 equals the trace key in LanguageSettingsContent.render.
        CompositionLocalKt.CompositionLocalProvider(PrefsScreen.localPrefsDataStore().provides(this.activity.getDataStore()), (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda(composer, -355348360, true, new LanguageSettingsContent(context, this.activity)), composer, 56);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
