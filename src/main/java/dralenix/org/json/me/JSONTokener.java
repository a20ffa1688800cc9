package dralenix.org.json.me;

/**
 * Small JSON parser used by JSONObject. Raw control characters inside
 * strings are tolerated and kept as they are.
 */
class JSONTokener
{
	private String src;
	private int pos;

	JSONTokener(String source)
	{
		if (source == null) throw new JSONException("Null JSON text");
		src = source;
		pos = 0;
	}

	JSONException error(String message)
	{
		return new JSONException(message + " at " + pos);
	}

	char next()
	{
		if (pos >= src.length()) throw error("Unexpected end of text");
		return src.charAt(pos++);
	}

	/** Next character that is not whitespace. */
	char nextClean()
	{
		while (pos < src.length() && src.charAt(pos) <= ' ') pos++;
		return next();
	}

	Object nextValue()
	{
		char c = nextClean();
		if (c == '"') return nextString();
		if (c == '{')
		{
			JSONObject o = new JSONObject();
			readObject(o);
			return o;
		}
		if (c == '[') return readArray();
		pos--;
		int start = pos;
		while (pos < src.length() && "{}[],:\" \t\r\n".indexOf(src.charAt(pos)) < 0) pos++;
		String word = src.substring(start, pos);
		if (word.equals("true")) return Boolean.TRUE;
		if (word.equals("false")) return Boolean.FALSE;
		if (word.equals("null")) return JSONObject.NULL;
		return parseNumber(word);
	}

	private Object parseNumber(String word)
	{
		// check the JSON number grammar loosely: digits, sign, '.', exponent
		boolean digit = false;
		boolean isDouble = false;
		for (int i = 0; i < word.length(); i++)
		{
			char c = word.charAt(i);
			if (Character.isDigit(c)) digit = true;
			else if (c == '.' || c == 'e' || c == 'E') isDouble = true;
			else if (c != '-' && c != '+') throw error("Bad value '" + word + "'");
		}
		if (!digit) throw error("Bad value '" + word + "'");
		try
		{
			if (!isDouble)
			{
				long l = Long.parseLong(word);
				if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) return new Integer((int) l);
				return new Long(l);
			}
		}
		catch (NumberFormatException ex)
		{} // too big for long: fall through to double
		try
		{
			return new Double(Double.parseDouble(word));
		}
		catch (NumberFormatException ex)
		{
			throw error("Bad number '" + word + "'");
		}
	}

	/** Reads a string body; the opening quote is already consumed. */
	String nextString()
	{
		StringBuffer sb = new StringBuffer();
		while (true)
		{
			char c = next();
			if (c == '"') return sb.toString();
			if (c != '\\')
			{
				sb.append(c);
				continue;
			}
			c = next();
			switch (c)
			{
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'u':
					if (pos + 4 > src.length()) throw error("Bad \\u escape");
					try
					{
						sb.append((char) Integer.parseInt(src.substring(pos, pos + 4), 16));
					}
					catch (NumberFormatException ex)
					{
						throw error("Bad \\u escape");
					}
					pos += 4;
					break;
				case '"':
				case '\\':
				case '/': sb.append(c); break;
				default: throw error("Bad escape \\" + c);
			}
		}
	}

	/** Reads object members into o; the opening brace is already consumed. */
	void readObject(JSONObject o)
	{
		char c = nextClean();
		if (c == '}') return;
		while (true)
		{
			if (c != '"') throw error("Expected a key string");
			String key = nextString();
			if (nextClean() != ':') throw error("Expected ':'");
			o.put(key, nextValue()); // duplicate key: the last one wins
			c = nextClean();
			if (c == '}') return;
			if (c != ',') throw error("Expected ',' or '}'");
			c = nextClean();
		}
	}

	/** Reads array elements; the opening bracket is already consumed. */
	JSONArray readArray()
	{
		JSONArray a = new JSONArray();
		char c = nextClean();
		if (c == ']') return a;
		pos--;
		while (true)
		{
			a.put(nextValue());
			c = nextClean();
			if (c == ']') return a;
			if (c != ',') throw error("Expected ',' or ']'");
		}
	}
}
