/*
 * Holds the Block and Unblock action names as shared string constants.
 */
package dralenix.common;

public class UserStatus
{
	public static String BlockAction = "Block";
	public static String UnblockAction = "Unblock";
}
