/*
 * Stands in for the jmobilecore library: own code, only the members this app calls.
 */
package com.jmobilecore.dstore;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Records kept in the RMS record store of the given name. The store is opened
 * on first use and closed by close(); a closed table opens it again if used.
 */
public class Table {

	private String name;
	private boolean createIfNecessary;
	private RecordStore store;

	public Table(String name, boolean createIfNecessary) {
		this.name = name;
		this.createIfNecessary = createIfNecessary;
	}

	private RecordStore store() throws RecordStoreException {
		if (store == null) {
			store = RecordStore.openRecordStore(name, createIfNecessary);
		}
		return store;
	}

	/** Returns the new record id, or -1 on failure. */
	public int addRecord(Record rec) {
		try {
			byte[] data = rec.toBytes();
			return store().addRecord(data, 0, data.length);
		} catch (Exception e) {
			return -1;
		}
	}

	public boolean setRecord(int recId, Record rec) {
		try {
			byte[] data = rec.toBytes();
			store().setRecord(recId, data, 0, data.length);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Calls processRecord for every record in the store (in no fixed order). */
	public void load() {
		RecordEnumeration records = null;
		try {
			records = store().enumerateRecords(null, null, false);
			while (records.hasNextElement()) {
				int recId = records.nextRecordId();
				processRecord(store().getRecord(recId), recId);
			}
		} catch (RecordStoreException e) {
			// store missing or unreadable: nothing (more) to load
		} finally {
			if (records != null) {
				records.destroy();
			}
		}
	}

	/** Called by load() for each record; the result is not used. */
	public boolean processRecord(byte[] data, int recId) {
		return true;
	}

	public void close() {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (RecordStoreException e) {
				// already closed
			}
			store = null;
		}
	}
}
