/*
 * One receipt record: ids, input/output text, reference, currency, amount, status and an SMS flag.
 */
package dralenix.objects;

public class ReceiptInfo {
	public String id;
	public String input;
	public String output;
	public String playerId;
	public String ref;
	public String curr;
	public double amount;
	public int status;
	public boolean usePhoneSMS;

	public ReceiptInfo(String id, String playerId, String input, String output, String ref, String curr, double amount, int status)
	{
		this.amount = amount;
		this.status = status;
		this.curr = curr;
		this.id = id;
		this.input = input;
		this.output = output;		
		this.playerId = playerId;
		this.ref = ref;
	}

	/**
	 * Leaves every field at its default value; neither constructor sets usePhoneSMS.
	 */
	public ReceiptInfo()
	{}
}
