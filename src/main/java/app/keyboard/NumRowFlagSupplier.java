package app.keyboard;

import f7.l_2;

/**
 * The flag is read again on every d() call; nothing is cached here.
 */
final class NumRowFlagSupplier extends l_2 implements e7.a_2<Boolean> {
    NumRowFlagSupplier(Object receiver) {
        super(0, receiver, e7.a_2.class, "invoke", "invoke()Ljava/lang/Object;", 0);
    }

    @Override
    public final Boolean d() {
        return (Boolean) ((e7.a_2) n).d();
    }
}
