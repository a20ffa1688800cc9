/*
 * Process-wide settings held in static fields, plus accessors for settings saved on the device.
 * Session values such as token, userName and the agent, player and currency lists live only in
 * memory and are reset by clear. Printer, bet string, login, page and password settings go through
 * a new PersistentSettingManager on each call, so every get reloads all stored pairs. Numbers and
 * flags are stored as decimal strings and parsed on read.
 */
package dralenix.common;

import dralenix.objects.CurrencyInfo;
import dralenix.objects.DeviceInfo;
import dralenix.objects.KeyValuePair;
import dralenix.objects.SecurityToken;
import dralenix.objects.UserDefaultSetting;

import java.util.Vector;

public class SettingManager
{
	/**
	 * Set by StartApp when the server reports UnsupportedVersion, and cleared after a later
	 * successful check.
	 */
	public static boolean expired = false;
	public static boolean fillInTestLogin = true;
	public static boolean isSimulation = false;
	public static boolean showPin = false;
	public static int passwordLengthMax = 15;
	public static int passwordLengthMin = 4;
	public static int phoneLengthMax = 13;
	public static int phoneLengthMin = 8;
	/**
	 * A non-null token makes StartApp open the main screen instead of login. It also lets
	 * HttpHelper add Authorization and Cookie headers, and lets the background check run.
	 */
	public static SecurityToken token;
	
	public static String companyName = "";
	public static String configUrl;
	public static String defaultPin;
	public static String downloadUrl;
	public static String jackpotUrl;
	public static String language;
	public static String password;
	public static String pin;
	public static String selectedCurrency = "";
	public static String tickerMessage = "- Empty -";
	public static String userName;
	public static String userType = "";
	public static String version;
	public static String platform;
	
	private static Vector agentInfos = null;
	private static Vector currencies = null;
	private static Vector playerInfos = null;
	
	/**
	 * Strings become empty while token and the three lists become null, and a null token stops the
	 * background settings check. version, configUrl and the other startup properties are left as
	 * they are.
	 */
	public static void clear()
	{
		language = "";
		token = null;
		userName = "";
		pin = "";
		password = "";
		userType = "";
		tickerMessage = "";
		playerInfos = null;
		agentInfos = null;
		currencies = null;
	}
	
