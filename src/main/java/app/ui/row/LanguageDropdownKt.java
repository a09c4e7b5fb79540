package app.ui.row;

import A0.G_2;

import R6.w_2;

import T.P0_2;
import T.T_2;

import V.E0_2;
import V.O0_2;
import V.Q0_2;
import V.f1_2;
import V.k0_2;
import V.k_2;
import V.n_2;
import V.u1_2;
import V.v_2;

import e7.l_2;
import e7.p_2;
import e7.q_2;

import f7.o_2;

import java.util.Iterator;
import java.util.List;

public final class LanguageDropdownKt {
   public static final void LanguageDropdown(List<R6.l_2<String, String>> supportedLanguages, String selectedLanguage, l_2<? super String, w_2> onLanguageSelected, k_2 $composer, int $changed) {
      Integer materializerChanged = 0;
      o_2.g(supportedLanguages, "supportedLanguages");
      o_2.g(selectedLanguage, "selectedLanguage");
      o_2.g(onLanguageSelected, "onLanguageSelected");
      k_2 $composer2 = $composer.s(1496925383);
      if (n_2.I()) {
         n_2.U(1496925383, $changed, -1, "com.norvalio.smkpro.views.LanguageDropdown (LanguageDropdown.kt:18)");
      }

      // Remembered "menu expanded" state, initially closed
      $composer2.f(-1197924554);
      // The slot is filled only when it still holds the empty marker, so the state object is
      // created once, starting at false, and later passes reuse it.
      Object it$iv = $composer2.g();
      k_2.a_2 composerCompanion = k_2.a;
      if (it$iv == composerCompanion.a()) {
         it$iv = f1_2.j(Boolean.FALSE, null, 2, null);
         $composer2.J(it$iv);
      }

      k0_2 isExpanded$delegate = (k0_2) it$iv;
      $composer2.O();
      androidx.compose.ui.e_2.a_2 modifierCompanion = androidx.compose.ui.e_2.a_5;
      androidx.compose.ui.e_2 columnModifier = androidx.compose.foundation.layout.k_2.m(modifierCompanion, U0.h_2.l(28), 0.0F, 0.0F, 0.0F, 14, null);
      $composer2.f(-483455358);
      C.b_2.m_2 verticalArrangement = C.b_2.a.f();
      h0.c_2.a_2 alignmentCompanion = h0.c_2.a;
      G_2 columnMeasurePolicy = C.g_2.a(verticalArrangement, alignmentCompanion.i(), $composer2, 0);
      $composer2.f(-1323940314);
      int columnKeyHash = V.i_2.a($composer2, 0);
      v_2 columnLocalMap = $composer2.F();
      C0.g_2.a_2 nodeCompanion = C0.g_2.a_5;
      e7.a_2<C0.g_2> columnFactory = nodeCompanion.a();
      q_2<Q0_2<C0.g_2>, k_2, Integer, w_2> columnMaterializer = A0.w_2.c(columnModifier);
      if ($composer2.y() == null) {
         V.i_2.c();
      }

      $composer2.u();
      if ($composer2.p()) {
         $composer2.S(columnFactory);
      } else {
         $composer2.H();
      }

      k_2 columnUpdater = u1_2.a($composer2);
      u1_2.c(columnUpdater, columnMeasurePolicy, nodeCompanion.e());
      u1_2.c(columnUpdater, columnLocalMap, nodeCompanion.g());
      p_2 setColumnKeyHash = nodeCompanion.b();
      // The key hash is written only when p() is true or the stored value differs, so an unchanged
      // hash causes no write. The box block below follows the same rule.
      if (columnUpdater.p() || !o_2.b(columnUpdater.g(), columnKeyHash)) {
         columnUpdater.J(columnKeyHash);
         columnUpdater.n(columnKeyHash, setColumnKeyHash);
      }

      columnMaterializer.h(Q0_2.a(Q0_2.b($composer2)), $composer2, materializerChanged);
      $composer2.f(2058660585);
      C.i_2 columnScope = C.i_2.a;
      String label = F0.e_2.a(2131952220, $composer2, 6);
      float spacing = 8;
      P0_2.b(label, androidx.compose.foundation.layout.k_2.m(modifierCompanion, 0.0F, U0.h_2.l(spacing), 0.0F, 0.0F, 13, null), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, T_2.a.c($composer2, T_2.b).o(), $composer2, 48, 0, 65532);
      C.K_2.a(androidx.compose.foundation.layout.n_2.i(modifierCompanion, U0.h_2.l(spacing)), $composer2, 6);
      $composer2.f(733328855);
      G_2 boxMeasurePolicy = androidx.compose.foundation.layout.b_2.g(alignmentCompanion.l(), false, $composer2, 0);
      $composer2.f(-1323940314);
      int boxKeyHash = V.i_2.a($composer2, 0);
      v_2 boxLocalMap = $composer2.F();
      e7.a_2<C0.g_2> boxFactory = nodeCompanion.a();
      q_2<Q0_2<C0.g_2>, k_2, Integer, w_2> boxMaterializer = A0.w_2.c(modifierCompanion);
      if ($composer2.y() == null) {
         V.i_2.c();
      }

      $composer2.u();
      if ($composer2.p()) {
         $composer2.S(boxFactory);
      } else {
         $composer2.H();
      }

      k_2 boxUpdater = u1_2.a($composer2);
      u1_2.c(boxUpdater, boxMeasurePolicy, nodeCompanion.e());
      u1_2.c(boxUpdater, boxLocalMap, nodeCompanion.g());
      p_2 setBoxKeyHash = nodeCompanion.b();
      if (boxUpdater.p() || !o_2.b(boxUpdater.g(), boxKeyHash)) {
         boxUpdater.J(boxKeyHash);
         boxUpdater.n(boxKeyHash, setBoxKeyHash);
      }

      boxMaterializer.h(Q0_2.a(Q0_2.b($composer2)), $composer2, materializerChanged);
      $composer2.f(2058660585);
      androidx.compose.foundation.layout.d_2 boxScope = androidx.compose.foundation.layout.d_2.a;
      $composer2.f(2051115685);
      Object openMenu = $composer2.g();
      if (openMenu == composerCompanion.a()) {
         // This click handler is built once and cached. It stays valid because the state object it
         // captures is cached too.
         final class ExpandOnClick extends f7.p_2 implements e7.a_2 {
            ExpandOnClick() {
               super(0);
            }

            public final void expand() {
               LanguageDropdownKt.LanguageDropdown$setExpanded(isExpanded$delegate, true);
            }

            @Override
            public Object d() {
               this.expand();
               return w_2.a;
            }
         }
         openMenu = new ExpandOnClick();
         $composer2.J(openMenu);
      }

      e7.a_2 onButtonClick = (e7.a_2) openMenu;
      $composer2.O();
      final class ButtonLabel extends f7.p_2 implements q_2 {
         ButtonLabel() {
            super(3);
         }

         public final void renderLabel(C.H_2 $this$Button, k_2 $composer, int changed) {
            o_2.g($this$Button, "$this$Button");
            // 0x51 keeps bits 1, 16 and 64. The body is skipped only when exactly bit 16 is set
            // among them and v() allows it. Otherwise the label is rebuilt.
            if ((changed & 0x51) == 16 && $composer.v()) {
               $composer.C();
               return;
            }

            if (n_2.I()) {
               n_2.U(926120155, changed, -1, "com.norvalio.smkpro.views.LanguageDropdown.<anonymous>.<anonymous>.<anonymous> (LanguageDropdown.kt:26)");
            }

            // Look up the display name of the selected language code
            Iterable iterable$iv = supportedLanguages;
            // This is a linear search for the first pair whose first part equals the selected
            // code. If codes repeat, the earliest pair wins.
            String selected = selectedLanguage;
            Iterator iterator = iterable$iv.iterator();
            String languageName;
            Object element$iv;
            do {
               boolean hasNext = iterator.hasNext();
               languageName = null;
               if (!hasNext) {
                  element$iv = null;
                  break;
               }

               element$iv = iterator.next();
            } while (!o_2.b(((R6.l_2) element$iv).c(), selected));

            R6.l_2 match = (R6.l_2) element$iv;
            if (match != null) {
               languageName = (String) match.d();
            }

            $composer.f(1197860957);
            // A null name means there was no match or the list was empty. The label then falls
            // back to the string resource.
            String text$iv = languageName == null ? F0.e_2.a(2131953050, $composer, 6) : languageName;
            $composer.O();
            P0_2.b(text$iv, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 0, 0, 131070);
            if (n_2.I()) {
               n_2.T();
            }
         }

         @Override
         public Object h(Object p1, Object p2, Object p3) {
            this.renderLabel((C.H_2) p1, (k_2) p2, ((Number) p3).intValue());
            return w_2.a;
         }
      }
      T.k_2.a(onButtonClick, null, false, null, null, null, null, null, null, (q_2) d0.c_2.b($composer2, 926120155, true, new ButtonLabel()), $composer2, 805306374, 510);
      // The state is read here, outside the item lambdas, so the menu's open flag follows every
      // change to it.
      boolean expanded = isExpanded(isExpanded$delegate);
      $composer2.f(2051124422);
      Object dismissMenu = $composer2.g();
      if (dismissMenu == composerCompanion.a()) {
         final class CollapseOnDismiss extends f7.p_2 implements e7.a_2 {
            CollapseOnDismiss() {
               super(0);
            }

            public final void collapse() {
               LanguageDropdownKt.LanguageDropdown$setExpanded(isExpanded$delegate, false);
            }

            @Override
            public Object d() {
               this.collapse();
               return w_2.a;
            }
         }
         dismissMenu = new CollapseOnDismiss();
         $composer2.J(dismissMenu);
      }

      e7.a_2 onDismiss = (e7.a_2) dismissMenu;
      $composer2.O();
      final class MenuItems extends f7.p_2 implements q_2 {
         MenuItems() {
            super(3);
         }

         public final void renderItems(C.h_2 $this$DropdownMenu, k_2 $composer, int changed) {
            o_2.g($this$DropdownMenu, "$this$DropdownMenu");
            if ((changed & 0x51) == 16 && $composer.v()) {
               $composer.C();
               return;
            }

            if (n_2.I()) {
               n_2.U(16314232, changed, -1, "com.norvalio.smkpro.views.LanguageDropdown.<anonymous>.<anonymous>.<anonymous> (LanguageDropdown.kt:32)");
            }

            Iterable iterable$iv = supportedLanguages;
            l_2<String, w_2> onSelected = (l_2<String, w_2>) onLanguageSelected;
            k0_2<Boolean> expandedState = isExpanded$delegate;
            // One menu item per (code, name) pair
            for (R6.l_2 language : (Iterable<R6.l_2>) iterable$iv) {
               String code = (String) language.a();
               String name = (String) language.b();
               d0.a_2 itemText = d0.c_2.b($composer, 1499699663, true, new LanguageItemText(name));
               $composer.f(389868013);
               // The non-short-circuit `|` runs both R calls on every pass. With `||`, the second
               // call would be skipped whenever the first returns true.
               boolean invalid = $composer.R(onSelected) | $composer.R(code);
               Object cached = $composer.g();
               // The click handler is rebuilt whenever the callback or the code changes, so a
               // cached handler never reports a stale code. Repeated codes give repeated items.
               if (invalid || cached == k_2.a.a()) {
                  cached = new LanguageItemClick(onSelected, code, expandedState);
                  $composer.J(cached);
               }

               e7.a_2 onItemClick = (e7.a_2) cached;
               $composer.O();
               T.f_2.b((p_2) itemText, onItemClick, null, null, null, false, null, null, null, $composer, 6, 508);
            }

            if (n_2.I()) {
               n_2.T();
            }
         }

         @Override
         public Object h(Object p1, Object p2, Object p3) {
            this.renderItems((C.h_2) p1, (k_2) p2, ((Number) p3).intValue());
            return w_2.a;
         }
      }
      // The item lambda reads the same state object that the button's handler sets. Opening and
      // closing go through that one value.
      T.f_2.a(expanded, onDismiss, null, 0L, null, null, (q_2) d0.c_2.b($composer2, 16314232, true, new MenuItems()), $composer2, 1572912, 60);
      // Each O() closes a group opened by f() and each P() closes one opened by u(), in reverse
      // order. Six f() and two u() calls above match these eight closes. Adding or removing a
      // group means keeping this balance.
      $composer2.O();
      $composer2.P();
      $composer2.O();
      $composer2.O();
      $composer2.O();
      $composer2.P();
      $composer2.O();
      $composer2.O();
      if (n_2.I()) {
         n_2.T();
      }

      O0_2 scopeUpdateScope = $composer2.A();
      // A null scope means there is nothing to register. Otherwise the whole function reruns with
      // the same three arguments and $changed with bit 1 set.
      if (scopeUpdateScope != null) {
         final class Recompose extends f7.p_2 implements p_2 {
            Recompose() {
               super(2);
            }

            public final void recompose(k_2 $composer, int changed) {
               LanguageDropdownKt.LanguageDropdown(supportedLanguages, selectedLanguage, onLanguageSelected, $composer, E0_2.a($changed | 1));
            }

            @Override
            public Object p(Object p1, Object p2) {
               this.recompose((k_2) p1, ((Number) p2).intValue());
               return w_2.a;
            }
         }
         scopeUpdateScope.a(new Recompose());
      }
   }

   private static final boolean isExpanded(k0_2<Boolean> $isExpanded$delegate) {
      return $isExpanded$delegate.getValue().booleanValue();
   }

   private static final void setExpanded(k0_2<Boolean> $isExpanded$delegate, boolean expanded) {
      $isExpanded$delegate.setValue(expanded);
   }

   /**
    * This is public so LanguageItemClick, in another file, can close the menu through the private
    * setter.
    */
   public static final void LanguageDropdown$setExpanded(k0_2 $isExpanded$delegate, boolean expanded) {
      setExpanded($isExpanded$delegate, expanded);
   }
}
