// Stand-in for the ksoap2 library, written for this project: only the members the app calls.
package org.ksoap2.serialization;

/**
 * Only register here; ksoap2's Marshal also declares readInstance and writeInstance.
 */
public interface Marshal {
	void register(SoapSerializationEnvelope envelope);
}
