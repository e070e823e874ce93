// Stand-in for the ksoap2 library, written for this project: only the members the app calls.
package org.ksoap2;

/**
 * Extends Exception here, while ksoap2's SoapFault extends IOException.
 */
public class SoapFault extends Exception {
	private static final long serialVersionUID = 1L;

	public String faultcode;
	public String faultstring;

	@Override
	public String toString() {
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
	}
}
