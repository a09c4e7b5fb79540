/*
 * Holds one composable-lambda wrapper for each slot of the registration screen. All wrappers are
 * built once, when the class initialises, and are exposed through getters on the INSTANCE
 * singleton. Each field passes a group key, false for the tracked flag and a stateless lambda
 * singleton to composableLambdaInstance. The result is cast to the two- or three-argument function
 * type that a caller invokes. Invoking a field reaches that lambda's invoke, which unboxes the
 * change bits and runs its Content method.
 */
package com.norvalio.smkpro.activities.registration;

import androidx.compose.foundation.layout.RowScope;

import kotlin.Unit;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

// Composable lambda singletons used by the registration screen.
public final class RegistrationComposables {

    /**
     * INSTANCE is created before the static fields below are assigned. Its implicit constructor
     * does no work, so nothing reads those fields during construction.
     */
    public static final RegistrationComposables INSTANCE = new RegistrationComposables();

    /**
     * Each field wraps a stateless lambda singleton once, at class load. Its int key equals the
     * key that lambda passes to traceEventStart (for example, 9986011 for titleText), so change both
     * together.
     */
    public static Function2<Composer, Integer, Unit> titleText = (Function2<Composer, Integer, Unit>) (Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(9986011, false, TitleTextLambda.INSTANCE);
    /**
     * The wrapper is cast first to raw Function2 and then to the parameterized type. The generic
     * part is unchecked, so a wrong argument type shows up only as a ClassCastException inside the
     * lambda's invoke.
     */
    public static Function2<Composer, Integer, Unit> backIcon = (Function2<Composer, Integer, Unit>) (Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(1526299164, false, BackIconLambda.INSTANCE);
    /**
     * topAppBar wraps a lambda whose Content emits no UI, so invoking it only runs the receiver
     * check, the skip test and the trace markers.
     */
    public static Function3<RowScope, Composer, Integer, Unit> topAppBar = (Function3<RowScope, Composer, Integer, Unit>) (Function3) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1335097328, false, TopAppBarLambda.INSTANCE);
    /**
     * The Function3 fields take a receiver plus composer and change bits, and the Function2 fields take only
     * the last two. This matches the 3 or 2 each lambda passes to its super constructor.
     */
    public static Function3<androidx.compose.foundation.lazy.LazyItemScope, Composer, Integer, Unit> imageItem = (Function3<androidx.compose.foundation.lazy.LazyItemScope, Composer, Integer, Unit>) (Function3) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(609330348, false, ImageItemLambda.INSTANCE);
    /**
     * firstSpacerItem and secondSpacerItem render identical spacers but keep separate keys,
     * 442580771 and -832342875, so each keeps its own group in the composition.
     */
    public static Function3<androidx.compose.foundation.lazy.LazyItemScope, Composer, Integer, Unit> firstSpacerItem = (Function3<androidx.compose.foundation.lazy.LazyItemScope, Composer, Integer, Unit>) (Function3) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(442580771, false, FirstSpacerItemLambda.INSTANCE);
    public static Function3<androidx.compose.foundation.lazy.LazyItemScope, Composer, Integer, Unit> secondSpacerItem = (Function3<androidx.compose.foundation.lazy.LazyItemScope, Composer, Integer, Unit>) (Function3) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-832342875, false, SecondSpacerItemLambda.INSTANCE);
    public static Function3<androidx.compose.foundation.lazy.LazyItemScope, Composer, Integer, Unit> firstTextItem = (Function3<androidx.compose.foundation.lazy.LazyItemScope, Composer, Integer, Unit>) (Function3) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(677678950, false, FirstTextItemLambda.INSTANCE);
    public static Function3<androidx.compose.foundation.lazy.LazyItemScope, Composer, Integer, Unit> secondTextItem = (Function3<androidx.compose.foundation.lazy.LazyItemScope, Composer, Integer, Unit>) (Function3) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(82160711, false, SecondTextItemLambda.INSTANCE);
    /**
     * buttonItem and textButton need a RowScope receiver, and the LazyItemScope fields need a lazy
     * item scope. Passing any other receiver fails with a cast error inside invoke.
     */
    public static Function3<RowScope, Composer, Integer, Unit> buttonItem = (Function3<RowScope, Composer, Integer, Unit>) (Function3) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(1958391763, false, ButtonItemLambda.INSTANCE);
    /**
     * clearTextIcon and copyIcon take no receiver, and each emits only an icon with its own
     * content description.
     */
    public static Function2<Composer, Integer, Unit> clearTextIcon = (Function2<Composer, Integer, Unit>) (Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-153701469, false, ClearTextIconLambda.INSTANCE);
    public static Function2<Composer, Integer, Unit> copyIcon = (Function2<Composer, Integer, Unit>) (Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1098965986, false, CopyIconLambda.INSTANCE);
    public static Function3<RowScope, Composer, Integer, Unit> textButton = (Function3<RowScope, Composer, Integer, Unit>) (Function3) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(758523035, false, TextButtonLambda.INSTANCE);
    /**
     * supportText, captionText and titleText each render one string resource through
     * TextKtFwd.Text with no modifier or style arguments.
     */
    public static Function2<Composer, Integer, Unit> supportText = (Function2<Composer, Integer, Unit>) (Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1365371660, false, SupportTextLambda.INSTANCE);
    public static Function2<Composer, Integer, Unit> captionText = (Function2<Composer, Integer, Unit>) (Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1080235757, false, CaptionTextLambda.INSTANCE);

    /**
     * Each getter reads its static field at call time, so a reassignment of the public, non-final
     * field is visible through the getter. Call the getters on INSTANCE.
     */
    public final Function2<Composer, Integer, Unit> getTitleText() {
        return titleText;
    }

    public final Function2<Composer, Integer, Unit> getClearTextIcon() {
        return clearTextIcon;
    }

    public final Function2<Composer, Integer, Unit> getCopyIcon() {
        return copyIcon;
    }

    public final Function3<RowScope, Composer, Integer, Unit> getTextButton() {
        return textButton;
    }

    public final Function2<Composer, Integer, Unit> getSupportText() {
        return supportText;
    }

    public final Function2<Composer, Integer, Unit> getCaptionText() {
        return captionText;
    }

    public final Function2<Composer, Integer, Unit> getBackIcon() {
        return backIcon;
    }

    /**
     * Returns the wrapper for the row-scoped lambda that emits nothing; callers get a valid slot
     * that adds no UI.
     */
    public final Function3<RowScope, Composer, Integer, Unit> getTopAppBar() {
        return topAppBar;
    }

    public final Function3<androidx.compose.foundation.lazy.LazyItemScope, Composer, Integer, Unit> getImageItem() {
        return imageItem;
    }

    public final Function3<androidx.compose.foundation.lazy.LazyItemScope, Composer, Integer, Unit> getFirstSpacerItem() {
        return firstSpacerItem;
    }

    public final Function3<androidx.compose.foundation.lazy.LazyItemScope, Composer, Integer, Unit> getSecondSpacerItem() {
        return secondSpacerItem;
    }

    public final Function3<androidx.compose.foundation.lazy.LazyItemScope, Composer, Integer, Unit> getFirstTextItem() {
        return firstTextItem;
    }

    public final Function3<androidx.compose.foundation.lazy.LazyItemScope, Composer, Integer, Unit> getSecondTextItem() {
        return secondTextItem;
    }

    public final Function3<RowScope, Composer, Integer, Unit> getButtonItem() {
        return buttonItem;
    }
}
