/*
 * Renders one menu item's label from the display name given at construction; the menu wraps it in
 * a composableLambda so each item's text can skip recomposition when nothing changed.
 */
package app.ui.row;

// Text content of a single dropdown menu item
final class LanguageItemText extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   final String name;

   LanguageItemText(String name) {
      super(2);
      this.name = name;
   }

   public final void renderText(androidx.compose.runtime.Composer $composer, int changed) {
      // Example: changed = 2 gives 2 & 0xb = 2, so when the composer is also skipping, the earlier
      // text is kept without recomposing.
      if ((changed & 0xb) == 2 && $composer.getSkipping()) {
         $composer.skipToGroupEnd();
         return;
      }

      if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
         androidx.compose.runtime.ComposerKt.traceEventStart(1499699663, changed, -1, "com.norvalio.smkpro.views.LanguageDropdown.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (LanguageDropdown.kt:38)");
      }

      // The name is shown as given, with no lookup or fallback, unlike the button label.
      forwarders.TextKtFwd.Text(this.name, $composer, 0);
      if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
         androidx.compose.runtime.ComposerKt.traceEventEnd();
      }
   }

   @Override
   public Object invoke(Object p1, Object p2) {
      this.renderText((androidx.compose.runtime.Composer) p1, ((Number) p2).intValue());
      return kotlin.Unit.INSTANCE;
   }
}
