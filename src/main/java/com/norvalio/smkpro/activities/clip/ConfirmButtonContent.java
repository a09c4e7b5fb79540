/*
 * Composable body for the clipboard screen's confirm button. It draws a Text with a string
 * resource unless the composer can skip it. ManageClipboardComposables wraps the shared instance
 * as confirmTextButtonContent under key 401659475, which matches its trace key.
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
 * Confirm button text as a three-argument lambda taking a RowScope receiver, the composer and flags.
 * One shared instance.
 */
final class ConfirmButtonContent extends Lambda implements Function3 {
    public static final ConfirmButtonContent instance = new ConfirmButtonContent();

    ConfirmButtonContent() {
        // Arity 3: the RowScope receiver, the composer and the changed flags.
        super(3);
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        render((RowScope) obj, (Composer) obj2, ((Number) obj3).intValue());
        return Unit.INSTANCE;
    }

    public final void render(RowScope TextButton, Composer composer, int i) {
        // Throws on a null receiver before anything is drawn.
        Intrinsics.checkNotNullParameter(TextButton, "$this$TextButton");
        // Skip this group only when nothing changed and the composer may skip
        if ((i & 81) != 16 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(401659475, i, -1, "com.norvalio.smkpro.activities.clip.ComposableSingletons$ManageClipboardItemsActivityKt.lambda-4.<anonymous> (ManageClipboardItemsActivity.kt:203)");
            }
            // Text gets changed flags 0, and the string is looked up again on each run that is not
            // skipped.
            TextKtFwd.Text(androidx.compose.ui.res.StringResources_androidKt.stringResource(2131952617, composer, 6), composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
    }
}
