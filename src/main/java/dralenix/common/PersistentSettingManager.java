/*
 * Reads and writes named string settings kept in KeyValuePairTable. getValue loads every pair on
 * first use and reuses that cached list on later calls on the same instance, so it does not see
 * values written afterwards. setValues opens its own table and updates each pair in place or adds
 * it.
 */
package dralenix.common;

import dralenix.objects.KeyValuePair;

import java.util.Vector;

public class PersistentSettingManager
{

	Vector kvps = null;
	
	public String getValue(String key, String defaultValue)
	{
		String retValue = defaultValue;
		if (kvps == null)
		{
			query();
		}
		
		for (int i = 0; i < kvps.size(); i++)
		{
			KeyValuePair kvp = (KeyValuePair)kvps.elementAt(i);
			if (kvp.key.equals(key))
			{
				retValue = kvp.value;
				break;
			}
		}
		return retValue;
	}

	public void setValues(Vector nkvps)
	{
		KeyValuePairTable tbl = new KeyValuePairTable();
		// This local list shadows the cached field and is not stored back, so the cache is not
		// refreshed.
		Vector kvps = tbl.getAllKeyValuePairs();
		
		for (int s = 0; s < nkvps.size(); s++)
		{
			KeyValuePair nkvp = (KeyValuePair)nkvps.elementAt(s);
			boolean update = false;
			for (int i = 0; i < kvps.size(); i++)
			{
				KeyValuePair kvp = (KeyValuePair)kvps.elementAt(i);
				if (kvp.key.equals(nkvp.key))
				{
					// Only the first stored pair with this key is updated; if the update fails,
					// the pair is added as a new record.
					boolean result = tbl.UpdateKeyValue(kvp.Id, kvp.key, nkvp.value);
					if (result) update = true;
					break;
				}
			}
			if (!update)
			{
				tbl.AddKeyValue(nkvp.key, nkvp.value);
			}
		}
		tbl.close();
	}
	
	public void setValue(String key, String value)
	{
		Vector nkvps = new Vector();
		nkvps.addElement(new KeyValuePair(key, value));
		setValues(nkvps);
	}
	
	public void query()
	{
		KeyValuePairTable tbl = new KeyValuePairTable();
		kvps = tbl.getAllKeyValuePairs();
		tbl.close();
	}
	
}
