/*
 * Composable body for the clipboard screen's cancel button. It draws a Text with a string
 * resource, or skips when the composer allows it. ManageClipboardComposables wraps the shared
 * instance as cancelTextButtonContent under key -521507951, the same key its trace uses.
 */
package com.norvalio.smkpro.activities.clip;

import androidx.compose.foundation.layout.RowScope;

import kotlin.Unit;

import forwarders.TextKtFwd;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Cancel button text as a three-argument lambda taking a RowScope receiver, the composer and flags.
 * One shared instance.
 */
final class CancelButtonContent extends Lambda implements Function3 {
    public static final CancelButtonContent instance = new CancelButtonContent();

    CancelButtonContent() {
        // Arity 3 matches Function3: the receiver, the composer and the flags.
        super(3);
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        render((RowScope) obj, (Composer) obj2, ((Number) obj3).intValue());
        return Unit.INSTANCE;
    }

    public final void render(RowScope TextButton, Composer composer, int i) {
        // A null receiver throws here, before anything is drawn.
        Intrinsics.checkNotNullParameter(TextButton, "$this$TextButton");
        // Skip this group only when nothing changed and the composer may skip
        if ((i & 81) != 16 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-521507951, i, -1, "com.norvalio.smkpro.activities.clip.ComposableSingletons$ManageClipboardItemsActivityKt.lambda-5.<anonymous> (ManageClipboardItemsActivity.kt:207)");
            }
            // The label text is looked up through the composer on each run that is not skipped,
            // and Text gets changed flags 0.
            TextKtFwd.Text(androidx.compose.ui.res.StringResources_androidKt.stringResource(2131951797, composer, 6), composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
    }
}
