/*
 * Turns one stored content block into a composable for a given scope. PrefsScopeImpl.itemContent
 * calls it with the scope and an index, and each call wraps a new PrefsEntryBody in a composable
 * lambda instance with tracking on.
 */
package app.prefs;

final class PrefsEntryFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    final kotlin.jvm.functions.Function3<PrefsScope, androidx.compose.runtime.Composer, Integer, kotlin.Unit> content;

    PrefsEntryFactory(kotlin.jvm.functions.Function3<? super PrefsScope, ? super androidx.compose.runtime.Composer, ? super Integer, kotlin.Unit> content) {
        super(2);
        this.content = (kotlin.jvm.functions.Function3<PrefsScope, androidx.compose.runtime.Composer, Integer, kotlin.Unit>) content;
    }

    /**
     * The index argument is not used, so every call for the same entry yields a body built from
     * the same content and scope.
     */
    public final kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Integer, kotlin.Unit> a(PrefsScope $this$null, int it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$null, "$this$$receiver");
        // Key 752001864 matches the one PrefsEntryBody passes to traceEventStart.
        return (kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Integer, kotlin.Unit>) (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(752001864, true, new PrefsEntryBody(content, $this$null));
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return a((PrefsScope) p1, ((Number) p2).intValue());
    }
}
