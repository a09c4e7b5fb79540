package app.ui.row;

import X0.u_2;
import X0.w_2;

import e7.l_2;

import f7.o_2;
import f7.p_2;

/**
 * Holds the reference, such as textRef for the divider, that one edge is linked to. RowCell
 * rebuilds it when that reference changes.
 */
final class ReferenceConstraints extends p_2 implements l_2 {
    final X0.g_2 $reference;

    ReferenceConstraints(X0.g_2 reference) {
        super(1);
        this.$reference = reference;
    }

    public final void constrainToReference(X0.f_2 constrainAs) {
        o_2.g((Object) constrainAs, "$this$constrainAs");
        // Only the reference's d() anchor is taken from the reference. The bottom link still goes
        // to g().
        X0.f_2.m(constrainAs, this.$reference.d(), constrainAs.g().b(), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 124, null);
        w_2.a_2.a(constrainAs.d(), constrainAs.g().a(), 0.0f, 0.0f, 6, null);
        constrainAs.q(u_2.a_5.a());
    }

    @Override
    public Object k(Object obj) {
        constrainToReference((X0.f_2) obj);
        return R6.w_2.a;
    }
}
