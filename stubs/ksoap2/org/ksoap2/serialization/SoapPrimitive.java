// Stand-in for the ksoap2 library, written for this project: only the members the app calls.
package org.ksoap2.serialization;

/** A leaf element of a response: its text, "" when empty. */
public class SoapPrimitive {
	private String namespace;
	private String name;
	private String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
