/*
 * Builds the lazy list body: one item per entry registered in the PrefsScopeImpl, each drawn by
 * ItemContent with the divider settings passed through.
 */
package app.prefs;

import androidx.compose.foundation.lazy.LazyListScope;

final class ListContent extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    final PrefsScopeImpl $prefsScope;
    final float $dividerIndent;
    final float $dividerThickness;

    ListContent(PrefsScopeImpl prefsScope, float f, float f2) {
        super(1);
        this.$prefsScope = prefsScope;
        this.$dividerThickness = f;
        this.$dividerIndent = f2;
    }

    @Override
    public Object invoke(Object o) {
        invoke2((LazyListScope) o);
        return kotlin.Unit.INSTANCE;
    }

    public final void invoke2(LazyListScope LazyColumn) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(LazyColumn, "$this$LazyColumn");
        PrefsScopeImpl prefsScope = $prefsScope;
        // With no keys and a null content type, rows are identified only by their index.
        LazyColumn.items(prefsScope.getEntries().size(), null, index -> null, (kotlin.jvm.functions.Function4) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-2094707603, true, new ItemContent(prefsScope, $dividerThickness, $dividerIndent)));
    }
}
