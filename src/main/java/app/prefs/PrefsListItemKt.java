/*
 * Renders one settings row as a composable. PrefsListItem resolves nine arguments, with defaults
 * chosen by defaultsMask, styles its text slots and hands them to
 * PrefsListItem.INSTANCE.CustomListItem. Each optional text slot goes through applyTextStyle,
 * which wraps non-null content so that it runs under a LocalTextStyle built from the typography,
 * with a color faded by an alpha. The change state of every argument is packed into the flag word
 * i, three bits each from bit 1, and decides whether the body can be skipped. After each pass a
 * PrefsListItemContent is registered with the restart scope, so recomposition calls PrefsListItem
 * again with the values that were used.
 */
package app.prefs;

public final class PrefsListItemKt {

    /**
     * defaultsMask bits choose defaults: 1 modifier (Modifier.Companion), 2 enabled (true), 4
     * checked (true), 8 leading, 16 trailing and 32 supporting (null), 64 titleColor (theme
     * primary), 128 titleEnabled (false), 256 title. The changed slots follow argument order, from
     * the modifier at bits 1-3 to the title at bits 25-27, and bit 0 is set only by the restart
     * call.
     */
    public static final void PrefsListItem(final androidx.compose.ui.Modifier modifier,
                                           final boolean enabled,
                                           final boolean checked,
                                           final kotlin.jvm.functions.Function2<? super androidx.compose.runtime.Composer, ? super Integer, kotlin.Unit> leadingContent,
                                           final kotlin.jvm.functions.Function2<? super androidx.compose.runtime.Composer, ? super Integer, kotlin.Unit> trailingContent,
                                           final kotlin.jvm.functions.Function2<? super androidx.compose.runtime.Composer, ? super Integer, kotlin.Unit> supportingContent,
                                           final long titleColor,
                                           final boolean titleEnabled,
                                           final kotlin.jvm.functions.Function2<? super androidx.compose.runtime.Composer, ? super Integer, kotlin.Unit> title,
                                           androidx.compose.runtime.Composer composer,
                                           final int changed,
                                           final int defaultsMask) {
        int i;
        androidx.compose.ui.Modifier modifierLocal;
        boolean enabledLocal;
        boolean checkedLocal;
        kotlin.jvm.functions.Function2 leadingLocal;
        kotlin.jvm.functions.Function2 trailingLocal;
        kotlin.jvm.functions.Function2 supportingLocal;
        long titleColorLocal;
        boolean titleEnabledLocal;
        // title must be non-null (the check reports it as "text"), which is why the styled title
        // wrapper is never null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(title, "text");

        // This key is shared with the trace event below; every path, the skip included, reaches
        // endRestartGroup to close this group.
        androidx.compose.runtime.Composer composerLocal = composer.startRestartGroup(-1592451761);
        int defaultModifier = defaultsMask & 1;
        if (defaultModifier != 0) {
            i = changed | 6;
            modifierLocal = modifier;
        } else if ((changed & 14) == 0) {
            i = changed | (composerLocal.changed(modifier) ? 4 : 2);
            modifierLocal = modifier;
        } else {
            modifierLocal = modifier;
            i = changed;
        }

        if ((defaultsMask & 2) != 0) {
            i |= 48;
            enabledLocal = enabled;
        } else if ((changed & 112) == 0) {
            i |= composerLocal.changed(enabled) ? 32 : 16;
            enabledLocal = enabled;
        } else {
            enabledLocal = enabled;
        }

        if ((defaultsMask & 4) != 0) {
            i |= 384;
            checkedLocal = checked;
        } else if ((changed & 896) == 0) {
            i |= composerLocal.changed(checked) ? 256 : 128;
            checkedLocal = checked;
        } else {
            checkedLocal = checked;
        }

        if ((defaultsMask & 8) != 0) {
            i |= 3072;
            leadingLocal = leadingContent;
        } else if ((changed & 7168) == 0) {
            // Lambda arguments are compared with changedInstance, which checks identity rather
            // than equality.
            i |= composerLocal.changedInstance(leadingContent) ? 2048 : 1024;
            leadingLocal = leadingContent;
        } else {
            leadingLocal = leadingContent;
        }

        if ((defaultsMask & 16) != 0) {
            i |= 24576;
            trailingLocal = trailingContent;
        } else if ((changed & 57344) == 0) {
            i |= composerLocal.changedInstance(trailingContent) ? 16384 : 8192;
            trailingLocal = trailingContent;
        } else {
            trailingLocal = trailingContent;
        }

        if ((defaultsMask & 32) != 0) {
            i |= 196608;
            supportingLocal = supportingContent;
        } else if ((changed & 458752) == 0) {
            i |= composerLocal.changedInstance(supportingContent) ? 131072 : 65536;
            supportingLocal = supportingContent;
        } else {
            supportingLocal = supportingContent;
        }

        if ((changed & 3670016) == 0) {
            // When the title color is defaulted, its slot is forced to 524288 (unchanged). That
            // slot is cleared again once the default applies, because the theme color did not come
            // from the caller.
            i |= ((defaultsMask & 64) == 0 && composerLocal.changed(titleColor)) ? 1048576 : 524288;
        }

        if ((defaultsMask & 128) != 0) {
            i |= 12582912;
            titleEnabledLocal = titleEnabled;
            titleColorLocal = titleColor;
        } else if ((changed & 29360128) == 0) {
            i |= composerLocal.changed(titleEnabled) ? 8388608 : 4194304;
            titleEnabledLocal = titleEnabled;
            titleColorLocal = titleColor;
        } else {
            titleEnabledLocal = titleEnabled;
            titleColorLocal = titleColor;
        }

        // The title has no default value; bit 256 only sets its slot to 6 (bits 25 and 26).
        if ((defaultsMask & 256) != 0) {
            i |= 100663296;
        } else if ((changed & 234881024) == 0) {
            i |= composerLocal.changedInstance(title) ? 67108864 : 33554432;
        }

        // colorUsed starts as the caller's color so that a restart which skips defaults keeps it;
        // otherwise it takes the resolved color.
        long colorUsed = titleColorLocal;

        // 191739611 keeps bit 0 and the low and high bit of all nine slots, and 38347922 is bits
        // 1, 4, 7 up to 25. Skipping therefore needs a call that is not a restart and every slot
        // at 2 or 6, none at 4. For example, with changed 0 and defaultsMask 511, every slot holds
        // 6 except the title color, which holds 2, and the masked value is 38347922.
        if ((i & 191739611) == 38347922 && composerLocal.getSkipping()) {
            composerLocal.skipToGroupEnd();
        } else {
            composerLocal.startDefaults();
            // Defaults were already resolved by an earlier composition
            if ((changed & 1) != 0 && !composerLocal.getDefaultsInvalid()) {
                // On a restart whose defaults are still valid, the defaults group is skipped and
                // the locals keep the passed arguments, which are the values PrefsListItemContent
                // captured from the pass that resolved them.
                composerLocal.skipToGroupEnd();
                if ((defaultsMask & 64) != 0) {
                    // -3670017 is ~3670016, so this clears the title color slot (bits 19-21).
                    i &= -3670017;
                }
            } else {
                if (defaultModifier != 0) {
                    modifierLocal = androidx.compose.ui.Modifier.Companion;
                }
                boolean enabledResolved = (defaultsMask & 2) != 0 ? true : enabledLocal;
                boolean checkedResolved = (defaultsMask & 4) != 0 ? true : checkedLocal;
                if ((defaultsMask & 8) != 0) {
                    leadingLocal = null;
                }
                if ((defaultsMask & 16) != 0) {
                    trailingLocal = null;
                }
                kotlin.jvm.functions.Function2 supporting = ((defaultsMask & 32) != 0) ? null : supportingLocal;
                if ((defaultsMask & 64) != 0) {
                    // The default title color is the MaterialTheme color scheme's primary, read
                    // with this composer.
                    titleColorLocal = forwarders.ColorSchemeFwd.primary(androidx.compose.material3.MaterialTheme.INSTANCE.getColorScheme(composerLocal, androidx.compose.material3.MaterialTheme.$stable));
                    i &= -3670017;
                }
                if ((defaultsMask & 128) != 0) {
                    // A defaulted titleEnabled becomes false, whereas defaulted enabled and
                    // checked become true.
                    titleEnabledLocal = false;
                }

                enabledLocal = enabledResolved;
                checkedLocal = checkedResolved;
                supportingLocal = supporting;
                colorUsed = titleColorLocal;
            }

            composerLocal.endDefaults();
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventStart(-1592451761, i, -1, "com.example.smkpro.presentation.settings.common.PrefsListItem (PrefsListItem.kt:23)");
            }

            androidx.compose.material3.Typography typography = androidx.compose.material3.MaterialTheme.INSTANCE.getTypography(composerLocal, androidx.compose.material3.MaterialTheme.$stable);
            // The alphas drop to 0.38 only when enabled is false and checked is true. Otherwise
            // the title and trailing alphas are 1.0 and the supporting alpha is 0.74; with both
            // defaults (true, true), the full values apply.
            float titleAlpha = (!enabledLocal && checkedLocal) ? 0.38f : 1.0f;
            float supportingAlpha = (!enabledLocal && checkedLocal) ? 0.38f : 0.74f;
            float trailingAlpha = (!enabledLocal && checkedLocal) ? 0.38f : 1.0f;

            // applyTextStyle returns null for null content, so an absent optional slot stays null.
            // Every wrapper uses colorUsed, so all text shares the title color at its own alpha.
            kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Integer, kotlin.Unit> styledTitle = applyTextStyle(typography.getTitleMedium(), colorUsed, titleAlpha, title);
            kotlin.jvm.internal.Intrinsics.checkNotNull(styledTitle);
            // The wrapper built here from trailingLocal gets bodyMedium and supportingAlpha and is
            // passed fourth. The next one, built from supportingLocal, gets trailingAlpha and is
            // passed fifth.
            kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Integer, kotlin.Unit> styledSupporting = applyTextStyle(typography.getBodyMedium(), colorUsed, supportingAlpha, trailingLocal);
            kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Integer, kotlin.Unit> styledTrailing = applyTextStyle(typography.getBodyMedium(), colorUsed, trailingAlpha, supportingLocal);

            // (i & 14) copies the modifier slot; (i >> 18) & 112 moves the titleEnabled slot (bits
            // 22-24) to bits 4-6, the second argument; (i >> 3) & 896 moves the leading slot (bits
            // 10-12) to bits 7-9, the third. 1572864 sets bits 19 and 20, and the slots of the
            // three styled wrappers stay 0.
            PrefsListItem.INSTANCE.CustomListItem(modifierLocal,
                    titleEnabledLocal,
                    leadingLocal,
                    styledSupporting,
                    styledTrailing,
                    styledTitle,
                    composerLocal,
                    (i & 14) | 1572864 | ((i >> 18) & 112) | ((i >> 3) & 896),
                    0);

            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventEnd();
            }
        }

        // This is null when no restart scope is needed, and then no PrefsListItemContent is
        // registered.
        androidx.compose.runtime.ScopeUpdateScope endRestart = composerLocal.endRestartGroup();
        if (endRestart != null) {
            // Recomposition re-invokes with the resolved arguments
            final androidx.compose.ui.Modifier modifierUsed = modifierLocal;
            final boolean enabledUsed = enabledLocal;
            final boolean checkedUsed = checkedLocal;
            final kotlin.jvm.functions.Function2 leadingUsed = leadingLocal;
            final kotlin.jvm.functions.Function2 trailingUsed = trailingLocal;
            final kotlin.jvm.functions.Function2 supportingUsed = supportingLocal;
            final long titleColorUsed = colorUsed;
            final boolean titleEnabledUsed = titleEnabledLocal;
            class PrefsListItemContent extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
                PrefsListItemContent() {
                    super(2);
                }

                public final void a(androidx.compose.runtime.Composer composer, int i) {
                    // Passes the resolved values, the original title and the unchanged
                    // defaultsMask, with bit 0 set by updateChangedFlags(changed | 1) so the
                    // defaults step can be skipped while it is still valid.
                    PrefsListItemKt.PrefsListItem(modifierUsed,
                            enabledUsed,
                            checkedUsed,
                            leadingUsed,
                            trailingUsed,
                            supportingUsed,
                            titleColorUsed,
                            titleEnabledUsed,
                            title,
                            composer,
                            androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changed | 1),
                            defaultsMask);
                }

                @Override
                public Object invoke(Object p1, Object p2) {
                    a((androidx.compose.runtime.Composer) p1, ((Number) p2).intValue());
                    return kotlin.Unit.INSTANCE;
                }
            }
            endRestart.updateScope(new PrefsListItemContent());
        }
    }

    /**
     * Returns null for null content. Otherwise it returns a composable lambda that, on each run,
     * provides LocalTextStyle as the style recolored to color with alpha applied, and runs content
     * inside that provider through StyledTextContent. style, color and alpha are fixed when
     * applyTextStyle is called.
     */
    private static final kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Integer, kotlin.Unit> applyTextStyle(androidx.compose.ui.text.TextStyle style,
                                                                     long color,
                                                                     float alpha,
                                                                     final kotlin.jvm.functions.Function2<? super androidx.compose.runtime.Composer, ? super Integer, kotlin.Unit> content) {
        if (content == null) {
            return null;
        }

        class ApplyTextStyleContent extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
            ApplyTextStyleContent() {
                super(2);
            }

            public final void a(androidx.compose.runtime.Composer composer, int i) {
                // 11 keeps bits 0, 1 and 3; the body is skipped only when the result is 2 and
                // composer.getSkipping() holds.
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                    androidx.compose.runtime.ComposerKt.traceEventStart(206326006, i, -1, "com.example.smkpro.presentation.settings.common.applyTextStyle.<anonymous> (PrefsListItem.kt:130)");
                }

                // A new styled TextStyle is built on every run that is not skipped. In the
                // provider call, 48 sets bits 4 and 5, the content lambda's slot.
                androidx.compose.ui.text.TextStyle themedStyle = forwarders.TextStyleFwd.copyColor(style, forwarders.ColorFwd.copyAlpha(color, alpha));

                // 82959798 is the same key that StyledTextContent passes to traceEventStart.
                androidx.compose.runtime.CompositionLocalKt.CompositionLocalProvider(androidx.compose.material3.TextKt.getLocalTextStyle().provides(themedStyle),
                        (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda(composer, 82959798, true, new StyledTextContent(content)),
                        composer,
                        androidx.compose.runtime.ProvidedValue.$stable | 48);

                if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                    androidx.compose.runtime.ComposerKt.traceEventEnd();
                }
            }

            @Override
            public Object invoke(Object p1, Object p2) {
                a((androidx.compose.runtime.Composer) p1, ((Number) p2).intValue());
                return kotlin.Unit.INSTANCE;
            }
        }

        // Key 206326006 is the same one ApplyTextStyleContent passes to traceEventStart; each call
        // returns a new instance with tracking on.
        return (kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Integer, kotlin.Unit>) (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(206326006, true, new ApplyTextStyleContent());
    }
}
