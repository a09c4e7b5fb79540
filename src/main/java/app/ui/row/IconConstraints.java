package app.ui.row;

import X0.C_2;
import X0.w_2;

import e7.l_2;

import f7.o_2;
import f7.p_2;

/**
 * Links three anchors to g() with margins of 8, 16 and 8. The 16 margin links e() to g().b(),
 * whereas LabelConstraints links h() to g().d().
 */
final class IconConstraints extends p_2 implements l_2 {
    public static final IconConstraints INSTANCE = new IconConstraints();

    IconConstraints() {
        super(1);
    }

    public final void constrainIcon(X0.f_2 constrainAs) {
        o_2.g((Object) constrainAs, "$this$constrainAs");
        w_2.a_2.a(constrainAs.i(), constrainAs.g().e(), U0.h_2.l((float) 8), 0.0f, 4, null);
        C_2.a_2.a(constrainAs.e(), constrainAs.g().b(), U0.h_2.l((float) 16), 0.0f, 4, null);
        w_2.a_2.a(constrainAs.d(), constrainAs.g().a(), U0.h_2.l((float) 8), 0.0f, 4, null);
    }

    @Override
    public Object k(Object obj) {
        constrainIcon((X0.f_2) obj);
        return R6.w_2.a;
    }
}
