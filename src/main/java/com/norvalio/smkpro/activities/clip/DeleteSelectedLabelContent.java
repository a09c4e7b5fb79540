/*
 * Composable body that draws the filled DeleteSweep icon with the content description "Delete
 * Selected Clips", unless the composer can skip it. ManageClipboardComposables wraps its single
 * instance as deleteSelectedContent.
 */
package com.norvalio.smkpro.activities.clip;

import kotlin.Unit;

import forwarders.IconKtFwd;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.internal.Lambda;

final class DeleteSelectedLabelContent extends Lambda implements kotlin.jvm.functions.Function2 {
    public static final DeleteSelectedLabelContent instance = new DeleteSelectedLabelContent();

    DeleteSelectedLabelContent() {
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
        // traceEventStart and traceEventEnd sit behind the same ComposerKt.isTraceInProgress() check so they run as a pair. Key matches
        // deleteSelectedContent.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1777332224, i, -1, "com.norvalio.smkpro.activities.clip.ComposableSingletons$ManageClipboardItemsActivityKt.lambda-2.<anonymous> (ManageClipboardItemsActivity.kt:88)");
        }
        // The content description is a fixed English string, not a resource.
        IconKtFwd.Icon(androidx.compose.material.icons.filled.DeleteSweepKt.getDeleteSweep(androidx.compose.material.icons.Icons.Filled.INSTANCE), "Delete Selected Clips", composer, 48);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
