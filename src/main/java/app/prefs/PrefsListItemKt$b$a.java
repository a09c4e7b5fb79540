package app.prefs;

import R6.w_2;

/**
 * Inner body of applyTextStyle: it calls content with flags 0 unless the skip test passes.
 */
final class PrefsListItemKt$b$a extends f7.p_2 implements e7.p_2 {
    final e7.p_2<V.k_2, Integer, w_2> content;

    PrefsListItemKt$b$a(e7.p_2<? super V.k_2, ? super Integer, w_2> content) {
        super(2);
        this.content = (e7.p_2<V.k_2, Integer, w_2>) content;
    }

    public final void a(V.k_2 composer, int i) {
        if ((i & 11) == 2 && composer.v()) {
            composer.C();
            return;
        }
        if (V.n_2.I()) {
            V.n_2.U(82959798, i, -1, "com.example.smkpro.presentation.settings.common.applyTextStyle.<anonymous>.<anonymous> (PrefsListItem.kt:136)");
        }

        // Flags 0 means no argument state is handed to content.
        this.content.p(composer, 0);
        if (V.n_2.I()) {
            V.n_2.T();
        }
    }

    @Override
    public Object p(Object p1, Object p2) {
        a((V.k_2) p1, ((Number) p2).intValue());
        return w_2.a;
    }
}
