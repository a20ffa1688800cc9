package dralenix.org.json.me;

import java.util.Vector;

/**
 * A JSON array: an ordered list of values.
 */
public class JSONArray
{
	private Vector list = new Vector();

	public JSONArray()
	{
	}

	public int length()
	{
		return list.size();
	}

	/** The value, or null if out of range or JSON null. */
	public Object opt(int index)
	{
		if (index < 0 || index >= list.size()) return null;
		Object o = list.elementAt(index);
		return o == JSONObject.NULL ? null : o;
	}

	public JSONObject optJSONObject(int index)
	{
		Object o = opt(index);
		return o instanceof JSONObject ? (JSONObject) o : null;
	}

	public String optString(int index)
	{
		Object o = opt(index);
		return o == null ? "" : JSONObject.asString(o);
	}

	/** Appends the value; a null value appends JSON null. Returns this. */
	public JSONArray put(Object value)
	{
		list.addElement(value == null ? JSONObject.NULL : value);
		return this;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < list.size(); i++)
		{
			if (i > 0) sb.append(',');
			sb.append(JSONObject.valueToString(list.elementAt(i)));
		}
		return sb.append(']').toString();
	}
}
