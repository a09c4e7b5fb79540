/*
 * Activity that shows the keyboard language picker, built with Compose. onCreate first runs the
 * base class setup, then sets as its content a lambda that draws SelectLanguageContent inside
 * AppTheme, and that in turn draws LanguageSettingsContent. The dataStore field is public so that
 * DataStoreSetter can assign it. getDataStore, which the composables use, throws until that
 * assignment has happened.
 */
package com.norvalio.smkpro.activities;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

public final class SelectLanguageActivity extends ComponentBaseActivity {
    public DataStore<Preferences> dataStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs before setContent, so its holder setup comes before the UI is
        // built.
        super.onCreate(savedInstanceState);
        // Root content: the language settings wrapped in the app theme
        final class ThemedContent extends Lambda implements kotlin.jvm.functions.Function2 {
            ThemedContent() {
                super(2);
            }

            /**
             * Takes the changed flags passed by Compose. Example: changed 2 with a skipping
             * composer skips, while changed 3 gives 3 & 11 = 3 and renders.
             */
            public final void render(Composer composer, int changed) {
                // Nothing changed and the composer may skip this group
                if ((changed & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(1962312554, changed, -1, "com.norvalio.smkpro.activities.SelectLanguageActivity.onCreate.<anonymous> (SelectLanguageActivity.kt:33)");
                }
                // The wrapper key -1443156680 equals the trace key in
                // SelectLanguageContent.render.
                theme.ThemeKt.AppTheme(false, false, (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda(composer, -1443156680, true, new SelectLanguageContent(SelectLanguageActivity.this)), composer, 384, 3);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            }

            @Override
            public Object invoke(Object obj, Object obj2) {
                render((Composer) obj, ((Number) obj2).intValue());
                return Unit.INSTANCE;
            }
        }
        // Key 1962312554 matches the trace key inside ThemedContent.render.
        androidx.activity.compose.ComponentActivityKt.setContent(this, null, (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(1962312554, true, new ThemedContent()));
    }

    public final DataStore<Preferences> getDataStore() {
        DataStore<Preferences> dataStore = this.dataStore;
        if (dataStore != null) {
            return dataStore;
        }
        // throwUninitializedPropertyAccessException always throws, so the return null after it is
        // never reached.
        Intrinsics.throwUninitializedPropertyAccessException("dataStore");
        return null;
    }
}
