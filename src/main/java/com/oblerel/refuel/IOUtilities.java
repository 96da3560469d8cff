package com.oblerel.refuel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtilities {

	/**
	 * Copies the whole input stream into the output stream; neither is closed.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
}
