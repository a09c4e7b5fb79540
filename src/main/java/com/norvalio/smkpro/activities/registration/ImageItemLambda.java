/*
 * Shows a drawable image in a lazy-list item, inside a full-width box 80.0F high. The box is built
 * step by step in this order: a measure policy is remembered, and a layout node is created on
 * first composition or reused afterwards. The node's measure policy, composition locals, key hash
 * and modifier are then set, and the image is emitted inside it. invoke supplies the item scope,
 * the composer and the unboxed change bits to Content.
 */
package com.norvalio.smkpro.activities.registration;

import androidx.compose.ui.layout.MeasurePolicy;

import androidx.compose.ui.node.ComposeUiNode;

import kotlin.Unit;

import forwarders.SizeKtFwd;

import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import forwarders.UpdaterFwd;
import androidx.compose.runtime.CompositionLocalMap;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ImageItemLambda extends Lambda implements Function3 {
    public static final ImageItemLambda INSTANCE = new ImageItemLambda();

    ImageItemLambda() {
        super(3);
    }

    public final void Content(androidx.compose.foundation.lazy.LazyItemScope item, Composer composer, int changed) {
        // A null item scope throws here, so no group is started for it.
        Intrinsics.checkNotNullParameter(item, "$this$item");
        // Worked example: changed 112 gives 112 & 0x51 = 80, not 16, so the box is built.
        if ((changed & 0x51) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(609330348, changed, -1, "com.norvalio.smkpro.activities.registration.ComposableSingletons$RegistrationActivityKt.lambda-4.<anonymous> (RegistrationActivity.kt:98)");
        }
        androidx.compose.ui.Modifier.Companion modifierCompanion = androidx.compose.ui.Modifier.Companion;
        // The same Modifier.Companion feeds both this box modifier and the image's fillMaxSize
        // modifier below, so the image fills the area this chain gives the box.
        androidx.compose.ui.Modifier modifier = SizeKtFwd.height(androidx.compose.foundation.layout.SizeKt.fillMaxWidth(modifierCompanion, 1.0f), 80.0F);
        // Inlined box layout holding the banner image
        composer.startReplaceableGroup(733328855);
        // TopStart alignment and false for propagating minimum constraints set how the box places
        // its child. The policy is remembered, so recomposition gets the same object back while
        // these inputs stay the same.
        MeasurePolicy measurePolicy = androidx.compose.foundation.layout.BoxKt.rememberBoxMeasurePolicy(androidx.compose.ui.Alignment.Companion.getTopStart(), false, composer, 0);
        // The openings are startReplaceableGroup(733328855), this one, startReusableNode() and startReplaceableGroup(2058660585). They close in reverse
        // order as endReplaceableGroup, endNode, endReplaceableGroup, endReplaceableGroup at the end, so any added call must stay inside that nesting.
        composer.startReplaceableGroup(-1323940314);
        // The key hash and the composition-local map are read before the node starts because they
        // describe this call site and are written onto the node below.
        int compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0);
        CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
        ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
        kotlin.jvm.functions.Function0<ComposeUiNode> constructor = nodeCompanion.getConstructor();
        Function3<SkippableUpdater<ComposeUiNode>, Composer, Integer, Unit> skippableUpdate = androidx.compose.ui.layout.LayoutKt.materializerOf(modifier);
        // Without an applier the composer cannot build layout nodes, so invalidApplier is called
        // before startReusableNode is reached.
        if (composer.getApplier() == null) {
            ComposablesKt.invalidApplier();
        }
        composer.startReusableNode();
        // During insertion a new node is built from the ComposeUiNode constructor. Otherwise
        // useNode reuses the existing node, and the setters below bring it up to date.
        if (composer.getInserting()) {
            composer.createNode(constructor);
        } else {
            composer.useNode();
        }
        Composer updater = composer;
        // These setters need a node, so they must follow createNode or useNode. Each one pairs a
        // value with the node's own setter function from ComposeUiNode.Companion.
        UpdaterFwd.set(updater, measurePolicy, nodeCompanion.getSetMeasurePolicy());
        UpdaterFwd.set(updater, localMap, nodeCompanion.getSetResolvedCompositionLocals());
        kotlin.jvm.functions.Function2 setCompositeKeyHash = nodeCompanion.getSetCompositeKeyHash();
        // updateRememberedValue and apply run only when updater.getInserting() is true or the stored value differs from
        // compositeKeyHash, so an unchanged hash skips both.
        if (updater.getInserting() || !Intrinsics.areEqual(updater.rememberedValue(), compositeKeyHash)) {
            updater.updateRememberedValue(compositeKeyHash);
            updater.apply(compositeKeyHash, setCompositeKeyHash);
        }
        // The materializer attaches the box's modifier chain to the node through a skippable
        // updater, after the other node properties are set.
        skippableUpdate.invoke((SkippableUpdater) UpdaterFwd.skippableUpdater(composer), composer, 0);
        composer.startReplaceableGroup(2058660585);
        androidx.compose.foundation.layout.BoxScopeInstance boxScope = androidx.compose.foundation.layout.BoxScopeInstance.INSTANCE;
        // The image's painter comes from a drawable resource id, and the image is labelled "Image
        // description" for accessibility.
        androidx.compose.foundation.ImageKt.Image(androidx.compose.ui.res.PainterResources_androidKt.painterResource(2131231178, composer, 6), "Image description", androidx.compose.foundation.layout.SizeKt.fillMaxSize(modifierCompanion, 1.0f), null, null, 0.0f, null, composer, 440, 120);
        composer.endReplaceableGroup();
        composer.endNode();
        composer.endReplaceableGroup();
        composer.endReplaceableGroup();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        Content((androidx.compose.foundation.lazy.LazyItemScope) obj, (Composer) obj2, ((Number) obj3).intValue());
        return Unit.INSTANCE;
    }
}
