package app.prefs;

import A0.MeasurePolicy;

import C.Arrangement;
import C.ColumnKt;
import C.ColumnScopeInstance;
import C.RowKt;
import C.RowScope;
import C.RowScopeInstance;

import R6.Unit;

import U0.Dp;

import V.Composer;
import V.ComposerKt;
import V.CompositionLocalMap;
import V.ScopeUpdateScope;
import V.Updater;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.ui.Modifier;

import e7.Function0;

import f7.Intrinsics;
import f7.Lambda;

import h0.Alignment;

/**
 * Composable row for the preference screens: an optional leading box, a weighted column
 * holding the text and optional content below it, and optional content after the column.
 */
final class PrefsListItem {

    /**
     * The only instance. CustomListItem is an instance method whose receiver takes a slot in the
     * dirty mask, so callers go through INSTANCE.
     */
    public static final PrefsListItem INSTANCE = new PrefsListItem();

    // Layout constants
    private static final float StartPaddingLarge = Dp.l(48);
    private static final float StartPaddingSmall = Dp.l(32);
    private static final float LeadingContentPadding = Dp.l(40);
    private static final float VerticalPadding = Dp.l(26);
    private static final float SmallPadding = Dp.l(12);
    private static final float TinyPadding = Dp.l(4);

    private PrefsListItem() {}

