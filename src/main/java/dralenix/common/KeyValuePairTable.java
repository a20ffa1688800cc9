/*
 * Device record store of string key/value pairs, built on the dstore Table; each record has a key
 * field and a value field. getAllKeyValuePairs empties the records vector and calls load, and
 * processRecord, the per-record callback, appends each stored record as a KeyValuePair carrying
 * its record id. AddKeyValue and UpdateKeyValue write single records.
 */
package dralenix.common;

import com.jmobilecore.dstore.Record;
import com.jmobilecore.dstore.RecordStructure;
import com.jmobilecore.dstore.Table;

import dralenix.objects.KeyValuePair;

import java.util.Vector;

public class KeyValuePairTable extends Table
{
  RecordStructure rec_struc = null;
  public Vector records = new Vector();

  public KeyValuePairTable()
  {
    super("dralenix_kvp", true);
    rec_struc = new RecordStructure(2);
    rec_struc.addField("key", 3);
    rec_struc.addField("value", 3);
  }

  public boolean AddKeyValue(String key, String value)
  {
    Record rec = new Record(rec_struc);
    rec.setStringField("key", key);
    rec.setStringField("value", value);
    // A negative id from addRecord counts as a failed add.
    return (addRecord(rec) >= 0);
  }

  public boolean UpdateKeyValue(int recId, String key, String value)
  {
    Record rec = new Record(rec_struc);
    rec.setStringField("key", key);
    rec.setStringField("value", value);
    return this.setRecord(recId, rec);
  }

  public boolean processRecord(byte[] data, int recId)
  {
    try
    {
      Record rec = new Record(rec_struc, data);
      records.addElement(new KeyValuePair(recId, rec.getStringField("key"), rec
          .getStringField("value")));
      return true;
    }
    catch (Exception ex)
    {
      Logger.Log(ex);
      // A record that cannot be parsed is logged and left out of records.
      return false;
    }
  }

  public Vector getAllKeyValuePairs()
  {
    // A fresh Vector is needed because processRecord only appends; reusing the old one would list
    // every pair twice on a second call.
    records = new Vector();
    load();
    return records;
  }
}
