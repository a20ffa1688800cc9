package dralenix.org.json.me;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A JSON object: unordered key/value pairs. Values are String, Boolean,
 * Integer, Long, Double, JSONObject, JSONArray or JSON null.
 */
public class JSONObject
{
	/** Marker for JSON null (a Hashtable cannot hold null). */
	static final Object NULL = new Object()
	{
		public String toString()
		{
			return "null";
		}
	};

	private Hashtable map = new Hashtable();

	public JSONObject()
	{
	}

	/** Parses a JSON object text. Text after the closing brace is ignored. */
	public JSONObject(String source)
	{
		JSONTokener t = new JSONTokener(source);
		if (t.nextClean() != '{') throw t.error("A JSON object must begin with '{'");
		t.readObject(this);
	}

	public boolean has(String key)
	{
		return map.containsKey(key);
	}

	/** The value, or null if missing or JSON null. */
	public Object opt(String key)
	{
		Object o = key == null ? null : map.get(key);
		return o == NULL ? null : o;
	}

	public String optString(String key)
	{
		return optString(key, "");
	}

	public String optString(String key, String defaultValue)
	{
		Object o = opt(key);
		return o == null ? defaultValue : asString(o);
	}

	public int optInt(String key, int defaultValue)
	{
		return (int) toDouble(opt(key), defaultValue, true);
	}

	public double optDouble(String key, double defaultValue)
	{
		return toDouble(opt(key), defaultValue, false);
	}

	public boolean optBoolean(String key, boolean defaultValue)
	{
		Object o = opt(key);
		if (o instanceof Boolean) return ((Boolean) o).booleanValue();
		if (o instanceof String)
		{
			String s = ((String) o).toLowerCase();
			if (s.equals("true")) return true;
			if (s.equals("false")) return false;
		}
		return defaultValue;
	}

	public JSONArray optJSONArray(String key)
	{
		Object o = opt(key);
		return o instanceof JSONArray ? (JSONArray) o : null;
	}

	public JSONObject optJSONObject(String key)
	{
		Object o = opt(key);
		return o instanceof JSONObject ? (JSONObject) o : null;
	}

	/** Stores the value; a null value stores JSON null. Returns this. */
	public JSONObject put(String key, Object value)
	{
		if (key == null) throw new JSONException("Null key");
		map.put(key, value == null ? NULL : value);
		return this;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("{");
		for (Enumeration e = map.keys(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			if (sb.length() > 1) sb.append(',');
			sb.append(quote(key)).append(':').append(valueToString(map.get(key)));
		}
		return sb.append('}').toString();
	}

	// ---- helpers shared with JSONArray ----

	/** Plain text form of a scalar: 12 -> "12", 12.5 -> "12.5". */
	static String asString(Object o)
	{
		if (o instanceof Double) return numberText(((Double) o).doubleValue());
		if (o instanceof Float) return numberText(((Float) o).doubleValue());
		return o.toString();
	}

	private static String numberText(double d)
	{
		if (d == (long) d && Math.abs(d) < 1e15) return Long.toString((long) d);
		return Double.toString(d);
	}

	/** Numeric value of a number or numeric string, else the default. */
	private static double toDouble(Object o, double defaultValue, boolean integer)
	{
		if (o instanceof Integer) return ((Integer) o).intValue();
		if (o instanceof Long) return ((Long) o).longValue();
		if (o instanceof Double) return ((Double) o).doubleValue();
		if (o instanceof Float) return ((Float) o).floatValue();
		if (o instanceof String)
		{
			String s = ((String) o).trim();
			try
			{
				if (integer) return Integer.parseInt(s);
			}
			catch (NumberFormatException ex)
			{}
			try
			{
				return Double.parseDouble(s);
			}
			catch (NumberFormatException ex)
			{}
		}
		return defaultValue;
	}

	/** JSON text of any value. */
	static String valueToString(Object o)
	{
		if (o == null || o == NULL) return "null";
		if (o instanceof JSONString) return ((JSONString) o).toJSONString();
		if (o instanceof Double || o instanceof Float)
		{
			double d = o instanceof Double ? ((Double) o).doubleValue() : ((Float) o).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d)) return "null";
			return asString(o);
		}
		if (o instanceof Boolean || o instanceof Integer || o instanceof Long
				|| o instanceof JSONObject || o instanceof JSONArray)
			return o.toString();
		return quote(o.toString());
	}

	/** Quotes and escapes a string for JSON. */
	static String quote(String s)
	{
		StringBuffer sb = new StringBuffer(s.length() + 2);
		sb.append('"');
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				case '\b': sb.append("\\b"); break;
				case '\f': sb.append("\\f"); break;
				default:
					if (c < ' ')
					{
						String hex = Integer.toHexString(c);
						sb.append(hex.length() < 2 ? "\\u000" : "\\u00").append(hex);
					}
					else sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
