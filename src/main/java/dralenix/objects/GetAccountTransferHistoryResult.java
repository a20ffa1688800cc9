/*
 * Reply carrying account transfer history records in an untyped Vector.
 */
package dralenix.objects;

import java.util.Vector;

public class GetAccountTransferHistoryResult extends ReturnResult{

    public Vector History;
}
