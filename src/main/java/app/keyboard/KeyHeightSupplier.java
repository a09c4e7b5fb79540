package app.keyboard;

import f7.l_2;

/**
 * Returns the height percentage that percentToScale divides by 100.
 */
final class KeyHeightSupplier extends l_2 implements e7.a_2<Integer> {
    KeyHeightSupplier(Object receiver) {
        super(0, receiver, e7.a_2.class, "invoke", "invoke()Ljava/lang/Object;", 0);
    }

    @Override
    public final Integer d() {
        return (Integer) ((e7.a_2) n).d();
    }
}
