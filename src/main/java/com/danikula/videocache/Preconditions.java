package com.danikula.videocache;

import java.util.Objects;

/**
 * A collection of {@code static} precondition-checking methods.
 *
 */
final public class Preconditions {
    /**
     * Returns its argument so it can be used inline in assignments; null throws
     * NullPointerException.
     */
    public static <T> T checkNotNull(T t) {
        return Objects.requireNonNull(t);
    }

    /**
     * Stops at the first null; an empty argument list passes.
     */
    public static void checkAllNotNull(Object... objects) {
        for (Object object : objects) {
            checkNotNull(object);
        }
    }

    public static <T> T checkNotNull(T t, String errorMessage) {
        return Objects.requireNonNull(t, errorMessage);
    }

    /**
     * Ensures the truth of an expression.
     */
    static void checkArgument(boolean condition) {
        // Thrown without a message; use the two-argument form for one.
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Ensures the truth of an expression.
     *
     * @param errorMessage the exception message to use if the check fails
     */
    static void checkArgument(boolean condition, String errorMessage) {
        if (!condition) {
            throw new IllegalArgumentException(errorMessage);
        }
    }
}
