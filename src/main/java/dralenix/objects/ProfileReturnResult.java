/*
 * Reply with an account's type, balances, credit, outstanding and downline credit, plus an IsOK
 * flag.
 */
package dralenix.objects;

public class ProfileReturnResult extends ReturnResult{

    public String Type;
    public double AccountBalance;
    public double CreditBalance;
    public double Credit;
    public double Outstanding;
    public double DownlineCredit;
    public boolean IsOK;
}
