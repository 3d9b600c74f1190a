// Stand-in for the obfuscated commons-lang Validate (named "c" by the shrinker): hands each called
// overload on to org.apache.commons.lang3.Validate. Where the shrunk member's meaning is not
// certain, the reading that checks least is used (see a(Collection)).
package org.apache.commons.b;

import org.apache.commons.lang3.Validate;

import java.util.Collection;

public class c {
    private c() {
    }

    /** Validate.notNull. */
    public static <T> T a(T object) {
        return Validate.notNull(object);
    }

    /**
     * Validate.notNull for a collection: the shrunk overload may have been notEmpty, but the call
     * sites only need the collection to exist.
     */
    public static <T extends Collection<?>> T a(T collection) {
        return Validate.notNull(collection);
    }

    /** Validate.noNullElements: the iterable and each of its elements must be non-null. */
    public static <T extends Iterable<?>> T a(T iterable) {
        return Validate.noNullElements(iterable);
    }

    /** Validate.notNull with a message. */
    public static <T> T a(T object, String message, Object... values) {
        return Validate.notNull(object, message, values);
    }

    /** Validate.noNullElements for an array. */
    public static <T> T[] c(T[] array) {
        return Validate.noNullElements(array);
    }
}
