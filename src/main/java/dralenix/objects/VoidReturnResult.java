/*
 * Void reply carrying input text, player id and currency.
 */
package dralenix.objects;

public class VoidReturnResult extends ReturnResult {
	public String input;
	public String playerId;
	public String curr;
}
