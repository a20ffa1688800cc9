package dralenix.objects;

import java.util.Vector;

public class UserDefaultSetting {
    public String companyName = "";
    public String userType = "";
    public String tickerMessage = null;
    public Vector agentInfos = null;//of PlayerInfo object
    public Vector playerInfos = null; //of PlayerInfo object
    public Vector currencyInfos = null; //of CurrencyInfo object
}
