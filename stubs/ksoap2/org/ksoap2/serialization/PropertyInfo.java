// Stand-in for the ksoap2 library, written for this project: only the members the app calls.
package org.ksoap2.serialization;

public class PropertyInfo {
	public String name;
	public Object type;
	private Object value;

	public void setName(String name) {
		this.name = name;
	}

	public void setType(Object type) {
		this.type = type;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
