package app.prefs;

import A0.G_2;

import C.K_2;

import R6.w_2;

import V.A0_2;
import V.E0_2;
import V.O0_2;
import V.Q0_2;
import V.u1_2;
import V.u_2;
import V.v_2;

/**
 * Lays out the preference entries that a content lambda adds to a scope as a lazy list below a top
 * spacer. The dataStore is exposed to that list through localPrefsDataStore.
 */
public final class PrefsScreen {
    public static A0_2<z1.g_2<D1.f_2>> localPrefsDataStore;

    /**
     * Bits in i2 select defaults for the optional parameters: 2 for modifier, 4 for a 1 dp divider
     * thickness and 8 for a 0 dp indent. For example, i2 = 6 keeps the default modifier and
     * thickness but uses the caller's indent.
     */
    public static final void show(final z1.g_2<D1.f_2> dataStore, androidx.compose.ui.e_2 modifier, float dividerThickness, float dividerIndent, final e7.l_2<? super PrefsScope, w_2> content, V.k_2 composer, final int i, final int i2) {
        f7.o_2.g(dataStore, "dataStore");
        f7.o_2.g(content, "content");
        V.k_2 composerStartRestartGroup = composer.s(1342295584);
        final androidx.compose.ui.e_2 modifier2 = (i2 & 2) != 0 ? androidx.compose.ui.e_2.a_5 : modifier;
        final float dividerThickness2 = (i2 & 4) != 0 ? U0.h_2.l(1) : dividerThickness;
        final float dividerIndent2 = (i2 & 8) != 0 ? U0.h_2.l(0) : dividerIndent;
        if (V.n_2.I()) {
            V.n_2.U(1342295584, i, -1, "com.example.app.presentation.settings.common.PrefsScreen (PrefsScreen.kt:30)");
        }
        final class DataStoreProvider extends f7.p_2<z1.g_2<D1.f_2>> implements e7.a_2<z1.g_2<D1.f_2>> {
            DataStoreProvider() {
                super(0);
            }

            @Override
            public final z1.g_2<D1.f_2> d() {
                return dataStore;
            }
        }
        // Replaces the shared local on every call, so its provider always returns the dataStore of
        // the latest show.
        showSetLocalPrefsDataStore(u_2.e(new DataStoreProvider()));
        // A fresh scope is filled by content before the list reads its entries, so the item count
        // only reflects this pass.
        final PrefsScopeImpl prefsScope = new PrefsScopeImpl();
        content.k(prefsScope);
        // Column with a top spacer followed by the lazy list of preference entries
        final class ColumnContent extends f7.p_2 implements e7.p_2 {
            ColumnContent() {
                super(2);
            }

            public final void invoke(V.k_2 composer2, int i3) {
                // When the change bits equal 2 and the composer allows skipping, the column keeps
                // its previous output.
                if ((i3 & 11) == 2 && composer2.v()) {
                    composer2.C();
                    return;
                }
                if (V.n_2.I()) {
                    V.n_2.U(-2072510112, i3, -1, "com.example.app.presentation.settings.common.PrefsScreen.<anonymous> (PrefsScreen.kt:36)");
                }
                androidx.compose.ui.e_2 modifier5 = modifier2;
                PrefsScopeImpl prefsScope2 = prefsScope;
                float f5 = dividerThickness2;
                float f6 = dividerIndent2;
                composer2.f(-483455358);
                androidx.compose.ui.e_2.a_2 companion = androidx.compose.ui.e_2.a_5;
                G_2 measurePolicyColumnMeasurePolicy = C.g_2.a(C.b_2.a.f(), h0.c_2.a.i(), composer2, 0);
                composer2.f(-1323940314);
                int compositeKeyHash = V.i_2.a(composer2, 0);
                v_2 localMap = composer2.F();
                C0.g_2.a_2 companion2 = C0.g_2.a_5;
                e7.a_2<C0.g_2> constructor = companion2.a();
                e7.q_2<Q0_2<C0.g_2>, V.k_2, Integer, w_2> materializer = A0.w_2.c(companion);
                // Checks for a node applier before a layout node is emitted.
                if (composer2.y() == null) {
                    V.i_2.c();
                }
                composer2.u();
                // While inserting, the node is built through the constructor; otherwise the
                // existing node is reused.
                if (composer2.p()) {
                    composer2.S(constructor);
                } else {
                    composer2.H();
                }
                V.k_2 updater = u1_2.a(composer2);
                u1_2.c(updater, measurePolicyColumnMeasurePolicy, companion2.e());
                u1_2.c(updater, localMap, companion2.g());
                e7.p_2 setCompositeKeyHash = companion2.b();
                // The key hash is written only on insert or when it differs from the stored one.
                if (updater.p() || !f7.o_2.b(updater.g(), compositeKeyHash)) {
                    updater.J(compositeKeyHash);
                    updater.n(compositeKeyHash, setCompositeKeyHash);
                }
                materializer.h(Q0_2.a(Q0_2.b(composer2)), composer2, 0);
                composer2.f(2058660585);
                C.i_2 columnScopeInstance = C.i_2.a;
                K_2.a(androidx.compose.foundation.layout.n_2.i(companion, U0.h_2.l(12)), composer2, 6);
                androidx.compose.ui.e_2 modifierFillMaxWidth = androidx.compose.foundation.layout.n_2.f(modifier5, 0.0F, 1, null);
                D.a_2.a(modifierFillMaxWidth, null, null, false, null, null, null, false, new ListContent(prefsScope2, f5, f6), composer2, 0, 254);
                // Closes the groups in reverse order of opening: the inner group, the node, then
                // the two outer groups. Mismatched counts break later composition.
                composer2.O();
                composer2.P();
                composer2.O();
                composer2.O();
                if (V.n_2.I()) {
                    V.n_2.T();
                }
            }

            @Override
            public Object p(Object o, Object o1) {
                invoke((V.k_2) o, ((Number) o1).intValue());
                return w_2.a;
            }
        }
        // Provides dataStore through the local for the whole column.
        u_2.a(localPrefsDataStore().c(dataStore), (e7.p_2) d0.c_2.b(composerStartRestartGroup, -2072510112, true, new ColumnContent()), composerStartRestartGroup, 56);
        if (V.n_2.I()) {
            V.n_2.T();
        }
        // The restart scope reruns show with the same arguments and with bit 0 of the flags set.
        O0_2 scopeUpdateScopeEndRestartGroup = composerStartRestartGroup.A();
        if (scopeUpdateScopeEndRestartGroup != null) {
            final class Restarter extends f7.p_2 implements e7.p_2 {
                Restarter() {
                    super(2);
                }

                public final void invoke(V.k_2 composer2, int i3) {
                    PrefsScreen.show(dataStore, modifier2, dividerThickness2, dividerIndent2, content, composer2, E0_2.a(i | 1), i2);
                }

                @Override
                public Object p(Object o, Object o1) {
                    invoke((V.k_2) o, ((Number) o1).intValue());
                    return w_2.a;
                }
            }
            scopeUpdateScopeEndRestartGroup.a(new Restarter());
        }
    }

    /**
     * Holds a value only after show or the setter has run at least once.
     */
    public static final A0_2<z1.g_2<D1.f_2>> localPrefsDataStore() {
        A0_2<z1.g_2<D1.f_2>> providableCompositionLocal = localPrefsDataStore;
        if (providableCompositionLocal != null) {
            return providableCompositionLocal;
        }
        f7.o_2.t("LocalPrefsDataStore");
        return null;
    }

    public static final void showSetLocalPrefsDataStore(A0_2<z1.g_2<D1.f_2>> providableCompositionLocal) {
        f7.o_2.g(providableCompositionLocal, "<set-?>");
        localPrefsDataStore = providableCompositionLocal;
    }
}
