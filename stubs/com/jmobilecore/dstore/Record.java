/*
 * Stands in for the jmobilecore library: own code, only the members this app calls.
 */
package com.jmobilecore.dstore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Field values of one record; stored as one writeUTF per field, in structure order. */
public class Record {

	private RecordStructure structure;
	private String[] values;

	public Record(RecordStructure structure) {
		this.structure = structure;
		values = new String[structure.size()];
	}

	/** Reads the fields from bytes made by toBytes(); IllegalArgumentException if they are bad. */
	public Record(RecordStructure structure, byte[] data) {
		this(structure);
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			for (int i = 0; i < values.length; i++) {
				values[i] = in.readUTF();
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("bad record data: " + e);
		}
	}

	public void setStringField(String fieldName, String value) {
		values[structure.indexOf(fieldName)] = value;
	}

	public String getStringField(String fieldName) {
		return values[structure.indexOf(fieldName)];
	}

	/** Unset fields are written as "". */
	byte[] toBytes() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < values.length; i++) {
			out.writeUTF(values[i] == null ? "" : values[i]);
		}
		out.close();
		return bytes.toByteArray();
	}
}
