package app.ui.row;

import R6.w_2;

import V.k0_2;

import e7.l_2;

import f7.p_2;

// Reports the chosen language code and closes the menu
final class LanguageItemClick extends p_2 implements e7.a_2 {
   final l_2<String, w_2> onLanguageSelected;
   final String languageCode;
   final k0_2<Boolean> expandedState;

   /**
    * The code and callback are captured per item. A new instance is needed whenever either of them
    * changes.
    */
   LanguageItemClick(l_2<? super String, w_2> onLanguageSelected, String languageCode, k0_2<Boolean> expandedState) {
      super(0);
      this.onLanguageSelected = (l_2<String, w_2>) onLanguageSelected;
      this.languageCode = languageCode;
      this.expandedState = expandedState;
   }

   /**
    * The callback runs before the menu closes. If it throws, the menu stays open.
    */
   public final void selectLanguage() {
      this.onLanguageSelected.k(this.languageCode);
      LanguageDropdownKt.LanguageDropdown$setExpanded(this.expandedState, false);
   }

   @Override
   public Object d() {
      this.selectLanguage();
      return w_2.a;
   }
}
