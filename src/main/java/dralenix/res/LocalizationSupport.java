package dralenix.res;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The screens' texts, read from /dralenix/res/messages_{lang}.txt (UTF-8, one key=value a line).
 * Until a language is chosen the Chinese texts are used, so no screen shows a missing text.
 */
public class LocalizationSupport
{
	private static Hashtable messages = null;

	public static void initLocalizationSupport(String lang)
	{
		messages = load("/dralenix/res/messages_", lang);
	}

	public static String getMessage(String key)
	{
		if (messages == null)
		{
			initLocalizationSupport("zh");
		}
		String message = (String) messages.get(key);
		return message == null ? key : message;
	}

	static Hashtable load(String prefix, String lang)
	{
		Hashtable table = new Hashtable();
		try
		{
			InputStream is = LocalizationSupport.class.getResourceAsStream(prefix + lang + ".txt");
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			StringBuffer line = new StringBuffer();
			int ch;
			do
			{
				ch = reader.read();
				if (ch == -1 || ch == '\n')
				{
					String s = line.toString().trim();
					int eq = s.indexOf('=');
					if (eq > 0 && !s.startsWith("#"))
					{
						table.put(s.substring(0, eq).trim(), s.substring(eq + 1).trim());
					}
					line.setLength(0);
				}
				else
				{
					line.append((char) ch);
				}
			}
			while (ch != -1);
			reader.close();
		}
		catch (Exception ex)
		{
			System.out.println(ex.toString());
		}
		return table;
	}
}
