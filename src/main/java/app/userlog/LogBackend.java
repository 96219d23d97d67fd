/*
 * Storage contract for the user log: read back as bytes or text (either may be null), flush,
 * clear, and append timestamped entries.
 */
package app.userlog;

import androidx.annotation.Nullable;

interface LogBackend {

    @Nullable
    byte[] readBytes();

    @Nullable
    String readText();

    void flush();

    void clear();

    void write(long time, String format);
}
