/*
 * Composes one full-width, clickable row laid out with ConstraintLayout: an optional start icon or
 * icon button, the text references passed to RowCellText, an optional end icon and an optional
 * divider. RowCell merges the caller's flags and composer.changed results into $dirty and fills
 * defaulted parameters. It then either skips or builds RowContent, which delegates the start
 * element to RowCellStartIcon. The click handler and interaction source are remembered in composer
 * slots between passes. After endRestartGroup, RowCellUpdate is registered so a restart calls
 * RowCell again with the same arguments.
 */
package app.ui.row;

import androidx.compose.foundation.interaction.InteractionSourceKt;
import androidx.compose.foundation.interaction.MutableInteractionSource;

import kotlin.Unit;

import forwarders.DividerKtFwd;
import forwarders.IconKtFwd;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.constraintlayout.compose.ConstraintLayoutKt;
import androidx.constraintlayout.compose.ConstraintLayoutScope;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.compose.ui.graphics.ColorKt;

public final class RowCellKt {

    /**
     * $default has one bit per parameter, in order: 1 rowCellTextType, 2 type, 4 endIcon, 8
     * textColor, 16 onClick, 32 showDivider, 64 dividerColor. A set bit means the caller omitted
     * the parameter. $changed packs three bits per parameter, so parameter n sits under mask 14 <<
     * 3n.
     */
    public static final void RowCell(RowCellTextType rowCellTextType, RowCellType type, androidx.compose.ui.graphics.painter.Painter endIcon, long textColor,
            kotlin.jvm.functions.Function0<Unit> onClick, boolean showDivider, long dividerColor, Composer parentComposer, int $changed, int $default) {
        Intrinsics.checkNotNullParameter(rowCellTextType, "rowCellTextType");
        // The key passed to startRestartGroup() must match the one passed to traceEventStart() below.
        Composer $composer = parentComposer.startRestartGroup(-255669556);
        // Each slot not already filled from $changed is set here: 4 when composer.changed reports
        // a new value, 2 when the value is equal, and 6 when the parameter was defaulted. For
        // example, a changed showDivider adds 4 << 15 = 131072.
        int dirtyFlags = $changed;
        if (($default & 1) != 0) {
            dirtyFlags |= 6;
        } else if (($changed & 14) == 0) {
            dirtyFlags |= $composer.changed(rowCellTextType) ? 4 : 2;
        }
        if (($default & 2) != 0) {
            dirtyFlags |= 48;
        } else if (($changed & 112) == 0) {
            dirtyFlags |= $composer.changed(type) ? 32 : 16;
        }
        // endIcon gets no composer.changed check. When passed, its slot stays as the caller set
        // it; when defaulted, it is marked 2 << 6 = 128. textColor is not entered into $dirty at
        // all.
        if (($default & 4) != 0) {
            dirtyFlags |= 128;
        }
        if (($default & 16) != 0) {
            dirtyFlags |= 24576;
        } else if (($changed & 57344) == 0) {
            dirtyFlags |= $composer.changedInstance(onClick) ? 16384 : 8192;
        }
        if (($default & 32) != 0) {
            dirtyFlags |= 196608;
        } else if (($changed & 458752) == 0) {
            dirtyFlags |= $composer.changed(showDivider) ? 131072 : 65536;
        }
        if (($default & 64) != 0) {
            dirtyFlags |= 1572864;
        } else if (($changed & 3670016) == 0) {
            dirtyFlags |= $composer.changed(dividerColor) ? 1048576 : 524288;
        }
        // The skip test masks $dirty with 2990811, which covers bit 0 and two bits of every slot
        // except textColor's. It expects 598162 = 2+16+128+8192+65536+524288, meaning every
        // checked slot reads 2 (unchanged). A defaulted slot of 6 also passes the mask, while a
        // slot of 4 fails it.
        final int $dirty = dirtyFlags;
        RowCellType type2;
        androidx.compose.ui.graphics.painter.Painter endIcon2;
        long textColor2;
        kotlin.jvm.functions.Function0 onClick2;
        boolean showDivider2;
        long dividerColor2;
        // Skipping is only possible when endIcon was left at its default.
        if (($default & 4) == 0 || (2990811 & $dirty) != 598162 || !$composer.getSkipping()) {
            // Defaults are no type, no endIcon, NoOpClick for onClick and false for showDivider.
            // textColor and dividerColor get fixed ColorKt.Color values.
            type2 = ($default & 2) != 0 ? null : type;
            endIcon2 = ($default & 4) != 0 ? null : endIcon;
            textColor2 = ($default & 8) != 0 ? ColorKt.Color(4294967295L) : textColor;
            onClick2 = ($default & 16) != 0 ? NoOpClick.INSTANCE : onClick;
            showDivider2 = ($default & 32) != 0 ? false : showDivider;
            dividerColor2 = ($default & 64) != 0 ? ColorKt.Color(4280624679L) : dividerColor;
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-255669556, $dirty, -1, "com.norvalio.smkpro.views.RowCell (RowCell.kt:27)");
            }
            androidx.compose.ui.Modifier mod = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(androidx.compose.ui.Modifier.Companion, 1.0f);
            // Each remembered value sits in its own replaceable group. The composer hands slots
            // back in call order, so these groups must keep this order and must not become
            // conditional.
            $composer.startReplaceableGroup(907851992);
            Object interactionSourceSlot = $composer.rememberedValue();
            Composer.Companion composerCompanion = Composer.Companion;
            // The object is created only when the slot holds the empty marker, then stored with updateRememberedValue.
            // Later passes get the same instance.
            if (interactionSourceSlot == composerCompanion.getEmpty()) {
                interactionSourceSlot = InteractionSourceKt.MutableInteractionSource();
                $composer.updateRememberedValue(interactionSourceSlot);
            }
            MutableInteractionSource interactionSource = (MutableInteractionSource) interactionSourceSlot;
            $composer.endReplaceableGroup();
            // The last argument, 7, leaves rememberRipple's first three parameters at their
            // defaults, following the same scheme as $default here.
            androidx.compose.foundation.Indication indication = forwarders.RippleKtFwd.rememberRipple(false, 0.0f, 0L, $composer, 0, 7);
            // When type is an IconButtonType, the row's own clickable is disabled, and the click
            // belongs to the IconButton built in RowCellStartIcon.
            boolean enabled = !(type2 instanceof RowCellType.IconButtonType);
            $composer.startReplaceableGroup(907858569);
            // True only when onClick's slot reads 4. A defaulted onClick reads 6 << 12 = 24576 and
            // an unchanged one 8192, so both reuse the stored ClickInvoker.
            boolean onClickChanged = ($dirty & 57344) == 16384;
            Object clickSlot = $composer.rememberedValue();
            if (onClickChanged || clickSlot == composerCompanion.getEmpty()) {
                clickSlot = new ClickInvoker(onClick2);
                $composer.updateRememberedValue(clickSlot);
            }
            kotlin.jvm.functions.Function0 click = (kotlin.jvm.functions.Function0) clickSlot;
            $composer.endReplaceableGroup();
            androidx.compose.ui.Modifier finalMod = forwarders.ClickableKtFwd.clickable(mod, interactionSource, indication,
                    enabled, null, click);
            // These final copies let RowContent, a local class, capture the resolved values.
            final RowCellType type3 = type2;
            final androidx.compose.ui.graphics.painter.Painter endIcon3 = endIcon2;
            final boolean showDivider3 = showDivider2;
            final long dividerColor3 = dividerColor2;
            // Content lambda run by ConstraintLayout. It creates four references and places the
            // start element, text, end icon and divider against them.
            final class RowContent extends Lambda implements kotlin.jvm.functions.Function3 {
                RowContent() {
                    super(3);
                }

