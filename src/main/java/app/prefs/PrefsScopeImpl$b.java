package app.prefs;

import R6.w_2;

/**
 * Maps a (scope, index) pair to an entry's composable; the index is not used.
 */
final class PrefsScopeImpl$b extends f7.p_2 implements e7.p_2 {
    final e7.q_2<PrefsScope, V.k_2, Integer, w_2> content;

    PrefsScopeImpl$b(e7.q_2<? super PrefsScope, ? super V.k_2, ? super Integer, w_2> content) {
        super(2);
        this.content = (e7.q_2<PrefsScope, V.k_2, Integer, w_2>) content;
    }

    public final e7.p_2<V.k_2, Integer, w_2> a(PrefsScope $this$null, int it) {
        f7.o_2.g($this$null, "$this$$receiver");
        // Key 752001864 matches the one PrefsScopeImpl$b$a passes to V.n_2.U.
        return (e7.p_2<V.k_2, Integer, w_2>) (e7.p_2) d0.c_2.c(752001864, true, new PrefsScopeImpl$b$a(content, $this$null));
    }

    @Override
    public Object p(Object p1, Object p2) {
        return a((PrefsScope) p1, ((Number) p2).intValue());
    }
}
