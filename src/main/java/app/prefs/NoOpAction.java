/*
 * Zero-argument callback that does nothing; TextPref.show uses the shared instance as its default
 * click action.
 */
package app.prefs;

final class NoOpAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final NoOpAction instance = new NoOpAction();

    NoOpAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        invoke2();
        return kotlin.Unit.INSTANCE;
    }

    public final void invoke2() {
    }
}