    /**
     * Bits of defaults choose which parameters fall back: bit 0 sends modifier to
     * Modifier.Companion, bit 1 sends isSubItem to true, and bits 2 to 4 send the leading,
     * trailing and subTitle content to null. text has no default, so an omitted isSubItem means a
     * sub item.
     */
    public final void CustomListItem(
            Modifier modifier,
            boolean isSubItem,
            e7.Function2<? super Composer, ? super Integer, Unit> leadingContent,
            e7.Function2<? super Composer, ? super Integer, Unit> trailingContent,
            e7.Function2<? super Composer, ? super Integer, Unit> subTitle,
            e7.Function2<? super Composer, ? super Integer, Unit> text,
            Composer composer,
            int changed,
            int defaults
    ) {
        Intrinsics.g(text, "text");
        Composer g = composer.s(-14651193);
        int dirty = changed;

        // Each parameter owns a 3-bit slot of dirty, from 0xE for modifier up to 0x380000 for the
        // receiver. A slot is filled here only when the caller left it zero, and a defaulted
        // parameter always gets 6 there.
        if ((defaults & 1) != 0) dirty |= 6;
        else if ((changed & 0xE) == 0) dirty |= g.R(modifier) ? 4 : 2;
        if ((defaults & 2) != 0) dirty |= 0x30;
        else if ((changed & 0x70) == 0) dirty |= g.d(isSubItem) ? 32 : 16;
        if ((defaults & 4) != 0) dirty |= 0x180;
        else if ((changed & 0x380) == 0) dirty |= g.m(leadingContent) ? 256 : 128;
        if ((defaults & 8) != 0) dirty |= 0xC00;
        else if ((changed & 0x1C00) == 0) dirty |= g.m(trailingContent) ? 2048 : 1024;
        if ((defaults & 0x10) != 0) dirty |= 0x6000;
        else if ((changed & 0xE000) == 0) dirty |= g.m(subTitle) ? 16384 : 8192;
        if ((defaults & 0x20) != 0) dirty |= 0x30000;
        else if ((changed & 0x70000) == 0) dirty |= g.m(text) ? 131072 : 65536;
        if ((defaults & 0x40) != 0) dirty |= 0x180000;
        else if ((changed & 0x380000) == 0) dirty |= g.R(this) ? 1048576 : 524288;

        Modifier m = modifier;
        boolean isSub = isSubItem;
        e7.Function2<? super Composer, ? super Integer, Unit> lead = leadingContent;
        e7.Function2<? super Composer, ? super Integer, Unit> trail = trailingContent;
        e7.Function2<? super Composer, ? super Integer, Unit> sub = subTitle;

        // This skips only when bit 0 is clear, no slot reads 4 and g.v() holds. The mask 0x2DB6DB
        // keeps bit 0 plus the outer two bits of each slot. 599186 is 0x92492, a 2 in all seven
        // slots, so slots reading 2 or 6 both pass.
        if ((dirty & 0x2DB6DB) == 599186 && g.v()) {
            g.C();
        } else {
            // Defaults are applied only on this branch. The skip branch keeps the passed values,
            // and those are what the restart below captures.
            m = (defaults & 1) != 0 ? Modifier.Companion : modifier;
            isSub = (defaults & 2) != 0 ? true : isSubItem;
            lead = (defaults & 4) != 0 ? null : leadingContent;
            trail = (defaults & 8) != 0 ? null : trailingContent;
            sub = (defaults & 0x10) != 0 ? null : subTitle;

            if (ComposerKt.I()) {
                ComposerKt.traceEventStart(-14651193, dirty, -1,
                        "com.example.app.presentation.settings.common.AnyLine.CustomListItem (PrefsListItem.kt:81)");
            }

            // Row: [leading]  [text column (weighted)]  [content after the column]
            Modifier rowModifier = androidx.compose.foundation.layout.n_2.k(
                    m, isSub ? StartPaddingSmall : StartPaddingLarge, 0.0f, 2, null);
            float topP = VerticalPadding;
            // Padding for the four arguments, worked through: a top-level row without trailing
            // content gets 26, 4, 26, 4. With trailing content it gets 26, 12, 26, 12. A sub item
            // gets 26, 12, 26, 0.
            float endP = (trail != null || isSub) ? SmallPadding : TinyPadding;
            float bottomP = VerticalPadding;
            float startP = isSub ? Dp.l(0) : (trail == null ? TinyPadding : SmallPadding);
            Modifier rowWithPadding = androidx.compose.foundation.layout.n_2.h(
                    androidx.compose.foundation.layout.k_2.l(rowModifier, topP, endP, bottomP, startP),
                    0.0f, 1, null);

            Alignment.Vertical rowAlign = Alignment.Companion.g();
            Arrangement.HorizontalOrVertical rowArr = Arrangement.INSTANCE.d();
            g.f(693286680);
            MeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(rowArr, rowAlign, g, 54);
            g.f(-1323940314);
            int rhash = V.i_2.a(g, 0);
            CompositionLocalMap rlocals = g.F();
            Function0<C0.g_2> rctor = C0.g_2.a_5.a();
            e7.Function3<V.Q0_2<C0.g_2>, Composer, Integer, Unit>
                    rinner = A0.w_2.c(rowWithPadding);
            if (g.y() == null) V.i_2.c();
            g.u();
            if (g.p()) g.S(rctor);
            else g.H();
            Composer rd = Updater.a(g);
            Updater.c(rd, rowPolicy, C0.g_2.a_5.e());
            Updater.c(rd, rlocals, C0.g_2.a_5.g());
            e7.Function2 rhashF = C0.g_2.a_5.b();
            if (rd.p() || !Intrinsics.areEqual(rd.g(), rhash)) {
                rd.J(rhash);
                rd.n(rhash, rhashF);
            }
            rinner.invoke(V.Q0_2.a(V.Q0_2.b(g)), g, 0);
            g.f(2058660585);
            RowScopeInstance rowScope = RowScopeInstance.INSTANCE;

            // Leading content
            g.f(1480835199);
            // The surrounding group is opened and closed whether or not lead is null, so both
            // cases leave the same group shape.
            if (lead != null) {
                Modifier leadingWithPadding = androidx.compose.foundation.layout.n_2.t(
                        Modifier.Companion, LeadingContentPadding, LeadingContentPadding, 0.0f, 0.0f, 12, null);
                Alignment center = Alignment.Companion.f();
                g.f(733328855);
                MeasurePolicy leadPolicy = BoxKt.g(center, false, g, 6);
                g.f(-1323940314);
                int lhash = V.i_2.a(g, 0);
                CompositionLocalMap llocals = g.F();
                Function0<C0.g_2> lctor = C0.g_2.a_5.a();
                e7.Function3<V.Q0_2<C0.g_2>, Composer, Integer, Unit>
                        linner = A0.w_2.c(leadingWithPadding);
                if (g.y() == null) V.i_2.c();
                g.u();
                if (g.p()) g.S(lctor);
                else g.H();
                Composer ld = Updater.a(g);
                Updater.c(ld, leadPolicy, C0.g_2.a_5.e());
                Updater.c(ld, llocals, C0.g_2.a_5.g());
                e7.Function2 lhashF = C0.g_2.a_5.b();
                if (ld.p() || !Intrinsics.areEqual(ld.g(), lhash)) {
                    ld.J(lhash);
                    ld.n(lhash, lhashF);
                }
                linner.invoke(V.Q0_2.a(V.Q0_2.b(g)), g, 0);
                g.f(2058660585);
                androidx.compose.foundation.layout.d_2 boxScope = androidx.compose.foundation.layout.d_2.a;
                // This moves leadingContent's slot (0x380) down into the first slot (0xE) of the
                // lambda's own mask: 256 >> 6 = 4 and 128 >> 6 = 2.
                lead.invoke(g, (dirty >> 6) & 0xE);
                g.O();
                g.P();
                g.O();
                g.O();
            }
            g.O(); // end leading

            // Text + trailing column
            Arrangement.HorizontalOrVertical colArrangement = Arrangement.INSTANCE.b();
            Modifier colModifier = RowScope.b(rowScope, Modifier.Companion, 1.0f, false, 2, null);
            g.f(-483455358);
            MeasurePolicy colPolicy = ColumnKt.columnMeasurePolicy(colArrangement, Alignment.Companion.i(), g, 6);
            g.f(-1323940314);
            int chash = V.i_2.a(g, 0);
            CompositionLocalMap clocals = g.F();
            Function0<C0.g_2> cctor = C0.g_2.a_5.a();
            e7.Function3<V.Q0_2<C0.g_2>, Composer, Integer, Unit>
                    cinner = A0.w_2.c(colModifier);
            if (g.y() == null) V.i_2.c();
            g.u();
            if (g.p()) g.S(cctor);
            else g.H();
            Composer cd = Updater.a(g);
            Updater.c(cd, colPolicy, C0.g_2.a_5.e());
            Updater.c(cd, clocals, C0.g_2.a_5.g());
            e7.Function2 chashF = C0.g_2.a_5.b();
            if (cd.p() || !Intrinsics.areEqual(cd.g(), chash)) {
                cd.J(chash);
                cd.n(chash, chashF);
            }
            cinner.invoke(V.Q0_2.a(V.Q0_2.b(g)), g, 0);
            g.f(2058660585);
            ColumnScopeInstance colScopeInst = ColumnScopeInstance.INSTANCE;
            // text's slot 0x70000 shifted right by 15 lands on 0xE: 131072 >> 15 = 4.
            text.invoke(g, (dirty >> 15) & 0xE);
            g.f(-1960750089);
            // Trailing content goes in the column under text, not at the row's end. Its slot
            // 0x1C00 >> 9 gives 0xE.
            if (trail != null) {
                trail.invoke(g, (dirty >> 9) & 0xE);
            }
            g.O();
            g.O();
            g.P();
            g.O();
            g.O();

            // Optional content placed in the row after the text column
            g.f(1480851352);
            // subTitle goes in the row after the weighted column, not under text. Its slot 0xE000
            // >> 12 gives 0xE.
            if (sub != null) {
                sub.invoke(g, (dirty >> 12) & 0xE);
            }
            // This closes the subTitle group. The next four calls undo the row's opens in reverse
            // order, with g.P matching g.u.
            g.O();
            g.O();
            g.P();
            g.O();
            g.O();

            if (ComposerKt.I()) ComposerKt.T();
        }

        // The restart passes the values after defaulting, together with the unchanged defaults
        // mask, so defaulted slots get defaulted again.
        ScopeUpdateScope scope = g.A();
        if (scope != null) {
            Modifier capturedModifier = m;
            boolean capturedIsSub = isSub;
            e7.Function2<? super Composer, ? super Integer, Unit> capturedLead = lead;
            e7.Function2<? super Composer, ? super Integer, Unit> capturedTrail = trail;
            e7.Function2<? super Composer, ? super Integer, Unit> capturedSub = sub;
            final class UpdateLambda extends Lambda implements e7.Function2 {
                UpdateLambda() {
                    super(2);
                }

                public final void Content(Composer composer1, int changed1) {
                    PrefsListItem.this.CustomListItem(
                            capturedModifier, capturedIsSub,
                            capturedLead, capturedTrail, capturedSub, text,
                            composer1, V.E0_2.a(changed | 1), defaults);
                }

                @Override
                public Object invoke(Object a, Object b) {
                    Content((Composer) a, ((Number) b).intValue());
                    return Unit.INSTANCE;
                }
            }
            scope.updateScope(new UpdateLambda());
        }
    }
}
