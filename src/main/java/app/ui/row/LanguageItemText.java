package app.ui.row;

import R6.w_2;

import T.P0_2;

import V.k_2;
import V.n_2;

import f7.p_2;

// Text content of a single dropdown menu item
final class LanguageItemText extends p_2 implements e7.p_2 {
   final String name;

   LanguageItemText(String name) {
      super(2);
      this.name = name;
   }

   public final void renderText(k_2 $composer, int changed) {
      // 0xb keeps bits 1, 2 and 8. Drawing is skipped only when they equal 2 and v() allows it.
      if ((changed & 0xb) == 2 && $composer.v()) {
         $composer.C();
         return;
      }

      if (n_2.I()) {
         n_2.U(1499699663, changed, -1, "com.norvalio.smkpro.views.LanguageDropdown.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (LanguageDropdown.kt:38)");
      }

      // The name is shown as given, so a null or empty name gives empty text.
      P0_2.b(this.name, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 0, 0, 131070);
      if (n_2.I()) {
         n_2.T();
      }
   }

   @Override
   public Object p(Object p1, Object p2) {
      this.renderText((k_2) p1, ((Number) p2).intValue());
      return w_2.a;
   }
}
