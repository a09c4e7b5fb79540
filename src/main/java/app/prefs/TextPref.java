/*
 * Composes one text preference row: a title, an optional summary line and two optional composable
 * slots, handed to PrefsListItem with selected, dimmed and enabled states and a color value. First
 * each argument's change flags are gathered into i4 from the caller's flags i and the default mask
 * i2, and if nothing changed and the composer may skip, the old row is kept. Otherwise defaults
 * are filled in, the row becomes clickable only when enabled, and the summary slot is dropped when
 * there is no text. A Restarter holding the resolved values is then registered for later
 * recomposition.
 */
package app.prefs;

public final class TextPref {
    /**
     * i holds three flag bits per argument above the lowest bit, in parameter order (title mask
     * 14, modifier 112, and so on), and i2 has one bit per argument, from 1 for title to 512 for
     * the last slot.
     */
    public static final void show(final String title, androidx.compose.ui.Modifier modifier, String str, boolean z, boolean z2, kotlin.jvm.functions.Function0<kotlin.Unit> function0, long j, boolean z3, kotlin.jvm.functions.Function2<? super androidx.compose.runtime.Composer, ? super Integer, kotlin.Unit> function2, kotlin.jvm.functions.Function2<? super androidx.compose.runtime.Composer, ? super Integer, kotlin.Unit> function22, androidx.compose.runtime.Composer composer, final int i, final int i2) {
        androidx.compose.ui.Modifier modifier2;
        String text;
        boolean zIsSelected;
        boolean zIsDimmed;
        kotlin.jvm.functions.Function0 onClick;
        long value;
        boolean zIsEnabled;
        kotlin.jvm.functions.Function2<? super androidx.compose.runtime.Composer, ? super Integer, kotlin.Unit> function23;
        kotlin.jvm.functions.Function2<? super androidx.compose.runtime.Composer, ? super Integer, kotlin.Unit> function24;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(title, "title");
        androidx.compose.runtime.Composer composerStartRestartGroup = composer.startRestartGroup(-1250134607);
        int i3 = i;
        // A defaulted argument gets 6 in its slot. Otherwise, unless the caller already filled the
        // slot, the composer is asked whether the value changed: 4 means changed and 2 means same,
        // and the later slots repeat this shifted by three bits (48/32/16, 384/256/128, and so
        // on).
        if ((i2 & 1) != 0) {
            i3 |= 6;
        } else if ((i & 14) == 0) {
            i3 |= composerStartRestartGroup.changed(title) ? 4 : 2;
        }
        if ((i2 & 2) != 0) {
            i3 |= 48;
        } else if ((i & 112) == 0) {
            i3 |= composerStartRestartGroup.changed(modifier) ? 32 : 16;
        }
        if ((i2 & 4) != 0) {
            modifier2 = modifier;
            i3 |= 384;
            text = str;
        } else {
            modifier2 = modifier;
            text = str;
            if ((i & 896) == 0) {
                i3 |= composerStartRestartGroup.changed(text) ? 256 : 128;
            }
        }
        if ((i2 & 8) != 0) {
            i3 |= 3072;
            zIsSelected = z;
        } else {
            zIsSelected = z;
            if ((i & 7168) == 0) {
                i3 |= composerStartRestartGroup.changed(zIsSelected) ? 2048 : 1024;
            }
        }
        if ((i2 & 16) != 0) {
            i3 |= 24576;
            zIsDimmed = z2;
        } else {
            zIsDimmed = z2;
            if ((i & 57344) == 0) {
                i3 |= composerStartRestartGroup.changed(zIsDimmed) ? 16384 : 8192;
            }
        }
        if ((i2 & 32) != 0) {
            i3 |= 196608;
            onClick = function0;
        } else {
            onClick = function0;
            if ((458752 & i) == 0) {
                // Function arguments are compared by instance, not by equals.
                i3 |= composerStartRestartGroup.changedInstance(onClick) ? 131072 : 65536;
            }
        }
        int i4 = i3;
        // The color slot differs: when defaulted it is first marked same (524288) and cleared
        // later, once the theme default has been computed during composition.
        if ((i & 3670016) == 0) {
            if ((i2 & 64) == 0 && composerStartRestartGroup.changed(j)) {
                i4 |= 1048576;
                value = j;
            } else {
                value = j;
                i4 |= 524288;
            }
        } else {
            value = j;
        }
        if ((i2 & 128) != 0) {
            i4 |= 12582912;
            zIsEnabled = z3;
        } else {
            zIsEnabled = z3;
            if ((i & 29360128) == 0) {
                i4 |= composerStartRestartGroup.changed(zIsEnabled) ? 8388608 : 4194304;
            }
        }
        if ((i2 & 256) != 0) {
            i4 |= 100663296;
            function23 = function2;
        } else {
            function23 = function2;
            if ((234881024 & i) == 0) {
                i4 |= composerStartRestartGroup.changedInstance(function23) ? 67108864 : 33554432;
            }
        }
        if ((i2 & 512) != 0) {
            i4 |= 805306368;
            function24 = function22;
        } else {
            function24 = function22;
            if ((i & 1879048192) == 0) {
                i4 |= composerStartRestartGroup.changedInstance(function24) ? 536870912 : 268435456;
            }
        }
        // 306783378 is the sum of the same-value flags 2, 16, 128 up to 268435456 of all ten
        // arguments. The mask drops each slot's middle bit, so a defaulted 6 reads as 2, and it
        // keeps the lowest bit, so a call with that bit set is never skipped. Example: if only
        // onClick changed, its slot holds 131072, the sum differs and the row is recomposed.
        if ((i4 & 1533916891) != 306783378 || !composerStartRestartGroup.getSkipping()) {
            composerStartRestartGroup.startDefaults();
            // Defaults are computed when the caller's lowest bit is clear or the composer marks
            // old defaults invalid; otherwise the defaults group from the last composition is
            // reused.
            if ((i & 1) == 0 || composerStartRestartGroup.getDefaultsInvalid()) {
                if ((i2 & 2) != 0) {
                    modifier2 = androidx.compose.ui.Modifier.Companion;
                }
                if ((i2 & 4) != 0) {
                    text = null;
                }
                if ((i2 & 8) != 0) {
                    zIsSelected = false;
                }
                if ((i2 & 16) != 0) {
                    zIsDimmed = false;
                }
                if ((i2 & 32) != 0) {
                    onClick = NoOpAction.instance;
                }
                if ((i2 & 64) != 0) {
                    // -3670017 equals ~3670016, clearing the color slot so the flags passed on
                    // make no claim about the computed theme color.
                    i4 &= -3670017;
                    value = forwarders.ColorSchemeFwd.primary(androidx.compose.material3.MaterialTheme.INSTANCE.getColorScheme(composerStartRestartGroup, androidx.compose.material3.MaterialTheme.$stable));
                }
                if ((i2 & 128) != 0) {
                    // With no explicit value the row is disabled, so a row built from defaults is
                    // not clickable.
                    zIsEnabled = false;
                }
                if ((i2 & 256) != 0) {
                    function23 = null;
                }
                if ((i2 & 512) != 0) {
                    function24 = null;
                }
            } else {
                composerStartRestartGroup.skipToGroupEnd();
                if ((i2 & 64) != 0) {
                    i4 &= -3670017;
                }
            }
            composerStartRestartGroup.endDefaults();
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventStart(-1250134607, i4, -1, "com.example.app.presentation.settings.common.TextPref (TextPref.kt:38)");
            }
            // This outer group keeps the enabled and disabled paths apart in the slot table, so
            // switching between them does not mix their remembered values.
            composerStartRestartGroup.startReplaceableGroup(-264035700);
            androidx.compose.ui.Modifier modifier4;
            if (zIsEnabled) {
                composerStartRestartGroup.startReplaceableGroup(-264034722);
                // The wrapper is rebuilt only when the onClick slot holds exactly 131072, the
                // changed value, or nothing is remembered yet. Otherwise the remembered wrapper,
                // which calls the onClick it captured, is reused.
                boolean z6 = (i4 & 458752) == 131072;
                Object objRememberedValue = composerStartRestartGroup.rememberedValue();
                if (z6 || objRememberedValue == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                    final kotlin.jvm.functions.Function0 function03 = onClick;
                    final class ClickAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
                        ClickAction() {
                            super(0);
                        }

                        public final void invoke2() {
                            function03.invoke();
                        }

                        @Override
                        public Object invoke() {
                            invoke2();
                            return kotlin.Unit.INSTANCE;
                        }
                    }
                    kotlin.jvm.functions.Function0 function04 = new ClickAction();
                    composerStartRestartGroup.updateRememberedValue(function04);
                    objRememberedValue = function04;
                }
                composerStartRestartGroup.endReplaceableGroup();
                modifier4 = forwarders.ClickableKtFwd.clickable(modifier2, (kotlin.jvm.functions.Function0) objRememberedValue);
            } else {
                // A disabled row keeps the modifier as given, and its onClick is never wrapped.
                modifier4 = modifier2;
            }
            composerStartRestartGroup.endReplaceableGroup();
            final String str4 = text;
            final class SummaryText extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
                SummaryText() {
                    super(2);
                }

