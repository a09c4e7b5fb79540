/*
 * Composable body that draws a Text with a string resource and skips when nothing changed.
 * ManageClipboardComposables wraps its single instance as textLabelContent6.
 */
package com.norvalio.smkpro.activities.clip;

import kotlin.Unit;

import forwarders.TextKtFwd;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.internal.Lambda;

final class TextLabelContent6 extends Lambda implements kotlin.jvm.functions.Function2 {
    public static final TextLabelContent6 instance = new TextLabelContent6();

    TextLabelContent6() {
        // Arity 2: the composer and the changed flags.
        super(2);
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
            // Key 172213292 matches textLabelContent6 in ManageClipboardComposables. traceEventStart and
            // traceEventEnd share one ComposerKt.isTraceInProgress() check.
            ComposerKt.traceEventStart(172213292, i, -1, "com.norvalio.smkpro.activities.clip.ComposableSingletons$ManageClipboardItemsActivityKt.lambda-6.<anonymous> (ManageClipboardItemsActivity.kt:209)");
        }
        // The string is looked up through the composer on each run that is not skipped, and Text
        // gets changed flags 0.
        TextKtFwd.Text(androidx.compose.ui.res.StringResources_androidKt.stringResource(2131951820, composer, 6), composer, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
