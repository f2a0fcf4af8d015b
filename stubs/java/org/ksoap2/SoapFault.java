package org.ksoap2;

import java.io.IOException;

/** Stand-in for ksoap2-android's SoapFault: a soap:Fault read from a reply, with its faultstring. */
public class SoapFault extends IOException {
	public String faultstring;

	public SoapFault(String faultstring) {
		super(faultstring);
		this.faultstring = faultstring;
	}
}
