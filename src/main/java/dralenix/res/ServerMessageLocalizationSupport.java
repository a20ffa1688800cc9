package dralenix.res;

import java.util.Hashtable;

/**
 * The texts of the server's codes, read from /dralenix/res/servermessages_{lang}.txt. An unknown
 * code gives null, so ReturnCodes.getStatusMessage falls back to the unknown-error text.
 */
public class ServerMessageLocalizationSupport
{
	private static Hashtable messages = null;

	public static void initLocalizationSupport(String lang)
	{
		messages = LocalizationSupport.load("/dralenix/res/servermessages_", lang);
	}

	public static String getMessage(String key)
	{
		if (messages == null)
		{
			initLocalizationSupport("zh");
		}
		return key == null ? null : (String) messages.get(key);
	}
}
