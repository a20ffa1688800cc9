/*
 * Prints log messages and exception descriptions to standard output, with verbose and error
 * messages printed the same way.
 */
package dralenix.common;

public class Logger
{
	public static void LogVerbose(String string)
	{
		System.out.println(string);
	}

	public static void LogError(String string)
	{
		System.out.println(string);
	}

	public static void Log(Exception ex)
	{
		System.out.println(ex.toString());
	}
}
