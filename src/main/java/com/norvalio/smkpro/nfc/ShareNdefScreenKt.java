package com.norvalio.smkpro.nfc;

import A0.G_2;

import C.K_2;
import C.g_2;
import C.z_2;

import R6.w_2;

import T.g0_2;
import T.o0_2;

import V.E0_2;
import V.O0_2;
import V.Q0_2;
import V.f1_2;
import V.k0_2;
import V.u1_2;
import V.v_2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import e7.q_2;

import f7.o_2;
import f7.p_2;

public final class ShareNdefScreenKt {
    /**
     * Shows a text field and a button. The text is loaded once from preferences file "ndef_data",
     * key "text", and written back only through SaveTextAction.
     */
    public static final void ShareNdefScreen(V.k_2 composer, final int changed) {
        // This group key also appears in the trace call below; change both together.
        V.k_2 screenComposer = composer.s(-2060405347);
        // With no changed inputs and skipping allowed, the whole body is skipped.
        if (changed == 0 && screenComposer.v()) {
            screenComposer.C();
        } else {
            if (V.n_2.I()) {
                V.n_2.U(-2060405347, changed, -1, "com.norvalio.smkpro.nfc.ShareNdefScreen (ShareNdefActivity.kt:24)");
            }
            final Context context = screenComposer.o(AndroidCompositionLocals_androidKt.g());
            screenComposer.f(-306441600);
            // Cached in the composition, so the preferences are fetched only the first time this
            // slot is composed.
            Object cachedPreferences = screenComposer.g();
            if (cachedPreferences == V.k_2.a.a()) {
                // Mode 0 is Context.MODE_PRIVATE.
                cachedPreferences = context.getSharedPreferences("ndef_data", 0);
                screenComposer.J(cachedPreferences);
            }
            final SharedPreferences preferences = (SharedPreferences)cachedPreferences;
            screenComposer.O();
            screenComposer.f(-306438594);
            Object cachedState = screenComposer.g();
            // The state is built once from the stored text; later preference writes don't reload
            // it.
            if (cachedState == V.k_2.a.a()) {
                String string = preferences.getString("text", "");
                // Keeps the state from ever holding null.
                if (string == null) {
                    string = "";
                }
                cachedState = f1_2.j(string, null, 2, null);
                screenComposer.J(cachedState);
            }
            final k0_2 textState = (k0_2)cachedState;
            screenComposer.O();
            final class ScaffoldContent extends p_2 implements q_2 {
                ScaffoldContent() {
                    super(3);
                }

                public final void invoke(z_2 padding, V.k_2 composer, int changed) {
                    o_2.g(padding, "padding");
                    // If the padding bits (mask 0xe) are unset, they become 4 when padding changed
                    // and 2 when it didn't.
                    if ((changed & 0xe) == 0) {
                        changed |= composer.R(padding) ? 4 : 2;
                    }
                    // Skips only when the masked flags equal 18 (0b0010010). For example, changed
                    // = 18 skips, while 20 gives 16 after masking and 19 gives 19, so both run the
                    // body.
                    if ((changed & 0x5b) == 18 && composer.v()) {
                        composer.C();
                        return;
                    }
                    if (V.n_2.I()) {
                        V.n_2.U(-965543188, changed, -1, "com.norvalio.smkpro.nfc.ShareNdefScreen.<anonymous> (ShareNdefActivity.kt:37)");
                    }
                    androidx.compose.ui.e_2.a_2 baseModifier = androidx.compose.ui.e_2.a_5;
                    androidx.compose.ui.e_2 columnModifier = androidx.compose.foundation.layout.n_2.f(androidx.compose.foundation.layout.k_2.i(androidx.compose.foundation.layout.k_2.h(baseModifier,
                            padding), U0.h_2.l(24)), 0.0F, 1, null);
                    k0_2<String> state = textState;
                    SharedPreferences sharedPreferences = preferences;
                    composer.f(-483455358);
                    G_2 measurePolicy = g_2.a(C.b_2.a.f(), h0.c_2.a.i(), composer, 0);
                    composer.f(-1323940314);
                    int compositeKeyHash = V.i_2.a(composer, 0);
                    v_2 localMap = composer.F();
                    C0.g_2.a_2 nodeCompanion = C0.g_2.a_5;
                    e7.a_2<C0.g_2> factory = nodeCompanion.a();
                    q_2<Q0_2<C0.g_2>, V.k_2, Integer, w_2> materializer = A0.w_2.c(columnModifier);
                    if (composer.y() == null) {
                        V.i_2.c();
                    }
                    composer.u();
                    if (composer.p()) {
                        composer.S(factory);
                    }
                    else {
                        composer.H();
                    }
                    V.k_2 updater = u1_2.a(composer);
                    u1_2.c(updater, measurePolicy, nodeCompanion.e());
                    u1_2.c(updater, localMap, nodeCompanion.g());
                    e7.p_2 setCompositeKeyHash = nodeCompanion.b();
                    if (updater.p() || !o_2.b(updater.g(), compositeKeyHash)) {
                        updater.J(compositeKeyHash);
                        updater.n(compositeKeyHash, setCompositeKeyHash);
                    }
                    materializer.h(Q0_2.a(Q0_2.b(composer)), composer, 0);
                    composer.f(2058660585);
                    C.i_2 columnScope = C.i_2.a;
                    // Read on every recomposition, so the field always shows the current state.
                    final String text = ShareNdefScreenKt.getText(state);
                    androidx.compose.ui.e_2 modifier = androidx.compose.foundation.layout.n_2.h(baseModifier, 0.0F, 1, null);
                    o_2.d(text);
                    composer.f(-606110369);
                    Object cachedHandler = composer.g();
                    // Created once and cached, so onValueChange stays the same instance across
                    // recompositions.
                    if (cachedHandler == V.k_2.a.a()) {
                        cachedHandler = new TextChangeHandler(state);
                        composer.J(cachedHandler);
                    }
                    e7.l_2 onValueChange = (e7.l_2)cachedHandler;
                    composer.O();
                    ShareNdefActivityComposables composables = ShareNdefActivityComposables.INSTANCE;
                    g0_2.a(text, onValueChange, modifier, false, false, null, composables.getTextLabel(), null, null, null, null, null, null, false, null,
                            null, null, false, 0, 0, null, null, null, composer, 1573296, 0, 0, 8388536);
                    K_2.a(androidx.compose.foundation.layout.n_2.i(baseModifier, U0.h_2.l(16)), composer, 6);
                    // A new action is built on each recomposition, but it reads the state when
                    // invoked, not when built, so the latest edit is saved.
                    T.k_2.a(new SaveTextAction(sharedPreferences, state), androidx.compose.foundation.layout.n_2.h(baseModifier, 0.0F, 1, null),
                            false, null, null, null, null, null, null, composables.getButtonContent(), composer, 805306416, 508);
                    composer.O();
                    composer.P();
                    composer.O();
                    composer.O();
                    if (V.n_2.I()) {
                        V.n_2.T();
                    }
                }

                @Override
                public Object h(Object object, Object object2, Object object3) {
                    invoke((z_2)object, (V.k_2)object2, ((Number)object3).intValue());
                    return w_2.a;
                }
            }
            o0_2.b(null, ShareNdefActivityComposables.INSTANCE.getTopBar(), null, null, null, 0, 0L, 0L, null,
                    (q_2)d0.c_2.b(screenComposer, -965543188, true, new ScaffoldContent()), screenComposer, 805306416, 509);
            if (V.n_2.I()) {
                V.n_2.T();
            }
        }
        O0_2 endRestartGroup = screenComposer.A();
        if (endRestartGroup != null) {
            final class Restarter extends p_2 implements e7.p_2 {
                Restarter() {
                    super(2);
                }

                public final void invoke(V.k_2 composer, int n) {
                    // Re-runs the screen with the original flags plus bit 0x1; for example,
                    // changed 0 becomes 1.
                    ShareNdefScreenKt.ShareNdefScreen(composer, E0_2.a(changed | 0x1));
                }

                @Override
                public Object p(Object object, Object object2) {
                    invoke((V.k_2)object, ((Number)object2).intValue());
                    return w_2.a;
                }
            }
            endRestartGroup.a(new Restarter());
        }
    }

    private static final String readTextState(k0_2<String> state) {
        return (String)state.getValue();
    }

    private static final void writeTextState(k0_2<String> state, String string) {
        state.setValue(string);
    }

    /**
     * Public so TextChangeHandler and SaveTextAction can read and write the state; the raw type is
     * cast to String on read.
     */
    public static final String getText(k0_2 state) {
        return ShareNdefScreenKt.readTextState(state);
    }

    public static final void setText(k0_2 state, String string) {
        ShareNdefScreenKt.writeTextState(state, string);
    }
}
