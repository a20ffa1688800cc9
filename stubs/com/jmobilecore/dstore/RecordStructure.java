/*
 * Stands in for the jmobilecore library: own code, only the members this app calls.
 */
package com.jmobilecore.dstore;

/** The ordered list of named, typed fields of a Record. */
public class RecordStructure {

	private String[] names;
	private int[] types;
	private int count = 0;

	public RecordStructure(int fieldCount) {
		names = new String[fieldCount];
		types = new int[fieldCount];
	}

	/** Adds the next field; the type is only kept (all fields are stored as strings). */
	public void addField(String name, int type) {
		names[count] = name;
		types[count] = type;
		count++;
	}

	int size() {
		return count;
	}

	int indexOf(String name) {
		for (int i = 0; i < count; i++) {
			if (names[i].equals(name)) {
				return i;
			}
		}
		throw new IllegalArgumentException("no field " + name);
	}
}