	/**
	 * A missing key yields an empty string, so neither address nor name comes from a null stored
	 * value.
	 */
	public static DeviceInfo getDefaultPrinterInfo()
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        return new DeviceInfo(settingMgr.getValue("printer.address", ""), settingMgr.getValue("printer.name", ""));
	}

	/**
	 * Both pairs go through one setValues call, so the table is opened only once.
	 */
	public static void setDefaultPrinterInfo(DeviceInfo info)
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        Vector nkvps = new Vector();
        nkvps.addElement(new KeyValuePair("printer.address", info.address));
        nkvps.addElement(new KeyValuePair("printer.name", info.name));
        settingMgr.setValues(nkvps);
	}

	public static Vector getAgentInfos()
	{
		return agentInfos;
	}
	
	public static void setAgentInfos(Vector pis)
	{
		agentInfos = pis;
	}
	
	public static Vector getPlayerInfos()
	{
		return playerInfos;
	}
	
	public static void setPlayerInfos(Vector pis)
	{
		playerInfos = pis;
	}
	
	public static Vector getCurrencyInfos()
	{
		return currencies;
	}
	
	public static void setCurrencyInfos(Vector cs)
	{
		currencies = cs;
	}
	
	/**
	 * Returns an empty array rather than null when there are no currencies; for example, two
	 * CurrencyInfo entries give their two names in list order.
	 */
	public static String[] getCurrencyStringArrays()
	{
		if (currencies == null || (currencies != null && currencies.isEmpty()))
			return new String[]{};
		
		String[] currs = new String[currencies.size()];
		for (int i = 0; i < currencies.size(); i++)
		{
			currs[i] = ((CurrencyInfo)currencies.elementAt(i)).name;
		}
		return currs;
	}

	/**
	 * A null argument leaves everything unchanged; otherwise all three lists are replaced by those
	 * in uds, even if some of them are null.
	 */
	public static void initDefaultUserSetting(UserDefaultSetting uds)
	{
		if (uds != null)
		{
			setAgentInfos(uds.agentInfos);
			setPlayerInfos(uds.playerInfos);
			setCurrencyInfos(uds.currencyInfos);
			userType = uds.userType;
			tickerMessage = uds.tickerMessage;
		}
	}
	
	/**
	 * Defaults to 1 when nothing is stored; a stored value that is not a decimal integer makes
	 * parseInt throw NumberFormatException.
	 */
	public static int getPrintMode()
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        return Integer.parseInt(settingMgr.getValue("printer.mode", "1"));
	}
	
	public static void setPrintMode(int mode)
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        settingMgr.setValue("printer.mode", String.valueOf(mode));
	}
	
	/**
	 * Same rules as getPrintMode, under the key printer.autoprint, with 1 as the default.
	 */
	public static int getAutoPrintMode()
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        return Integer.parseInt(settingMgr.getValue("printer.autoprint", "1"));
	}
	
	public static void setAutoPrintMode(int mode)
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        settingMgr.setValue("printer.autoprint", String.valueOf(mode));
	}
	
	/**
	 * Returns an empty string when no default bet string has been saved.
	 */
	public static String getDefaultBetString()
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        return settingMgr.getValue("default.betString", "");
	}

	public static void setDefaultBetString(String betString)
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        settingMgr.setValue("default.betString", betString);
	}

	/**
	 * Kept under its own key, separate from the plain default bet string.
	 */
	public static String getDefaultBetStringL3()
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        return settingMgr.getValue("default.betStringL3", "");
	}

	public static void setDefaultBetStringL3(String betString)
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        settingMgr.setValue("default.betStringL3", betString);
	}

	/**
	 * Returns an empty string until setLastBetString has stored a value.
	 */
	public static String getLastBetString()
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        return settingMgr.getValue("last.betString", "");
	}

	public static void setLastBetString(String betString)
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        settingMgr.setValue("last.betString", betString);
	}

	/**
	 * Stored under last.betStringClientID, next to the last bet string.
	 */
	public static String getLastBetClientID()
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        return settingMgr.getValue("last.betStringClientID", "");
	}

	public static void setLastBetClientID(String betString)
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        settingMgr.setValue("last.betStringClientID", betString);
	}

	/**
	 * Returns an empty string until setBetStringClip has stored a value.
	 */
	public static String getBetStringClip()
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        return settingMgr.getValue("betString.clip", "");
	}

	public static void setBetStringClip(String betString)
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        settingMgr.setValue("betString.clip", betString);
	}

	/**
	 * Stored username for the login form, empty if none has been saved.
	 */
	public static String getLoginUserName()
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        return settingMgr.getValue("login.username", "");
	}

	public static void setLoginUserName(String userName)
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        settingMgr.setValue("login.username", userName);
	}

	/**
	 * Saved login platform, separate from the in-memory platform field, and empty if none has been
	 * saved.
	 */
	public static String getLoginPlatform()
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        return settingMgr.getValue("login.platform", "");
	}

	public static void setLoginPlatform(String platform)
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        settingMgr.setValue("login.platform", platform);
	}

	/**
	 * Defaults to page 1 when nothing is stored; a non-numeric stored value makes parseInt throw.
	 */
	public static int getLastPageNo()
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        return Integer.parseInt(settingMgr.getValue("last.pageno", "1"));
	}
	
	public static void setLastPageNo(int pageNo)
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        settingMgr.setValue("last.pageno", String.valueOf(pageNo));
	}
	
	/**
	 * Stored as "1" or "0", and only 1 reads as true, so the default "0" gives false.
	 */
	public static boolean getRememberPassword()
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        int v = Integer.parseInt(settingMgr.getValue("remember.password", "0"));
        return (v == 1);
	}
	
	/**
	 * Converts the flag to 1 or 0 so getRememberPassword can parse it back.
	 */
	public static void setRememberPassword(boolean rmb)
	{
		int rp = rmb ? 1 : 0;
		
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        settingMgr.setValue("remember.password", String.valueOf(rp));
	}
	
	/**
	 * Returns the password exactly as stored, or an empty string if none has been saved.
	 */
	public static String getSavedPassword()
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        return settingMgr.getValue("saved.password", "");
	}

	public static void setSavedPassword(String password)
	{
        PersistentSettingManager settingMgr = new PersistentSettingManager();
        settingMgr.setValue("saved.password", password);
	}
	
}