                public final void invoke(ConstraintLayoutScope scope, Composer composer, int changed) {
                    if ((changed & 11) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                        return;
                    }
                    composer.startReplaceableGroup(-198124657);
                    // component1 to component4 serve as the start icon, text, end icon and divider
                    // references, in that order.
                    ConstraintLayoutScope.ConstrainedLayoutReferences refs = scope.createRefs();
                    androidx.constraintlayout.compose.ConstrainedLayoutReference startIconRef = refs.component1();
                    androidx.constraintlayout.compose.ConstrainedLayoutReference textRef = refs.component2();
                    androidx.constraintlayout.compose.ConstrainedLayoutReference endIconRef = refs.component3();
                    androidx.constraintlayout.compose.ConstrainedLayoutReference dividerRef = refs.component4();
                    composer.startReplaceableGroup(-2084599232);
                    // Without a type no start element is composed, but startIconRef is still
                    // passed to RowCellText.
                    if (type3 != null) {
                        // The 8 falls inside RowCellStartIcon's mask 14 for scope, so it does not
                        // call composer.changed(scope). $dirty & 112 passes type's slot unchanged,
                        // because type is the second parameter in both functions.
                        RowCellStartIconKt.RowCellStartIcon(scope, type3, startIconRef, composer,
                                ConstraintLayoutScope.$stable | 8 | $dirty & 112);
                    }
                    composer.endReplaceableGroup();
                    // $dirty << 18 & 3670016 moves rowCellTextType's slot from bits 1-3 to bits
                    // 19-21, the seventh parameter position of RowCellText. The type slot is
                    // forwarded as it is for RowCellStartIcon.
                    RowCellTextKt.RowCellText(scope, type3, endIcon3, startIconRef, textRef, endIconRef, rowCellTextType,
                            composer, $dirty << 18 & 3670016 | (ConstraintLayoutScope.$stable | 520 | $dirty & 112), 0);
                    composer.startReplaceableGroup(-2084586905);
                    // The end icon is composed only when a painter was given, placed by
                    // IconConstraints.
                    if (endIcon3 != null) {
                        IconKtFwd.Icon(endIcon3, null, scope.constrainAs(androidx.compose.ui.Modifier.Companion, endIconRef, IconConstraints.INSTANCE),
                                0L, composer, 56, 8);
                    }
                    composer.endReplaceableGroup();
                    composer.startReplaceableGroup(-2084572549);
                    // The divider, 0.5 tall, is composed only when showDivider is true.
                    if (showDivider3) {
                        androidx.compose.ui.Modifier dividerMod = forwarders.SizeKtFwd.height(
                                androidx.compose.ui.Modifier.Companion, (float) 0.5);
                        composer.startReplaceableGroup(-2084567744);
                        // The ReferenceConstraints lambda is rebuilt only when textRef differs
                        // from the stored one; otherwise the remembered instance is reused.
                        boolean textRefChanged = composer.changed(textRef);
                        Object constraintsSlot = composer.rememberedValue();
                        if (textRefChanged || constraintsSlot == Composer.Companion.getEmpty()) {
                            constraintsSlot = new ReferenceConstraints(textRef);
                            composer.updateRememberedValue(constraintsSlot);
                        }
                        kotlin.jvm.functions.Function1 dividerConstraints = (kotlin.jvm.functions.Function1) constraintsSlot;
                        composer.endReplaceableGroup();
                        // $dirty >> 12 & 896 moves dividerColor's slot from bits 19-21 to bits
                        // 7-9, the third parameter slot of Divider, which is where dividerColor3
                        // is passed.
                        DividerKtFwd.Divider(scope.constrainAs(dividerMod, dividerRef, dividerConstraints), 0.0f, dividerColor3, composer,
                                $dirty >> 12 & 896, 2);
                    }
                    composer.endReplaceableGroup();
                    composer.endReplaceableGroup();
                }

