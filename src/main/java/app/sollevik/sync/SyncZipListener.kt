package app.sollevik.sync

import androidx.annotation.WorkerThread
import java.io.File

/**
 * Callers pass the destination file; the call blocks, so use worker threads only.
 */
interface SyncZipListener {

    /**
     * Runs a synchronization, handing [zipFile] on as the destination of the result.
     *
     * @param zipFile the File where the synchronized zip is to end
     */
    @WorkerThread
    fun synchronize(zipFile: File)

}
