/*
 * One transfer history record: action, date, added balance, balance, remarks, user and game ids.
 */
package dralenix.objects;

public class UserAccountTransferHistory {

	public String ActionType;
	public String CreationDate;
	public double AddedBalance;
	public double Balance; 
	public String Remarks;	
	public String UserId;
	public String GameId;
}
