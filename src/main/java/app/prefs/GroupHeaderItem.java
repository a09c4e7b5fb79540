/*
 * Composable wrapper that prefsGroup stores as a group's first entry. It fills in the receiver's
 * change slot, skips when the composer allows, and otherwise calls the stored header with the same
 * PrefsScope receiver.
 */
package app.prefs;

final class GroupHeaderItem extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function3 {
    /**
     * Header content from the prefsGroup caller, invoked with the PrefsScope as receiver.
     */
    final kotlin.jvm.functions.Function3<PrefsScope, androidx.compose.runtime.Composer, Integer, kotlin.Unit> header;

    GroupHeaderItem(kotlin.jvm.functions.Function3<? super PrefsScope, ? super androidx.compose.runtime.Composer, ? super Integer, kotlin.Unit> header) {
        super(3);
        this.header = (kotlin.jvm.functions.Function3<PrefsScope, androidx.compose.runtime.Composer, Integer, kotlin.Unit>) header;
    }

    public final void a(PrefsScope $this$prefsItem, androidx.compose.runtime.Composer composer, int changed) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$prefsItem, "$this$prefsItem");
        // The receiver slot (bits 1-3) is filled only when the caller left it empty: 4 when the
        // composer reports a change, 2 when it does not.
        if ((changed & 14) == 0) {
            changed |= composer.changed($this$prefsItem) ? 4 : 2;
        }

        // 91 keeps bits 0, 1, 3, 4 and 6; the header is skipped only when the result is 18 (bits 1
        // and 4) and composer.getSkipping() holds.
        if ((changed & 91) == 18 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }

        if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
            androidx.compose.runtime.ComposerKt.traceEventStart(-1053481445, changed, -1, "com.example.smkpro.presentation.settings.common.PrefsScopeImpl.prefsGroup.<anonymous> (PrefsDsl.kt:87)");
        }

        // Only the receiver slot (changed & 14) is forwarded; bit 0 and the other slots stay with
        // this lambda.
        header.invoke($this$prefsItem, composer, changed & 14);
        if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
            androidx.compose.runtime.ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        a((PrefsScope) p1, (androidx.compose.runtime.Composer) p2, ((Number) p3).intValue());
        return kotlin.Unit.INSTANCE;
    }
}
