/*
 * Content lambda for the start IconButton. It draws the IconButtonType's resource icon with its
 * tint and no content description, or skips. RowCellStartIcon wraps it with composableLambda under
 * key 1133124828, the same key passed to traceEventStart here. The cast holds because IconContent
 * is built only in the IconButtonType branch.
 */
package app.ui.row;

import kotlin.Unit;

import forwarders.IconKtFwd;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.internal.Lambda;

final class IconContent extends Lambda implements kotlin.jvm.functions.Function2 {
    final RowCellType $type;

    IconContent(RowCellType rowCellType) {
        super(2);
        this.$type = rowCellType;
    }

    public final void invoke(Composer composer, int $changed) {
        // The icon is drawn unless the value of ($changed & 11) is exactly 2 and composer.getSkipping()
        // holds.
        if (($changed & 11) != 2 || !composer.getSkipping()) {
            // Trace calls are made only while a trace is in progress, and each start must be
            // paired with the end below.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1133124828, $changed, -1, "com.norvalio.smkpro.views.RowCellStartIcon.<anonymous>.<anonymous> (RowCellStartIcon.kt:44)");
            }
            // painterResource is resolved on every pass that is not skipped, using the current
            // iconRes.
            IconKtFwd.Icon(androidx.compose.ui.res.PainterResources_androidKt.painterResource(((RowCellType.IconButtonType) this.$type).getIconRes(), composer, 0), null, null, ((RowCellType.IconButtonType) this.$type).getIconTint(), composer, 56, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // Unboxes the changed flags and returns Unit, as Function2 requires.
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }
}
