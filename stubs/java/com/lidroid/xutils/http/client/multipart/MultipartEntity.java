// Stand-in for xUtils 2's MultipartEntity: a multipart/form-data body with the given boundary.
package com.lidroid.xutils.http.client.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

import com.lidroid.xutils.http.client.multipart.content.ContentBody;

public class MultipartEntity {

	private final String boundary;
	private final Charset charset;
	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<ContentBody> bodies = new ArrayList<ContentBody>();

	public MultipartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
		// The mode argument is ignored here.
		this.boundary = boundary;
		this.charset = charset;
	}

	public void addPart(String name, ContentBody contentBody) {
		names.add(name);
		bodies.add(contentBody);
	}

	/**
	 * Returns a String, where the library, as an HttpEntity, returns a Header.
	 */
	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	public void writeTo(OutputStream out) throws IOException {
		for (int i = 0; i < names.size(); i++) {
			ContentBody body = bodies.get(i);
			String disposition = "form-data; name=\"" + names.get(i) + "\""
					+ (body.getFilename() == null ? "" : "; filename=\"" + body.getFilename() + "\"");
			out.write(("--" + boundary + "\r\nContent-Disposition: " + disposition
					+ "\r\nContent-Type: " + body.getMimeType() + "\r\n\r\n").getBytes(charset));
			body.writeTo(out);
			out.write("\r\n".getBytes(charset));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(charset));
	}
}
