/*
 * Reply for editing a user's format settings: draw-type and bet-sequence choices, current
 * selections, box format and bet-method flag.
 */
package dralenix.objects;

import java.util.Vector;

public class MobileEditUserReturnResult extends ReturnResult {
	public String UserId;
	public Vector FormatDrawTypeList; //of string
	public Vector FormatBetSequenceList; //of string
	public String SelectedFormatDrawType;
	public String SelectedFormatBetSequence;
	public String FormatBox;
	public boolean BetMethodIsMultiply;
}
