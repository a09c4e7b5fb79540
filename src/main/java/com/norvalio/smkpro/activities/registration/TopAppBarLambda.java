/*
 * A three-argument, row-scoped composable lambda for a top app bar slot whose body contributes
 * nothing but tracing. invoke casts the row scope and composer and unboxes the change bits for
 * Content, which checks the receiver and may skip the group.
 */
package com.norvalio.smkpro.activities.registration;

import androidx.compose.foundation.layout.RowScope;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TopAppBarLambda extends Lambda implements Function3 {
    public static final TopAppBarLambda INSTANCE = new TopAppBarLambda();

    TopAppBarLambda() {
        super(3);
    }

    /**
     * This emits no content. After the skip check only the paired traceEventStart and traceEventEnd calls run, so
     * this slot renders nothing from here.
     */
    public final void Content(RowScope TopAppBar, Composer composer, int changed) {
        // A null receiver still throws here, even though the body that follows has no content to
        // draw.
        Intrinsics.checkNotNullParameter(TopAppBar, "$this$TopAppBar");
        // Worked example: changed 48 gives 48 & 0x51 = 16, so a composer that reports skipping
        // ends at skipToGroupEnd. Changed 0 gives 0, so the trace-only body runs.
        if ((changed & 0x51) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1335097328, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-3.<anonymous> (RegistrationActivity.kt:64)");
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        // The receiver is cast to RowScope and the third argument is unboxed; a wrong type or a
        // null number fails here before Content runs.
        Content((RowScope) obj, (Composer) obj2, ((Number) obj3).intValue());
        return Unit.INSTANCE;
    }
}
