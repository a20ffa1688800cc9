/*
 * Bet reply adding input/output text, page, currency, player and SMS flag.
 */
package dralenix.objects;

public class BetReturnResult extends ReturnResult{
	public String input;
	public String output;
	public int pageno;
	public String curr;
	public String playerId;
	public boolean PhoneToSendSMS;
}
