/*
 * One downline user's balance, pending transfer, outstanding amount and user type.
 */
package dralenix.objects;

public class UserAccountTransfer {
	public String UserId;
	public double Balance;
	public double PendingProcessingTransfer;
	public double Outstanding;
	public int UserType;
}
