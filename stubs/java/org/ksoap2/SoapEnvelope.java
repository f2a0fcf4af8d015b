package org.ksoap2;

/**
 * Stand-in for ksoap2-android's SoapEnvelope: the SOAP version constant and the two bodies, the one
 * sent (bodyOut) and the one read back from the reply (bodyIn).
 */
public class SoapEnvelope {
	public static final int VER11 = 110;
	/** namespace of SOAP 1.1 envelopes, the only version written */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;
	public Object bodyOut;
}
