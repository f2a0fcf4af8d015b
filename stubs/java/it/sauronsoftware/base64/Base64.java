package it.sauronsoftware.base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for javabase64's it.sauronsoftware.base64.Base64: strings to and from standard Base64
 * (no line breaks) in the given charset, through java.util.Base64. decode passes over characters
 * outside the alphabet (the MIME decoder does), so an empty reply decodes to "".
 */
public class Base64 {
	public static String encode(String string, String charset) {
		return java.util.Base64.getEncoder().encodeToString(string.getBytes(Charset.forName(charset)));
	}

	public static String decode(String string, String charset) {
		byte[] bytes = java.util.Base64.getMimeDecoder().decode(string.getBytes(StandardCharsets.ISO_8859_1));
		return new String(bytes, Charset.forName(charset));
	}
}
