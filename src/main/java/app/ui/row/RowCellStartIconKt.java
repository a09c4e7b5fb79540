/*
 * Composes the start element of a row inside a ConstraintLayoutScope, choosing by the runtime
 * class of type. An IconType draws a resource icon placed by LabelConstraints, but only when its
 * iconRes is not null. An IconButtonType draws an IconButton placed by ContentConstraints inside a
 * CompositionLocalProvider, with IconButtonClick as its handler and IconContent as its content.
 * Any other type draws nothing. Like RowCell, it builds $dirty, may skip, and registers
 * RowCellStartIconUpdate for restarts.
 */
package app.ui.row;

import kotlin.Unit;

import forwarders.IconKtFwd;
import androidx.compose.material3.InteractiveComponentSizeKt;

import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalKt;

import androidx.constraintlayout.compose.ConstraintLayoutScope;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RowCellStartIconKt {

    /**
     * scope, type and ref must not be null; the three Intrinsics checks throw before any group is
     * started.
     */
    public static final void RowCellStartIcon(ConstraintLayoutScope scope, RowCellType type, androidx.constraintlayout.compose.ConstrainedLayoutReference ref, Composer parentComposer, int $changed) {
        Intrinsics.checkNotNullParameter(scope, "<this>");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(ref, "ref");
        Composer $composer = parentComposer.startRestartGroup(-1337093350);
        // Slots are filled as in RowCell: 4 when changed, 2 when equal, unless the caller's bits
        // already fill the slot. composer.changed(type) compares by equals, so a new IconType with
        // the same iconRes and tint counts as unchanged.
        int $dirty = $changed;
        if (($changed & 14) == 0) {
            $dirty |= $composer.changed(scope) ? 4 : 2;
        }
        if (($changed & 112) == 0) {
            $dirty |= $composer.changed(type) ? 32 : 16;
        }
        if (($changed & 896) == 0) {
            $dirty |= $composer.changed(ref) ? 256 : 128;
        }
        // Mask 731 covers bit 0 and two bits of each of the three slots. 146 = 2+16+128, every
        // slot reading unchanged, is the only value that allows skipping.
        if (($dirty & 731) != 146 || !$composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1337093350, $dirty, -1, "com.norvalio.smkpro.views.RowCellStartIcon (RowCellStartIcon.kt:14)");
            }
            // Each branch opens a replaceable group with its own key, the empty branch included,
            // so a change of type class replaces the group instead of reusing another branch's
            // slots.
            if (type instanceof RowCellType.IconType) {
                $composer.startReplaceableGroup(-1543587391);
                RowCellType.IconType iconType = (RowCellType.IconType) type;
                // A null iconRes leaves the group empty, with no icon and no constraint applied.
                if (iconType.getIconRes() != null) {
                    androidx.compose.ui.Modifier mod = scope.constrainAs(androidx.compose.ui.Modifier.Companion, ref, LabelConstraints.INSTANCE);
                    // intValue() cannot meet a null here because of the check above.
                    IconKtFwd.Icon(androidx.compose.ui.res.PainterResources_androidKt.painterResource(iconType.getIconRes().intValue(), $composer, 0), null, mod, iconType.getIconTint(),
                            $composer, 56, 0);
                }
                $composer.endReplaceableGroup();
            } else if (type instanceof RowCellType.IconButtonType) {
                $composer.startReplaceableGroup(-1543026043);
                // Content for the CompositionLocalProvider. It builds the IconButton from the
                // captured scope, type and ref.
                final class StartIconButton extends Lambda implements kotlin.jvm.functions.Function2 {
                    StartIconButton() {
                        super(2);
                    }

                    public final void invoke(Composer composer, int changed) {
                        if ((changed & 11) == 2 && composer.getSkipping()) {
                            composer.skipToGroupEnd();
                            return;
                        }
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-607730663, changed, -1,
                                    "com.norvalio.smkpro.views.RowCellStartIcon.<anonymous> (RowCellStartIcon.kt:34)");
                        }
                        // ContentConstraints gives the button the same margins that
                        // LabelConstraints gives a plain icon.
                        androidx.compose.ui.Modifier buttonMod = scope.constrainAs(androidx.compose.ui.Modifier.Companion, ref,
                                ContentConstraints.INSTANCE);
                        composer.startReplaceableGroup(-862818162);
                        // IconButtonType.equals compares onClick too, so a new handler makes type
                        // unequal and rebuilds the remembered IconButtonClick.
                        boolean typeChanged = composer.changed(type);
                        Object clickSlot = composer.rememberedValue();
                        if (typeChanged || clickSlot == Composer.Companion.getEmpty()) {
                            clickSlot = new IconButtonClick(type);
                            composer.updateRememberedValue(clickSlot);
                        }
                        kotlin.jvm.functions.Function0 buttonClick = (kotlin.jvm.functions.Function0) clickSlot;
                        composer.endReplaceableGroup();
                        // The composable lambda key 1133124828 matches the key IconContent passes
                        // to traceEventStart.
                        androidx.compose.material3.IconButtonKt.IconButton(buttonClick, buttonMod, false, null, null,
                                (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda(composer, 1133124828, true, new IconContent(type)), composer, 196608, 28);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }

                    @Override
                    public Object invoke(Object obj, Object obj2) {
                        invoke((Composer) obj, ((Number) obj2).intValue());
                        return Unit.INSTANCE;
                    }
                }
                // The FALSE value for the minimum interactive size local applies only inside this
                // provider, that is, to the IconButton. The key -607730663 matches
                // StartIconButton's traceEventStart.
                CompositionLocalKt.CompositionLocalProvider(InteractiveComponentSizeKt.getLocalMinimumInteractiveComponentEnforcement().provides(Boolean.FALSE), (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda($composer, -607730663, true, new StartIconButton()),
                        $composer, ProvidedValue.$stable | 48);
                $composer.endReplaceableGroup();
            } else {
                $composer.startReplaceableGroup(-1542263784);
                $composer.endReplaceableGroup();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        ScopeUpdateScope updateScope = $composer.endRestartGroup();
        if (updateScope != null) {
            final class RowCellStartIconUpdate extends Lambda implements kotlin.jvm.functions.Function2 {
                RowCellStartIconUpdate() {
                    super(2);
                }

                public final void invoke(Composer composer, int changed) {
                    // Calls RowCellStartIcon again with the same arguments; $changed | 1 sets bit
                    // 0, which mask 731 includes.
                    RowCellStartIcon(scope, type, ref, composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    invoke((Composer) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }
            }
            updateScope.updateScope(new RowCellStartIconUpdate());
        }
    }
}
