package dralenix.org.json.me;

/**
 * Thrown on bad JSON syntax. Unchecked, so callers need not declare it.
 */
public class JSONException extends RuntimeException
{
	public JSONException(String message)
	{
		super(message);
	}
}
