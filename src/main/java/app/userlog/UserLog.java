package app.userlog;

import androidx.annotation.Nullable;

import java.io.File;

public class UserLog {

    private final U2.f_2 storage;
    private LogBackend backend;

    /**
     * A shared no-op backend is used while no user is set, so every call has a backend to delegate
     * to.
     */
    private static final NoOpLogBackend NO_OP = new NoOpLogBackend();

    /**
     * Sets up a UserLog with no user set
     */
    public UserLog(U2.f_2 storage) {
        this.storage = storage;
        //noinspection NullableProblems
        this.backend = NO_OP;
    }

    /**
     * Sets up a UserLog and switches to the log file of the given user
     */
    public UserLog(U2.f_2 storage, String userName) {
        this(storage);
        setUser(userName);
    }

    private File getLogFile(String user) {
        return storage.o(user, "userlog");
    }

    public void flush() {
        this.backend.flush();
    }

    /**
     * Returns null while no user is set.
     */
    public byte[] readBytes() {
        return this.backend.readBytes();
    }

    @Nullable
    public String readText() {
        return backend.readText();
    }

    /**
     * Will switch to the log file for this user
     *
     * @param user User id this log file is for
     */
    public final void setUser(String user) {
        // The old backend is cleared and replaced before the null check, so setUser(null) leaves
        // logging disabled.
        this.backend.clear();
        //noinspection NullableProblems
        this.backend = NO_OP;

        if (user == null) {
            return;
        }

        final File logFile = this.getLogFile(user);
        // 64 * 1024 = 65,536-byte buffer.
        this.useFile(logFile, 64 * 1024);
    }

    /**
     * Replaces the backend without clearing the previous one, unlike setUser.
     */
    void useFile(File file, int bufferSize) {
        this.backend = new FileLogBackend(file, bufferSize);
    }

    public void write(long time, String format) {
        this.backend.write(time, format);
    }

    private static final class NoOpLogBackend implements LogBackend {
        @Nullable
        @Override
        public byte[] readBytes() {
            return null;
        }

        @Nullable
        @Override
        public String readText() {
            return null;
        }

        @Override
        public void flush() {
        }

        @Override
        public void clear() {
        }

        @Override
        public void write(long time, String format) {
        }
    }
}
