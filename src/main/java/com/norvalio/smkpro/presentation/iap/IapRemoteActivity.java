/*
 * Shows the purchase screen in an activity whose injection is set up by BaseIapActivity. onCreate
 * first runs the base onCreate, then sets Compose content: OnCreateContent wraps everything in
 * ThemeKt.AppTheme, and inside it IapRemoteContent calls PurchaseScreen with this activity. The
 * keys -107794405 and -1608453911 tie each nested content function to its own trace events.
 */
package com.norvalio.smkpro.presentation.iap;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import android.os.Bundle;

import kotlin.jvm.internal.Lambda;

import theme.ThemeKt;

public final class IapRemoteActivity extends BaseIapActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Key -107794405 must match both the traceEventStart call in render and the composableLambdaInstance call in
        // onCreate.
        final class OnCreateContent extends Lambda implements kotlin.jvm.functions.Function2 {
            OnCreateContent() {
                super(2);
            }

            public final void render(Composer composer, int i) {
                // Mask 11 keeps bits 1, 2 and 8. A result of 2 means only bit 2 is set, and if
                // composer.getSkipping() also holds, the body is skipped after composer.skipToGroupEnd().
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }

                // traceEventStart and traceEventEnd sit under the same isTraceInProgress check, so
                // a start gets its matching end only when tracing is on.
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-107794405, i, -1, "com.norvalio.smkpro.presentation.iap.IapRemoteActivity.onCreate.<anonymous> (IapRemoteActivity.kt:20)");
                }

                // A new IapRemoteContent capturing the enclosing activity is created on each run;
                // composableLambda, given the composer and key -1608453911, produces the function
                // that AppTheme receives as its content.
                ThemeKt.AppTheme(false, false, (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda(composer, -1608453911, true, new IapRemoteContent(IapRemoteActivity.this)), composer, 384, 3);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }

            }

            @Override
            public Object invoke(Object composer, Object changed) {
                // Function2 entry point called by the runtime: casts the composer, unboxes changed
                // and returns Unit.INSTANCE.
                render((Composer) composer, ((Number) changed).intValue());
                return Unit.INSTANCE;
            }
        }

        // Runs BaseIapActivity.onCreate, and with it injectIfNeeded, before any content is set.
        super.onCreate(savedInstanceState);
        this.getIntent().getStringExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA");
        androidx.activity.compose.ComponentActivityKt.setContent(this, null, (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-107794405, true, new OnCreateContent()));
    }
}
