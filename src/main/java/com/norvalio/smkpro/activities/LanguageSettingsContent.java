/*
 * Composable body that shows the keyboard language choice as a multi-select preference stored
 * under "keyboard_languageset". Its entries and default selection come from PrefOptions for the
 * held context, and its title comes from a string resource. It receives a CloseAction that
 * finishes the held activity when invoked. It runs inside the CompositionLocalProvider in
 * SelectLanguageContent, which supplies the DataStore.
 */
package com.norvalio.smkpro.activities;

import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import android.content.Context;

import kotlin.jvm.internal.Lambda;

import java.util.Map;

import options.PrefOptions;

final class LanguageSettingsContent extends Lambda implements kotlin.jvm.functions.Function2 {
    final SelectLanguageActivity activity;
    final Context context;

    LanguageSettingsContent(Context context, SelectLanguageActivity activity) {
        // Arity 2: the composer and the changed-flags int.
        super(2);
        this.context = context;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // Unboxes the flags from Number and returns Unit, because Function2 must return an Object.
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
            // The key -355348360 equals the composableLambda key that SelectLanguageContent uses
            // to wrap this lambda.
            ComposerKt.traceEventStart(-355348360, i, -1, "com.norvalio.smkpro.activities.SelectLanguageActivity.onCreate.<anonymous>.<anonymous>.<anonymous> (SelectLanguageActivity.kt:38)");
        }
        String title = StringResources_androidKt.stringResource(2131952247, composer, 6);
        // The entries map is rebuilt from the held context on every run that is not skipped.
        Map<String, String> languages = PrefOptions.keyboardLanguageEntries(this.context);
        app.prefs.MultiSelectListPrefKt.MultiSelectListPref("keyboard_languageset", title, null, null, PrefOptions.defaultKeyboardLanguages(this.context), null, 0L, 0L, false, false, true, new CloseAction(this.activity), languages, composer, 805339142, 518, 492);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
