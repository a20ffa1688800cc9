/*
 * Reply listing UserAccountTransfer entries for downline users, plus ReturnResult status.
 */
package dralenix.objects;

import java.util.Vector;

public class GetDownlineDataForTransferResult extends ReturnResult {

	public Vector UserAccountTransfers; //of UserAccountTransfer object
}
