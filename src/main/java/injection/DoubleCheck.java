package injection;

import L7.a_2;

/**
 * Wraps a provider so that its value is created at most once and cached for all later get calls,
 * using double-checked locking on a volatile field. of never wraps an existing DoubleCheck a
 * second time. After the first creation the provider reference is dropped, and reentrantCheck
 * rejects a recursive call that produced a different value.
 */
public final class DoubleCheck<T> implements a_2<T> {
    /**
     * A private sentinel is used instead of null, so a provider that returns null is still cached
     * and is not called again.
     */
    private static final Object UNINITIALIZED = new Object();
    private volatile Object instance = UNINITIALIZED;
    private volatile a_2<T> provider;

    private DoubleCheck(a_2<T> provider) {
        this.provider = provider;
    }

    public static <P extends a_2<T>, T> a_2<T> of(P p) {
        Preconditions.checkInstance(p);
        return p instanceof DoubleCheck ? p : new DoubleCheck(p);
    }

    @Override
    public T get() {
        Object obj;
        Object obj2 = this.instance;
        if (obj2 != UNINITIALIZED) {
            return (T) obj2;
        }
        synchronized (this) {
            obj = this.instance;
            if (obj == UNINITIALIZED) {
                obj = this.provider.get();
                // The provider's get may re-enter this method on the same thread, because the lock
                // is reentrant, and store a value first; that value is kept only if it is the
                // identical object.
                this.instance = reentrantCheck(this.instance, obj);
                this.provider = null;
            }
        }
        return (T) obj;
    }

    public static Object reentrantCheck(Object currentInstance, Object newInstance) {
        if (currentInstance != UNINITIALIZED) {
            if (currentInstance != newInstance) {
                throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + currentInstance + " & " + newInstance + ". This is likely due to a circular dependency.");
            }
            return newInstance;
        }
        return newInstance;
    }
}
