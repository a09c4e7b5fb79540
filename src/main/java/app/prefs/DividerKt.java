/*
 * Draws a full-width horizontal line as a composable. It emits a Box whose modifier chain is the
 * caller's modifier, then horizontal padding of indent, full width, a height of thickness and a
 * background of color. Divider first folds each argument's change state into the flag word i, then
 * either skips the body or resolves defaults and emits the Box. Before returning it registers a
 * DividerContent with the restart scope, so recomposition calls Divider again with the values this
 * pass used, and with bit 0 set so defaults resolved earlier are kept.
 */
package app.prefs;

public final class DividerKt {

    /**
     * Bits of defaultsMask pick defaults: 1 modifier (e_2.a_5), 2 color, 4 thickness
     * (1.0F), 8 indent (0.0F). changed holds one 3-bit slot per argument starting at
     * bit 1; bit 0 is set only by the restart call.
     */
    public static final void Divider(final androidx.compose.ui.Modifier modifier,
                                     final long color,
                                     final float thickness,
                                     final float indent,
                                     androidx.compose.runtime.Composer composer,
                                     final int changed,
                                     final int defaultsMask) {
        int i;
        androidx.compose.ui.Modifier modifierLocal;
        long colorLocal = color;
        float thicknessLocal;
        float indentLocal;

        // The same key opens the restart group and the trace event below; every path, the skip
        // included, reaches endRestartGroup to close this group.
        androidx.compose.runtime.Composer composerLocal = composer.startRestartGroup(-1366428197);
        int defaultModifier = defaultsMask & 1;
        if (defaultModifier != 0) {
            // A defaulted modifier gets slot value 6 (bits 1 and 2) without asking the composer,
            // because the caller's value is not the one that will be used.
            i = changed | 6;
            modifierLocal = modifier;
        } else if ((changed & 14) == 0) {
            i = changed | (composerLocal.changed(modifier) ? 4 : 2);
            modifierLocal = modifier;
        } else {
            modifierLocal = modifier;
            i = changed;
        }

        // Color is only compared when the caller left its slot empty; when defaultsMask bit 2 asks
        // for the default, the slot is forced to 16 (unchanged) and is cleared again later in both
        // branches.
        if ((changed & 112) == 0) {
            i |= ((defaultsMask & 2) == 0 && composerLocal.changed(color)) ? 32 : 16;
        }

        if ((defaultsMask & 4) != 0) {
            i |= 384;
            thicknessLocal = thickness;
        } else if ((changed & 896) == 0) {
            i |= composerLocal.changed(thickness) ? 256 : 128;
            thicknessLocal = thickness;
        } else {
            thicknessLocal = thickness;
        }

        if ((defaultsMask & 8) != 0) {
            i |= 3072;
            indentLocal = indent;
        } else if ((changed & 7168) == 0) {
            i |= composerLocal.changed(indent) ? 2048 : 1024;
            indentLocal = indent;
        } else {
            indentLocal = indent;
        }

        // 5851 keeps bit 0 and the low and high bit of each slot, and 1170 is bits 1, 4, 7 and 10.
        // So skipping needs a call that is not a restart, with every slot at 2 or 6 and none at 4.
        // With changed 0 and all four defaults, i is 6|16|384|3072 = 3478, and 3478 & 5851 = 1170.
        if ((i & 5851) == 1170 && composerLocal.getSkipping()) {
            composerLocal.skipToGroupEnd();
        } else {
            composerLocal.startDefaults();
            // Defaults were already resolved by an earlier composition
            if ((changed & 1) != 0 && !composerLocal.getDefaultsInvalid()) {
                // On a restart whose defaults are still valid, the defaults group is skipped and
                // the locals keep the passed arguments, which are the resolved values that
                // DividerContent captured.
                composerLocal.skipToGroupEnd();
                if ((defaultsMask & 2) != 0) {
                    // -113 is ~112, so this clears the color slot (bits 4-6) for a defaulted
                    // color, matching what happens when the default is first resolved.
                    i &= -113;
                }
            } else {
                if (defaultModifier != 0) {
                    modifierLocal = androidx.compose.ui.Modifier.Companion;
                }
                long resolvedColor;
                if ((defaultsMask & 2) != 0) {
                    // The default color is the theme's onSurface at alpha 0.12, read from
                    // MaterialTheme with this composer; a caller-supplied color skips this lookup.
                    resolvedColor = forwarders.ColorFwd.copyAlpha(forwarders.ColorSchemeFwd.onSurface(androidx.compose.material3.MaterialTheme.INSTANCE.getColorScheme(composerLocal, androidx.compose.material3.MaterialTheme.$stable)), 0.12f);
                    i &= -113;
                } else {
                    resolvedColor = colorLocal;
                }
                thicknessLocal = ((defaultsMask & 4) != 0) ? 1.0F : thicknessLocal;
                indentLocal = ((defaultsMask & 8) != 0) ? 0.0F : indentLocal;
                colorLocal = resolvedColor;
            }

            composerLocal.endDefaults();
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventStart(-1366428197, i, -1, "com.example.smkpro.presentation.settings.common.Divider (Divider.kt:23)");
            }

            // Indent goes into the first and third padding values with zeros between them, and the
            // caller's modifier comes first, so the caller's own padding lies outside the indent.
            androidx.compose.ui.Modifier modifier2 = modifierLocal.then(forwarders.PaddingKtFwd.padding(androidx.compose.ui.Modifier.Companion, indentLocal, 0.0f, indentLocal, 0.0f));
            androidx.compose.ui.Modifier fillH = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(modifier2, 1.0F);
            androidx.compose.ui.Modifier fill = forwarders.SizeKtFwd.height(fillH, thicknessLocal);
            // Box gets changed flags of 0, so it compares its modifier itself.
            androidx.compose.foundation.layout.BoxKt.Box(forwarders.BackgroundKtFwd.background(fill, colorLocal), composerLocal, 0);
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventEnd();
            }
        }

        // endRestartGroup returns null when no restart scope is needed, and then nothing is
        // registered.
        androidx.compose.runtime.ScopeUpdateScope endRestart = composerLocal.endRestartGroup();
        if (endRestart != null) {
            // Recomposition re-invokes with the resolved arguments
            final androidx.compose.ui.Modifier modifierUsed = modifierLocal;
            final long colorUsed = colorLocal;
            final float thicknessUsed = thicknessLocal;
            final float indentUsed = indentLocal;
            class DividerContent extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
                DividerContent() {
                    super(2);
                }

                public final void a(androidx.compose.runtime.Composer composer, int i) {
                    // updateChangedFlags(changed | 1) sets bit 0 so the next call may skip the
                    // defaults step. defaultsMask is passed unchanged, so arguments that were
                    // defaulted stay marked as such even though their resolved values are passed.
                    DividerKt.Divider(modifierUsed, colorUsed, thicknessUsed, indentUsed, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaultsMask);
                }

                @Override
                public Object invoke(Object p1, Object p2) {
                    a((androidx.compose.runtime.Composer) p1, ((Number) p2).intValue());
                    return kotlin.Unit.INSTANCE;
                }
            }
            endRestart.updateScope(new DividerContent());
        }
    }
}
