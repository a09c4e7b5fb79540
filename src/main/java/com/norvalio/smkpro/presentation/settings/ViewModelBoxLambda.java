package com.norvalio.smkpro.presentation.settings;

import C.z_2;

import R6.w_2;

import V.k_2;
import V.n_2;

import W1.t_2;

import androidx.lifecycle.O_2;
import androidx.lifecycle.S_2;
import androidx.lifecycle.U_2;
import androidx.lifecycle.i_2;

import e7.q_2;

import f7.o_2;
import f7.p_2;

final class ViewModelBoxLambda extends p_2 implements q_2 {
  final t_2 locals;
  final z_2 paddingValues;

  ViewModelBoxLambda(t_2 locals, z_2 paddingValues) {
    super(3);
    this.locals = locals;
    this.paddingValues = paddingValues;
  }

  public final void renderViewModelContent(C.e_2 boxScope, k_2 composer, int changed) {
    o_2.g(boxScope, "$this$BoxWithConstraints");

    if ((changed & 81) == 16 && composer.v()) {
      composer.C();
    } else {
      if (n_2.I()) {
        n_2.U(1597428008, changed, -1, "com.norvalio.smkpro.presentation.settings.ComposableSingletons$SettingsActivityKt.lambda-1.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SettingsActivity.kt:48)");
      }

      // Resolve the SettingsViewModel from the current ViewModelStoreOwner
      composer.f(1890788296);
      U_2 currentOwner = S1.a_2.a_5.a(composer, S1.a_2.c);
      if (currentOwner == null) {
        throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
      }

      U_2 owner = currentOwner;
      S_2.c_2 vmFactory = N1.a_2.a(owner, composer, 0);
      composer.f(1729797275);
      R1.a_2 creationExtras;
      if (owner instanceof i_2) {
        creationExtras = ((i_2) owner).n();
      } else {
        creationExtras = R1.a_2.a_3.b;
      }

      O_2 viewModel = S1.c_2.b(SettingsViewModel.class, owner, null, vmFactory, creationExtras, composer, 36936, 0);
      composer.O();
      composer.O();
      SettingsScreenKt.SettingsScreen(this.locals, this.paddingValues, (SettingsViewModel) viewModel, composer, 520);
      if (n_2.I()) {
        n_2.T();
      }
    }

  }

  @Override
  public Object h(Object boxScope, Object composer, Object changed) {
    this.renderViewModelContent((C.e_2) boxScope, (k_2) composer, ((Number) changed).intValue());
    return w_2.a;
  }
}
