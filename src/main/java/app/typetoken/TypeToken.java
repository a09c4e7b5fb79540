package app.typetoken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

import com.google.gson.internal.$Gson$Types;

/**
 * Captures a generic type at runtime. Equality and hash follow the canonicalized Type, not the raw
 * class, so tokens for List<String> and List<Integer> differ.
 */
public class TypeToken<T> {
    /** The raw type of this type token */
    private final Class<? super T> rawType;
    /** The type represented by this type token */
    private final Type type;
    /** The hash code of the type */
    private final int hash;

    /**
     * @throws IllegalStateException if no adjacent and direct {@code extends} or {@code implements}
     *                               type parameter is present.
     */
    protected TypeToken() {
        // Works only for direct anonymous subclasses such as new TypeToken<List<String>>() {},
        // whose generic superclass carries the argument.
        type = resolveSuperclassTypeArgument();
        //noinspection unchecked
        rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        // The hash is computed once, since type is final after construction.
        hash = type.hashCode();
    }

    private TypeToken(Type type) {
        Objects.requireNonNull(type);
        this.type = $Gson$Types.canonicalize(type);
        //noinspection unchecked
        rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        hash = this.type.hashCode();
    }

    /**
     * Creates a TypeToken for {@code clazz}.
     *
     * @throws NullPointerException if {@code clazz} is {@code null}
     */
    public static <T> TypeToken<T> of(Class<T> clazz) {
        return new TypeToken<>(clazz);
    }

    /**
     * Creates a TypeToken for {@code type}.
     *
     * @throws NullPointerException if {@code type} is {@code null}
     */
    public static TypeToken<?> ofType(Type type) {
        return new TypeToken<>(type);
    }

    /**
     * Returns the single type argument of the superclass which is expected to be this class.
     * If this can't be resolved statically, throws an exception.
     */
    @SuppressWarnings("unchecked")
    private Type resolveSuperclassTypeArgument() {
        // A raw subclass such as new TypeToken() {}, or one whose generic signature was removed,
        // sees plain TypeToken.class here.
        Type superType = getClass().getGenericSuperclass();

        if (superType instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) superType;

            // An indirect subclass has a superclass other than TypeToken and falls through to the
            // second exception.
            if (parameterized.getRawType() == TypeToken.class) {
                // TypeToken has a single type parameter, so index 0 is its argument.
                return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
            }
        } else if (superType == TypeToken.class) {
            throw new IllegalStateException(
                    "TypeToken must be created with a type argument: new TypeToken<...>() {}; "
                            + "When using code shrinkers (ProGuard, R8, ...) make sure that generic signatures are preserved.");
        }

        throw new IllegalStateException("Must only create direct subclasses of TypeToken");
    }

    /** Returns the raw (non-generic) type for this type. */
    public final Class<? super T> getRawType() {
        return rawType;
    }

    /** Gets underlying {@code Type} instance. */
    public final Type getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }
}
