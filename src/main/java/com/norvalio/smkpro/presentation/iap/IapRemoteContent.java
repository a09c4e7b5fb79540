/*
 * Supplies the content placed inside AppTheme for IapRemoteActivity: render calls
 * IAPScreenNewKt.PurchaseScreen with padding values of 16 from PaddingKtFwd and the activity
 * captured at construction. IapRemoteActivity creates a new instance, passing itself, each time
 * its OnCreateContent renders.
 */
package com.norvalio.smkpro.presentation.iap;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.internal.Lambda;

/**
 * Key -1608453911 must match the composableLambda call in IapRemoteActivity and the traceEventStart call below.
 */
final class IapRemoteContent extends Lambda implements kotlin.jvm.functions.Function2 {
    /**
     * Set once in the constructor and passed to PurchaseScreen on every render.
     */
    final IapRemoteActivity activity;

    IapRemoteContent(IapRemoteActivity activity) {
        super(2);
        this.activity = activity;
    }

    public final void render(Composer composer, int i) {
        // Skips the body after skipToGroupEnd when, of the bits kept by mask 11, only bit 2 is set
        // and the composer reports skipping.
        if ((i & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1608453911, i, -1, "com.norvalio.smkpro.presentation.iap.IapRemoteActivity.onCreate.<anonymous>.<anonymous> (IapRemoteActivity.kt:21)");
        }

        IAPScreenNewKt.PurchaseScreen(null, forwarders.PaddingKtFwd.paddingValues(16), this.activity, null, composer, 54, 8);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Casts the composer, unboxes changed and returns Unit.INSTANCE, so render can be called
        // through the generic Function2 interface.
        this.render((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
