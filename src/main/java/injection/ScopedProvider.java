package injection;

import L7.a_2;

/**
 * Extends a_2 with the same type parameter and declares no members.
 */
public interface ScopedProvider<T> extends a_2<T> {
}
