/*
 * Emits a Spacer of height 54.0F, set through SizeKtFwd.height, as a lazy-list item. invoke casts
 * the item scope and composer and unboxes the change bits before calling Content. Content checks
 * the scope, may skip the group, and otherwise emits the spacer between trace markers shown only
 * while a trace runs.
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

final class SecondSpacerItemLambda extends Lambda implements Function3 {
    public static final SecondSpacerItemLambda INSTANCE = new SecondSpacerItemLambda();

    SecondSpacerItemLambda() {
        super(3);
    }

    public final void Content(androidx.compose.foundation.lazy.LazyItemScope item, Composer composer, int changed) {
        // A null item scope throws here, before the skip test or any trace call.
        Intrinsics.checkNotNullParameter(item, "$this$item");
        // 0x51 keeps bits 0, 4 and 6. With only bit 4 (16) set and composer.getSkipping() true, the spacer
        // is skipped through composer.skipToGroupEnd().
        if ((changed & 0x51) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-832342875, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-6.<anonymous> (RegistrationActivity.kt:135)");
        }
        // Only the modifier gives the Spacer any size, so the 54.0F passed here sets the gap it
        // leaves in the list.
        SpacerKt.Spacer(SizeKtFwd.height(androidx.compose.ui.Modifier.Companion, 54.0F), composer, 6);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        // A wrong receiver type, or a null or non-Number third argument, fails here before Content
        // runs.
        Content((androidx.compose.foundation.lazy.LazyItemScope) obj, (Composer) obj2, ((Number) obj3).intValue());
        return Unit.INSTANCE;
    }
}
