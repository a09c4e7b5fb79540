package app.prefs;

import R6.w_2;

/**
 * Body of one entry: it runs content against the scope captured when the entry was built.
 */
final class PrefsScopeImpl$b$a extends f7.p_2 implements e7.p_2 {
    final e7.q_2<PrefsScope, V.k_2, Integer, w_2> content;
    final PrefsScope scope;

    PrefsScopeImpl$b$a(e7.q_2<? super PrefsScope, ? super V.k_2, ? super Integer, w_2> content, PrefsScope scope) {
        super(2);
        this.content = (e7.q_2<PrefsScope, V.k_2, Integer, w_2>) content;
        this.scope = scope;
    }

    public final void a(V.k_2 composer, int i) {
        if ((i & 11) == 2 && composer.v()) {
            composer.C();
            return;
        }

        if (V.n_2.I()) {
            V.n_2.U(752001864, i, -1, "com.example.smkpro.presentation.settings.common.PrefsScopeImpl.prefsItem.<anonymous>.<anonymous> (PrefsDsl.kt:50)");
        }

        // Flags 0 are passed, so content gets no slot information for the scope.
        content.h(scope, composer, 0);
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
