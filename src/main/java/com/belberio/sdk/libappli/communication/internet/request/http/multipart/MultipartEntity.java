package com.belberio.sdk.libappli.communication.internet.request.http.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.entity.mime.MIME;

/**
 * Multipart entity for post file on server.
 * 
 */
public class MultipartEntity {

	/**
	 * Parts are written in the order they were added.
	 */
	private List<AbstractContentBody> bodyParts = new LinkedList<AbstractContentBody>();

	// for progress

	private long currentLength = 0;

	/**
	 * Adds a body part.
	 * @param bodyPart the body part.
	 */
	public void addPart(final AbstractContentBody bodyPart) {
		this.bodyParts.add(bodyPart);
	}

	/**
	 * Write the multipart content on output streahm.
	 * @param outstream the output stream.
	 * @param listener callback to notify for progress.
	 * @throws IOException io exception.
	 */
	public void writeTo(final OutputStream outstream, final OnProgressListener listener)
			throws IOException {
		doWriteTo(outstream, true, listener);
	}

	/**
	 * Gets content length.
	 * @return content length.
	 */
	public long getContentLength() {
		long contentLen = 0;
		for (AbstractContentBody part : this.bodyParts) {
			contentLen += part.getContentLength();
		}
		return contentLen;
	}

	/**
	 * Gets content type.
	 * @return content type.
	 */
	public String getContentType() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("multipart/form-data");
		buffer.append("; boundary=");
		// This boundary must match the one each part writes around its content.
		buffer.append(AbstractContentBody.BOUNDARY);
		return buffer.toString();
	}

	/**
	 * Do write the content on output stream.
	 * @param outstream the output stream.
	 * @param writeContent whether the content is written.
	 * @param listener callback to notify progress.
	 * @throws IOException io exception.
	 */
	private void doWriteTo(final OutputStream outstream, final boolean writeContent, final OnProgressListener listener)
			throws IOException {

		List<AbstractContentBody> pBodyParts = getBodyParts();
		// Computing the total first also builds every part's cached header and trailer, which
		// AbstractContentBody.writeTo depends on.
		final long totalParts = getContentLength();
		this.currentLength = 0;

		for (final AbstractContentBody part : pBodyParts) {
			part.writeTo(outstream, new OnProgressListener() {

				@Override
				public void onProgress(long progress, long total) {
					if (listener != null) {
						// This adds the lengths of earlier parts to the current part's own count.
						// With parts of 1000 and 5000 bytes, 300 bytes into the second part
						// reports 1300 of 6000.
						listener.onProgress(currentLength + progress, totalParts);
					}
				}
			});
			// This advances by the whole part length, headers included, after the part is written.
			// The field is reset at the start of each write.
			this.currentLength += part.getContentLength();
		}

		outstream.flush();
	}

	/**
	 * Gets body parts.
	 * @return body parts.
	 */
	public List<AbstractContentBody> getBodyParts() {
		// This returns a read-only view; parts are added only through addPart.
		return Collections.unmodifiableList(this.bodyParts);
	}

	/**
	 * Gets the charset.
	 * @return the charset.
	 */
	protected Charset getCharset() {
		return MIME.DEFAULT_CHARSET;
	}

	/**
	 * Encodes to buffer byte.
	 * @param charset charset.
	 * @param string string to ecnode.
	 * @return buffer byte.
	 */
	private static ByteBuffer encode(final Charset charset, final String string) {
		return charset.encode(CharBuffer.wrap(string));
	}
}
