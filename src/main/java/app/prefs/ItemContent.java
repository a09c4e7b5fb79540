package app.prefs;

import R6.w_2;

final class ItemContent extends f7.p_2 implements e7.r_2 {
    final PrefsScopeImpl $prefsScope;
    final float $dividerIndent;
    final float $dividerThickness;

    ItemContent(PrefsScopeImpl prefsScope, float f, float f2) {
        super(4);
        this.$prefsScope = prefsScope;
        this.$dividerThickness = f;
        this.$dividerIndent = f2;
    }

    @Override
    public Object n(Object o, Object o1, Object o2, Object o3) {
        invoke((D.b_2) o, ((Number) o1).intValue(), (V.k_2) o2, ((Number) o3).intValue());
        return w_2.a;
    }

    public final void invoke(D.b_2 items, final int i, V.k_2 composer, int i2) {
        f7.o_2.g(items, "$this$items");
        // When the caller has not set the index bits, the index is compared with the last run. 32
        // means changed and 16 means the same.
        if ((i2 & 112) == 0) {
            i2 |= composer.j(i) ? 32 : 16;
        }
        // Skips only when the index is unchanged and the composer allows skipping.
        if ((i2 & 721) == 144 && composer.v()) {
            composer.C();
            return;
        }
        if (V.n_2.I()) {
            V.n_2.U(-2094707603, i2, -1, "com.example.app.presentation.settings.common.PrefsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PrefsScreen.kt:41)");
        }
        final PrefsScopeImpl prefsScope = $prefsScope;
        final float f = $dividerThickness;
        final float f2 = $dividerIndent;
        prefsScope.itemContent(i).p(composer, 0);
        // Divider after every item except the last one, group starts, items before a group start and sticky items
        if (!U0.h_2.q(f, U0.h_2.l(0)) && i != prefsScope.getEntries().size() - 1 && !prefsScope.getGroupStarts().contains(i) && !prefsScope.getGroupStarts().contains(i + 1) && !prefsScope.getStickyIndices().contains(i)) {
            // Example: with 5 entries and a group start at 2, dividers follow only items 0 and 3.
            // A 0 dp thickness draws none.
            PrefsDividerKt.PrefsDivider(null, 0L, f, f2, composer, 0, 3);
        }
        if (V.n_2.I()) {
            V.n_2.T();
        }
    }
}