                @Override
                public Object invoke(Object obj, Object obj2, Object obj3) {
                    invoke((ConstraintLayoutScope) obj, (Composer) obj2, ((Number) obj3).intValue());
                    return Unit.INSTANCE;
                }
            }
            // constraintlayout-compose 1.1's ConstraintLayout keeps the measurer, scope and remeasure state itself.
            ConstraintLayoutKt.ConstraintLayout(finalMod, 257, null, null, (kotlin.jvm.functions.Function3) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda($composer, -819894182, true, new RowContent()), $composer,
                    0, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // On a skip, the original arguments are kept. The restart lambda then calls RowCell
            // with exactly what it received, $default included, so the defaults resolve again.
            $composer.skipToGroupEnd();
            type2 = type;
            endIcon2 = endIcon;
            textColor2 = textColor;
            onClick2 = onClick;
            showDivider2 = showDivider;
            dividerColor2 = dividerColor;
        }
        // When this returns null, no restart lambda is registered.
        ScopeUpdateScope updateScope = $composer.endRestartGroup();
        if (updateScope != null) {
            final RowCellType type4 = type2;
            final androidx.compose.ui.graphics.painter.Painter endIcon4 = endIcon2;
            final long textColor5 = textColor2;
            final kotlin.jvm.functions.Function0 onClick3 = onClick2;
            final boolean showDivider5 = showDivider2;
            final long dividerColor6 = dividerColor2;
            final class RowCellUpdate extends Lambda implements kotlin.jvm.functions.Function2 {
                RowCellUpdate() {
                    super(2);
                }

                public final void invoke(Composer composer, int changed) {
                    // $changed | 1 sets bit 0 before updateChangedFlags, and bit 0 is part of
                    // RowCell's skip mask 2990811.
                    RowCell(rowCellTextType, type4, endIcon4, textColor5, onClick3, showDivider5, dividerColor6, composer,
                            RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    invoke((Composer) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }
            }
            updateScope.updateScope(new RowCellUpdate());
        }
    }
}
