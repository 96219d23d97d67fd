package app.facebook.staging

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.internal.N_2
import d1.f_2
import d1.w_2
import java.io.File
import java.io.FileNotFoundException

/**
 * Helper class for creating [GraphRequest] objects that target the Staging
 * Resources API.
 */
object StagingResourceRequests {
    /**
     * Create a [GraphRequest] from the given image File object.
     *
     * @param accessToken The access token to use for the request.
     * @param imageFile The file representing a image file.
     * @param callback The Callback to use for the request.
     * @return The [GraphRequest] object to represent the request.
     * @throws FileNotFoundException
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun newFileRequest(
        accessToken: AccessToken?,
        imageFile: File?,
        callback: GraphRequest.b_2?,
    ): GraphRequest {
        // This throws FileNotFoundException when the file cannot be opened for reading. The
        // descriptor is handed to the request and is not closed here.
        val descriptor =
            ParcelFileDescriptor.open(imageFile, ParcelFileDescriptor.MODE_READ_ONLY)
        // The MIME type is always sent as image/png, whatever the file actually contains.
        val resource = GraphRequest.ParcelableResourceWithMimeType(descriptor, "image/png")
        val parameters = Bundle(1)
        parameters.putParcelable("file", resource)

        return GraphRequest(
            accessToken,
            "me/staging_resources",
            parameters,
            w_2.POST,
            callback,
        )
    }

    /**
     * Create a [GraphRequest] from the given image Uri object.
     *
     * @param accessToken The access token to use for the request.
     * @param imageUri The Uri representing the image. Can be a file://
     * or content:// image Uri.
     * @param callback The Callback to use for the request.
     * @return The [GraphRequest] object to represent the request.
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun newImageRequest(
        accessToken: AccessToken?,
        imageUri: Uri,
        callback: GraphRequest.b_2?,
    ): GraphRequest {
        // When N_2.b0 accepts the Uri and it has a path, the file-based request is used instead.
        // Otherwise N_2.Y must accept the Uri, or f_2 is thrown.
        val path = imageUri.path

        if (N_2.b0(imageUri) && path != null) {
            return newFileRequest(accessToken, File(path), callback)
        }

        if (!N_2.Y(imageUri)) {
            throw f_2("The image Uri must be either a file:// or content:// Uri")
        }

        // The Uri itself is wrapped here, so its content is not opened at this point.
        val resource = GraphRequest.ParcelableResourceWithMimeType(imageUri, "image/png")
        val parameters = Bundle(1)
        parameters.putParcelable("file", resource)

        return GraphRequest(
            accessToken,
            "me/staging_resources",
            parameters,
            w_2.POST,
            callback,
        )
    }
}
