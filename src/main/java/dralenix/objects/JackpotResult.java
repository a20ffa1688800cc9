/*
 * Plain record of a jackpot draw: date, prize, number, share counts and amounts.
 */
package dralenix.objects;

import java.util.Date;

public class JackpotResult {
    public Date DrawDate;
    public int JackpotPercent;
    public short Prize;
    public String Number;
    public int JackpotShare;
    public double JackpotAmount;
    public double JackpotPerShare;

}
