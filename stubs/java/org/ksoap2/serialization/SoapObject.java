package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ksoap2-android's SoapObject: an element (namespace, name) with named properties in
 * order; sent as child elements of the method element, read back as the texts of a reply's children.
 */
public class SoapObject {
	final String namespace;
	final String name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/**
	 * Returns nothing in this stub, while ksoap2's addProperty returns the SoapObject itself so
	 * that calls can be chained.
	 */
	public void addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
	}

	public Object getProperty(int index) {
		return values.get(index);
	}
}
