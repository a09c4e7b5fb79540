package app.ui.row;

import X0.C_2;
import X0.w_2;

import e7.l_2;

import f7.o_2;
import f7.p_2;

/**
 * These are the same links and margins as LabelConstraints and are used for the start icon button.
 */
final class ContentConstraints extends p_2 implements l_2 {
    public static final ContentConstraints INSTANCE = new ContentConstraints();

    ContentConstraints() {
        super(1);
    }

    public final void constrainContent(X0.f_2 constrainAs) {
        o_2.g((Object) constrainAs, "$this$constrainAs");
        C_2.a_2.a(constrainAs.h(), constrainAs.g().d(), U0.h_2.l((float) 16), 0.0f, 4, null);
        w_2.a_2.a(constrainAs.i(), constrainAs.g().e(), U0.h_2.l((float) 8), 0.0f, 4, null);
        w_2.a_2.a(constrainAs.d(), constrainAs.g().a(), U0.h_2.l((float) 8), 0.0f, 4, null);
    }

    @Override
    public Object k(Object obj) {
        constrainContent((X0.f_2) obj);
        return R6.w_2.a;
    }
}
