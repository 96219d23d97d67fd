package resource;

import engine.Resource;

import util.Preconditions;

import androidx.annotation.NonNull;

/**
 * A simple {@link Resource} implementation that wraps an object that does not need to be recycled.
 *
 * @param <T> The type of data returned by the resource.
 */
public class SimpleResource<T> implements Resource<T> {
    protected final T value;

    public SimpleResource(@NonNull T value) {
        // value is never null, so get and getResourceClass never see null.
        this.value = Preconditions.checkNotNull(value);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Class<T> getResourceClass() {
        // The runtime class may be a subclass of T, so this cast is unchecked.
        return (Class<T>) value.getClass();
    }

    @NonNull
    @Override
    public final T get() {
        return value;
    }

    @Override
    public final int getSize() {
        // The size is always 1, whatever the wrapped object holds.
        return 1;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
