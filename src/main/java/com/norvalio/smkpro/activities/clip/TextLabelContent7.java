/*
 * Composable body that draws a Text with a string resource and skips when nothing changed.
 * ManageClipboardComposables wraps its single instance as textLabelContent7.
 */
package com.norvalio.smkpro.activities.clip;

import kotlin.Unit;

import forwarders.TextKtFwd;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.internal.Lambda;

final class TextLabelContent7 extends Lambda implements kotlin.jvm.functions.Function2 {
    public static final TextLabelContent7 instance = new TextLabelContent7();

    TextLabelContent7() {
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
            // Key 1858113227 matches textLabelContent7 in ManageClipboardComposables. traceEventStart and
            // traceEventEnd share one ComposerKt.isTraceInProgress() check.
            ComposerKt.traceEventStart(1858113227, i, -1, "com.norvalio.smkpro.activities.clip.ComposableSingletons$ManageClipboardItemsActivityKt.lambda-7.<anonymous> (ManageClipboardItemsActivity.kt:210)");
        }
        // The string is looked up through the composer on each run that is not skipped, and Text
        // gets changed flags 0.
        TextKtFwd.Text(androidx.compose.ui.res.StringResources_androidKt.stringResource(2131951821, composer, 6), composer, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
