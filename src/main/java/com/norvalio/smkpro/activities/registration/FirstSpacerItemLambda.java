/*
 * Adds a fixed-height empty gap as one lazy-list item. invoke passes the item scope, the composer
 * and the unboxed change bits to Content. Content checks the scope and, unless it skips, emits a
 * Spacer whose modifier is SizeKtFwd.height applied to the bare Modifier with 54.0F.
 */
package com.norvalio.smkpro.activities.registration;

import androidx.compose.foundation.layout.SpacerKt;

import kotlin.Unit;

import forwarders.SizeKtFwd;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * This draws a spacer from SizeKtFwd.height(..., 54.0F). SecondSpacerItemLambda has the same body under its own key,
 * so editing only one lets the two values diverge.
 */
final class FirstSpacerItemLambda extends Lambda implements Function3 {
    public static final FirstSpacerItemLambda INSTANCE = new FirstSpacerItemLambda();

    FirstSpacerItemLambda() {
        super(3);
    }

    public final void Content(androidx.compose.foundation.lazy.LazyItemScope item, Composer composer, int changed) {
        // A null item scope throws here, before the skip check or any trace call.
        Intrinsics.checkNotNullParameter(item, "$this$item");
        // Worked example: changed 16 gives 16 & 0x51 = 16, so the spacer is skipped when the
        // composer allows it. Changed 1 gives 1, so the spacer is emitted.
        if ((changed & 0x51) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(442580771, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-5.<anonymous> (RegistrationActivity.kt:112)");
        }
        // A Spacer draws nothing itself; its only effect on the list is the height the modifier
        // gives it, so changing 54.0F changes the gap.
        SpacerKt.Spacer(SizeKtFwd.height(androidx.compose.ui.Modifier.Companion, 54.0F), composer, 6);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        Content((androidx.compose.foundation.lazy.LazyItemScope) obj, (Composer) obj2, ((Number) obj3).intValue());
        return Unit.INSTANCE;
    }
}
