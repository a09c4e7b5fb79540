/*
 * Click handler for one dropdown item; the menu remembers it keyed on the callback and the code,
 * so it is rebuilt whenever either changes, while the expanded state it closes is the picker's
 * single remembered instance.
 */
package app.ui.row;

// Reports the chosen language code and closes the menu
final class LanguageItemClick extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
   final kotlin.jvm.functions.Function1<String, kotlin.Unit> onLanguageSelected;
   final String languageCode;
   final androidx.compose.runtime.MutableState<Boolean> expandedState;

   LanguageItemClick(kotlin.jvm.functions.Function1<? super String, kotlin.Unit> onLanguageSelected, String languageCode, androidx.compose.runtime.MutableState<Boolean> expandedState) {
      super(0);
      this.onLanguageSelected = (kotlin.jvm.functions.Function1<String, kotlin.Unit>) onLanguageSelected;
      this.languageCode = languageCode;
      this.expandedState = expandedState;
   }

   public final void selectLanguage() {
      // The callback runs before the menu closes; if it throws, setExpanded is never reached and
      // the menu stays open.
      this.onLanguageSelected.invoke(this.languageCode);
      LanguageDropdownKt.LanguageDropdown$setExpanded(this.expandedState, false);
   }

   @Override
   public Object invoke() {
      this.selectLanguage();
      return kotlin.Unit.INSTANCE;
   }
}
