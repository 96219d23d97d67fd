package resource;

import load.Transformation;

import engine.Resource;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * A transformation that does not alter or transform the provided resource.
 *
 * @param <T> {@inheritDoc}
 */
public final class UnitTransformation<T> implements Transformation<T> {
    /**
     * One shared instance serves every T, because transform never looks at the type.
     */
    private static final Transformation<?> instance = new UnitTransformation<>();

    /**
     * Returns an unchecked typed version of the unit transformation that does nothing.
     *
     * @param <T> {@inheritDoc}
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public static <T> UnitTransformation<T> getInstance() {
        return (UnitTransformation<T>) instance;
    }

    private UnitTransformation() {
    }

    /**
     * Adds no bytes to the digest, so this transformation never changes its value.
     */
    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }

    @NonNull
    @Override
    public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
        // Returns the same resource object it was given. outWidth and outHeight are ignored.
        return resource;
    }
}
