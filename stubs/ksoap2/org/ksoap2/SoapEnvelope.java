// Stand-in for the ksoap2 library, written for this project: only the members the app calls.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	/** The parsed answer: a SoapObject, or a SoapFault when the server answered with a Fault. */
	public Object bodyIn;

	/** The request, a SoapObject naming the method. */
	public Object bodyOut;
}
