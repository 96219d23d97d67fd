package com.belberio.sdk.libappli.communication.internet.request.http.multipart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Abstract content body.
 * 
 */
public abstract class AbstractContentBody {

	/**
	 * The boundary between the parts.
	 */
	public static final String BOUNDARY = "============================";

	/**
	 * The separator of two dashes.
	 */
	protected static final String TWO_DASHES = "--";

	/**
	 * The line separator.
	 */
	protected static final String CR_LF = "\r\n";

	/**
	 * The mime type.
	 */
	private final String mimeType;

	/**
	 * The media type.
	 */
	private final String mediaType;

	/**
	 * The sub type.
	 */
	private final String subType;

	/**
	 * The buffer string for the start
	 */
	private StringBuffer prePart = null;

	/**
	 * The buffer string for the end
	 */
	private StringBuffer postPart = null;

	/**
	 * Construct an abstract content body.
	 * @param mimeType type of mime.
	 */
	public AbstractContentBody(final String mimeType) {
		super();
		if (mimeType == null) {
			throw new IllegalArgumentException("MIME type may not be null");
		}
		this.mimeType = mimeType;
		// A null MIME type is rejected. The type is split at the first slash: "image/png" gives
		// media type "image" and sub type "png". A value without a slash, such as "text", becomes
		// the whole media type and leaves the sub type null.
		int slashIndex = mimeType.indexOf('/');
		if (slashIndex != -1) {
			this.mediaType = mimeType.substring(0, slashIndex);
			this.subType = mimeType.substring(slashIndex + 1);
		} else {
			this.mediaType = mimeType;
			this.subType = null;
		}
	}

	/**
	 * Gets the mime type of this content body.
	 * @return mime type of this content body.
	 */
	public String getMimeType() {
		return this.mimeType;
	}

	/**
	 * Gets the media type of this content body.
	 * @return the media type.
	 */
	public String getMediaType() {
		return this.mediaType;
	}

	/**
	 * Gets the sub type of this content body.
	 * @return the sub type.
	 */
	public String getSubType() {
		return this.subType;
	}

	/**
	 * Gets the pre part buffer string.
	 * @return buffer string.
	 */
	protected String getPrePart() {
		// This is built once and cached, so the subclass header methods are read only on the first
		// call. If their values change later, the output does not change.
		if (prePart == null) {
			final StringBuffer requestBody = new StringBuffer();
			requestBody.append(TWO_DASHES);
			requestBody.append(BOUNDARY);
			requestBody.append(CR_LF);
			requestBody.append(getEncodeContentDisposition());
			requestBody.append(CR_LF);
			requestBody.append(getEncodeContentType());
			requestBody.append(CR_LF);
			requestBody.append(getEncodeContentTransfertEncoding());
			requestBody.append(CR_LF);
			requestBody.append(CR_LF);
			prePart = requestBody;
		}
		return prePart.toString();
	}

	/**
	 * Gets the post part buffer string.
	 * @return buffer string.
	 */
	protected String getPostPart() {
		// The trailer is a newline, then two dashes, the boundary and two closing dashes.
		if (postPart == null) {
			final StringBuffer requestBody = new StringBuffer();
			requestBody.append(CR_LF);
			requestBody.append(TWO_DASHES);
			requestBody.append(AbstractContentBody.BOUNDARY);
			requestBody.append(AbstractContentBody.TWO_DASHES);
			requestBody.append(CR_LF);
			postPart = requestBody;
		}
		return postPart.toString();
	}

	/**
	 * Gets the content disposition encoded.
	 * @return content disposition encoded
	 */
	protected abstract String getEncodeContentDisposition();

	/**
	 * Gets the content type encoded.
	 * @return content type encoded
	 */
	protected abstract String getEncodeContentType();

	/**
	 * Gets the content transfer encoding encoded.
	 * @return content transfer encoding encoded.
	 */
	protected abstract String getEncodeContentTransfertEncoding();

	/**
	 * Write the body of content in the output stream.
	 * @param out output stream.
	 * @param listener callbakc notify for progress.
	 * @throws IOException the io exception.
	 */
	protected abstract void writeBody(final OutputStream out, final OnProgressListener listener)
			throws IOException;

	/**
	 * Write the content body.
	 * @param out output stream
	 * @param listener callback to notify progress.
	 * @throws IOException io exception.
	 */
	public void writeTo(final OutputStream out, final OnProgressListener listener)
			throws IOException {
		// This reads the cached buffers directly, so getPrePart and getPostPart must have run
		// first. MultipartEntity makes sure of this by calling getContentLength before it writes
		// any part.
		writeToOutput(out, prePart);
		writeBody(out, listener);
		writeToOutput(out, postPart);
	}

	/**
	 * Put a buffer string on the output stream.
	 * @param out the output stream.
	 * @param bufferString buffer string to put.
	 * @throws IOException io exception.
	 */
	private static void writeToOutput(final OutputStream out, final StringBuffer bufferString)
			throws IOException {
		// The bytes use the platform default charset. FileBody.getContentLength counts the header
		// bytes with the same charset, so the length and the written bytes agree.
		byte[] bytes = bufferString.toString().getBytes();
		out.write(bytes, 0, bytes.length);
	}

	/**
	 * Gets the content length of this body.
	 * @return the content length.
	 */
	public abstract long getContentLength();
}
