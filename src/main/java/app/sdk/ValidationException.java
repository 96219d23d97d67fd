/*
 * Checked exception whose public constructor sets the message and then passes it to
 * Preconditions.checkNotEmpty. The protected no-argument constructor is deprecated.
 */
package app.sdk;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

public class ValidationException extends Exception {

    public ValidationException(@NonNull String str) {
        super(str);
        Preconditions.checkNotEmpty(str, "Detail message must not be empty");
    }

    @Deprecated
    protected ValidationException() {
    }
}
