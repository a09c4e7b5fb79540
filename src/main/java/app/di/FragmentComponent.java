package app.di;

/**
 * Abstract base of FragmentComponentImpl, which hands out activity builders through b().
 */
public abstract class FragmentComponent implements
        F6.b_2, J6.a_2.a_3, J6.b_2.d_2,
        M6.a_2 {
}
