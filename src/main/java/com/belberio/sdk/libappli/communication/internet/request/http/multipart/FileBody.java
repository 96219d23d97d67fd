package com.belberio.sdk.libappli.communication.internet.request.http.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File content body.
 * 
 */
public class FileBody extends AbstractContentBody {

	/**
	 * Field name.
	 */
	private final String name;

	/**
	 * The file.
	 */
	private final File file;

	/**
	 * The charset name.
	 */
	private final String charset;

	/**
	 * The filename.
	 */
	private final String filename;

	/**
	 * Create a file body.
	 * @param name field name.
	 * @param file file.
	 * @param filename filename.
	 * @param mimeType mime type of body.
	 * @param charset charset name.
	 */
	public FileBody(final String name, final File file, final String filename,
			final String mimeType, final String charset) {
		super(mimeType);
		if (file == null) {
			throw new IllegalArgumentException("File may not be null");
		}
		this.file = file;
		// The filename falls back to the file's own name. It must be set before the field name,
		// because the field name falls back to it when null.
		if (filename != null) {
			this.filename = filename;
		} else {
			this.filename = file.getName();
		}
		// The charset may be null. It is returned by getCharset but no header written here uses
		// it.
		this.charset = charset;
		if (name != null) {
			this.name = name;
		} else {
			this.name = this.filename;
		}
	}

	/**
	 * Create a file body.
	 * @param name field name.
	 * @param file file.
	 * @param mimeType mime type of body.
	 * @param charset charset name.
	 */
	public FileBody(final String name, final File file, final String mimeType,
			final String charset) {
		this(name, file, null, mimeType, charset);
	}

	/**
	 * Create a file body.
	 * @param name field name.
	 * @param file file.
	 * @param mimeType mime type of body.
	 */
	public FileBody(final String name, final File file, final String mimeType) {
		this(name, file, mimeType, null);
	}

	/**
	 * Create a file body.
	 * @param name field name.
	 * @param file file.
	 */
	public FileBody(final String name, final File file) {
		this(name, file, "application/octet-stream");
	}

	/**
	 * Write the body of the file on the output stream.
	 * @param out the output stream.
	 * @param listener the callback to notify for progress.
	 * @throws IOException the io exception.
	 */
	@Override
	public void writeBody(final OutputStream out, final OnProgressListener listener)
			throws IOException {
		// This check runs before the file is opened, so a null stream leaves no file handle open.
		if (out == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}
		long nbRead = 0;
		// The total is read once, before reading starts. Progress is cumulative: a 10000-byte file
		// read in full 4096-byte chunks reports 4096, 8192, then 10000.
		long total = this.file.length();

		InputStream in = new FileInputStream(this.file);
		try {
			byte[] tmp = new byte[4096];
			int l;
			int count = 0;
			while ((l = in.read(tmp)) != -1) {
				out.write(tmp, 0, l);
				nbRead += l;
				if (listener != null) {
					listener.onProgress(nbRead, total);
				}
				count++;
				// flush every 10 chunks
				if (count % 10 == 0) {
					// With the 4096-byte buffer, this is at most 40960 bytes between flushes.
					out.flush();
				}
			}
		} finally {
			// Closing in finally releases the file even when a write to the output fails.
			in.close();
		}
	}

	/**
	 * Gets the file encoded.
	 * @return a string that contains info of file.
	 */
	@Override
	public String getEncodeContentDisposition() {
		// For example: Content-Disposition: form-data; name="photo"; filename="a.jpg".
		StringBuffer requestBody = new StringBuffer();
		requestBody.append("Content-Disposition");
		requestBody.append(":");
		requestBody.append(" ");
		requestBody.append("form-data; name=\"");
		requestBody.append(this.name);
		requestBody.append("\"; filename=\"");
		requestBody.append(getFilename());
		requestBody.append("\"");
		return requestBody.toString();
	}

	/**
	 * Gets the content type.
	 * @return the content type.
	 */
	@Override
	public String getEncodeContentType() {
		StringBuffer requestBody = new StringBuffer();
		requestBody.append("Content-Type");
		requestBody.append(":");
		requestBody.append(" ");
		requestBody.append(getMimeType());
		return requestBody.toString();
	}

	/**
	 * Gets the content transfert encoding.
	 * @return the content transfert encoding.
	 */
	@Override
	public String getEncodeContentTransfertEncoding() {
		StringBuffer requestBody = new StringBuffer();
		requestBody.append("Content-Transfer-Encoding");
		requestBody.append(":");
		requestBody.append(" ");
		requestBody.append(getTransferEncoding());
		return requestBody.toString();
	}

	/**
	 * Gets the transfer encoding.
	 * @return transfer encoding.
	 */
	public String getTransferEncoding() {
		// This is always binary, and writeBody copies the file bytes unchanged.
		return "binary";
	}

	/**
	 * Gets the name of charset.
	 * @return name of charset.
	 */
	public String getCharset() {
		return this.charset;
	}

	/**
	 * Gets the length of the part, headers and boundaries included.
	 * @return the content length.
	 */
	@Override
	public long getContentLength() {
		// This counts the same bytes writeTo emits: header and trailer in the platform default
		// charset, plus the file length. For example, 150 header bytes, 40 trailer bytes and a
		// 10000-byte file give 10190.
		long l = 0;
		l += getPrePart().getBytes().length;
		l += getPostPart().getBytes().length;
		l += this.file.length();

		return l;
	}

	/**
	 * Gets the filename.
	 * @return the filename.
	 */
	public String getFilename() {
		return this.filename;
	}

	/**
	 * Gets the file.
	 * @return the file.
	 */
	public File getFile() {
		return this.file;
	}
}
