package app.prefs;

import D.w_2;

/**
 * Lazy list body with one item per scope entry. Each item is drawn by ItemContent using the
 * divider settings.
 */
final class ListContent extends f7.p_2 implements e7.l_2 {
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
    public Object k(Object o) {
        invoke2((w_2) o);
        return R6.w_2.a;
    }

    public final void invoke2(w_2 LazyColumn) {
        f7.o_2.g(LazyColumn, "$this$LazyColumn");
        PrefsScopeImpl prefsScope = $prefsScope;
        // The count is read each time the body runs, and an empty scope gives no items.
        w_2.c(LazyColumn, prefsScope.getEntries().size(), null, null, d0.c_2.c(-2094707603, true, new ItemContent(prefsScope, $dividerThickness, $dividerIndent)), 6, null);
    }
}
