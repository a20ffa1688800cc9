/*
 * Receipt search reply: a total count and a Vector of ReceiptInfo.
 */
package dralenix.objects;

import java.util.Vector;

public class SearchReceiptReturnResult extends ReturnResult {
	public int total;
	public Vector Receipts; //of ReceiptInfo object
	
}