                public final void invoke(androidx.compose.runtime.Composer composer3, int i5) {
                    if ((i5 & 11) == 2 && composer3.getSkipping()) {
                        composer3.skipToGroupEnd();
                        return;
                    }
                    if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                        androidx.compose.runtime.ComposerKt.traceEventStart(-2023417401, i5, -1, "com.example.app.presentation.settings.common.TextPref.<anonymous> (TextPref.kt:47)");
                    }
                    String str5 = str4;
                    // This lambda reaches PrefsListItem only through contentIfPresent, which
                    // passes it on only for non-null text.
                    kotlin.jvm.internal.Intrinsics.checkNotNull(str5);
                    forwarders.TextKtFwd.Text(str5, composer3, 0);
                    if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                        androidx.compose.runtime.ComposerKt.traceEventEnd();
                    }
                }

                @Override
                public Object invoke(Object o, Object o1) {
                    invoke((androidx.compose.runtime.Composer) o, ((Number) o1).intValue());
                    return kotlin.Unit.INSTANCE;
                }
            }
            final class TitleText extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
                TitleText() {
                    super(2);
                }

                public final void invoke(androidx.compose.runtime.Composer composer3, int i5) {
                    if ((i5 & 11) == 2 && composer3.getSkipping()) {
                        composer3.skipToGroupEnd();
                        return;
                    }
                    if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                        androidx.compose.runtime.ComposerKt.traceEventStart(-515354493, i5, -1, "com.example.app.presentation.settings.common.TextPref.<anonymous> (TextPref.kt:40)");
                    }
                    forwarders.TextKtFwd.Text(title, composer3, 0);
                    if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                        androidx.compose.runtime.ComposerKt.traceEventEnd();
                    }
                }

                @Override
                public Object invoke(Object o, Object o1) {
                    invoke((androidx.compose.runtime.Composer) o, ((Number) o1).intValue());
                    return kotlin.Unit.INSTANCE;
                }
            }
            // Example: null text gives a null summary slot, while any non-null text passes the
            // SummaryText lambda through.
            kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Integer, kotlin.Unit> contentIfPresent = ContentSlot.contentIfPresent(text, (kotlin.jvm.functions.Function2<? super androidx.compose.runtime.Composer, ? super Integer, kotlin.Unit>) (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda(composerStartRestartGroup, -2023417401, true, new SummaryText()));
            // Moves each slot of i4 into PrefsListItem's parameter order: enabled from bits 22–24
            // down to 4–6, selected from 10–12 to 7–9, the two slot lambdas into slots 3 and 5,
            // and dimmed up from 13–15 to 22–24, while color keeps its place. 100663296 puts the
            // defaulted pattern 6 into slot 8 for the title lambda.
            PrefsListItemKt.PrefsListItem(modifier4, zIsEnabled, zIsSelected, function23, contentIfPresent, function24, value, zIsDimmed, (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda(composerStartRestartGroup, -515354493, true, new TitleText()), composerStartRestartGroup, ((i4 >> 18) & 112) | 100663296 | ((i4 >> 3) & 896) | ((i4 >> 15) & 7168) | ((i4 >> 12) & 458752) | (i4 & 3670016) | (29360128 & (i4 << 9)), 0);
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventEnd();
            }
        } else {
            composerStartRestartGroup.skipToGroupEnd();
        }
        // The restart captures the resolved values but the original i2, so arguments that were
        // defaulted are filled in again on each restart.
        androidx.compose.runtime.ScopeUpdateScope scopeUpdateScopeEndRestartGroup = composerStartRestartGroup.endRestartGroup();
        if (scopeUpdateScopeEndRestartGroup != null) {
            final androidx.compose.ui.Modifier modifier3 = modifier2;
            final String str2 = text;
            final boolean z4 = zIsSelected;
            final boolean z10 = zIsDimmed;
            final kotlin.jvm.functions.Function0 function02 = onClick;
            final long j2 = value;
            final boolean z5 = zIsEnabled;
            final kotlin.jvm.functions.Function2<? super androidx.compose.runtime.Composer, ? super Integer, kotlin.Unit> function25 = function23;
            final kotlin.jvm.functions.Function2<? super androidx.compose.runtime.Composer, ? super Integer, kotlin.Unit> function26 = function24;
            final class Restarter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
                Restarter() {
                    super(2);
                }

                public final void invoke(androidx.compose.runtime.Composer composer3, int i5) {
                    TextPref.show(title, modifier3, str2, z4, z10, function02, j2, z5, function25, function26, composer3, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(i | 1), i2);
                }

                @Override
                public Object invoke(Object o, Object o1) {
                    invoke((androidx.compose.runtime.Composer) o, ((Number) o1).intValue());
                    return kotlin.Unit.INSTANCE;
                }
            }
            scopeUpdateScopeEndRestartGroup.updateScope(new Restarter());
        }
    }
}
