// Stand-in for the ksoap2 library, written for this project: only the members the app calls.
package org.ksoap2.serialization;

/**
 * Float and Double values are always written as their decimal text (String.valueOf) by
 * SoapSerializationEnvelope, so registering has nothing to record.
 */
public class MarshalFloat implements Marshal {
	/**
	 * Empty here; ksoap2's registers xsd float, double and decimal mappings.
	 */
	@Override
	public void register(SoapSerializationEnvelope envelope) {
	}
}
