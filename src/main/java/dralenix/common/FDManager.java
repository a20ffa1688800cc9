/*
 * Each public method lays out its request as alternating key/value strings, lets post fill the
 * result's shared fields, and then copies typed fields out of the reply with opt reads and
 * defaults. InitUrl must set the static baseUrl before any call; until then the address is only
 * /api/{action}. A failed post hands back an empty JSONObject, so the typed readers run in every
 * case and leave their fields at their defaults. getCaptchaImage alone goes through getImageBinary
 * instead of post.
 */
package dralenix.common;

import dralenix.objects.BetReturnResult;
import dralenix.objects.CurrencyInfo;
import dralenix.objects.GetAccountTransferHistoryResult;
import dralenix.objects.GetDownlineDataForTransferResult;
import dralenix.objects.GetSecurityTokenReturnResult;
import dralenix.objects.GetUserDefaultSettingReturnResult;
import dralenix.objects.GetUserStatusReturnResult;
import dralenix.objects.KeyValuePair;
import dralenix.objects.MobileEditUserReturnResult;
import dralenix.objects.PlayerInfo;
import dralenix.objects.ProfileReturnResult;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.ReturnResult;
import dralenix.objects.SearchReceiptReturnResult;
import dralenix.objects.SecurityToken;
import dralenix.objects.UserAccountTransfer;
import dralenix.objects.UserAccountTransferHistory;
import dralenix.objects.UserDefaultSetting;
import dralenix.objects.VoidReturnResult;
import dralenix.org.json.me.JSONArray;
import dralenix.org.json.me.JSONObject;

import java.util.Vector;

/**
 * The server link: every call posts its parameters url-encoded to {configUrl}/api/{action} and
 * turns the JSON reply into the result class its caller expects. A code from the server travels
 * in "error" and becomes the result's status; a call that fails keeps its exception and an empty
 * status, so isSuccess() is false and no call throws.
 */
public class FDManager
{
	/**
	 * Shared by every call; empty until InitUrl runs.
	 */
	private static String baseUrl = "";

	public static void InitUrl(String url)
	{
		baseUrl = url;
	}

	/**
	 * Pairs are read two at a time, so a trailing key without a value is dropped; a null value is
	 * sent as an empty string, so {"id", null} sends id with an empty value.
	 */
	private static Vector params(String[] pairs)
	{
		Vector v = new Vector();
		for (int i = 0; i + 1 < pairs.length; i += 2)
		{
			v.addElement(new KeyValuePair(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]));
		}
		return v;
	}

	private static JSONObject post(String action, String[] pairs, ReturnResult result)
	{
		try
		{
			// Any failure here, whether a network error or a reply that JSONObject cannot parse,
			// lands in the catch below.
			String reply = HttpHelper.httpPost(baseUrl + "/api/" + action, HttpHelper.ContentTypeUrlEncoded, params(pairs));
			JSONObject json = new JSONObject(reply);
			result.init(json);
			// A non-empty error field replaces the status that init read.
			if (!CommonHelper.isStringNullOrEmpty(result.error))
			{
				result.status = result.error;
			}
			return json;
		}
		catch (Exception ex)
		{
			Logger.Log(ex);
			// Status is cleared so that isSuccess() fails, and the empty object lets the callers'
			// opt reads fall back to their defaults.
			result.exception = ex;
			result.status = "";
			return new JSONObject();
		}
	}

	/**
	 * Used for actions whose reply needs nothing beyond the shared result fields.
	 */
	private static ReturnResult call(String action, String[] pairs)
	{
		ReturnResult result = new ReturnResult();
		post(action, pairs, result);
		return result;
	}

	/**
	 * A missing array gives an empty Vector; each element supplies id, name and type.
	 */
	private static Vector toPlayers(JSONArray array)
	{
		Vector v = new Vector();
		for (int i = 0; array != null && i < array.length(); i++)
		{
			JSONObject o = array.optJSONObject(i);
			PlayerInfo pi = new PlayerInfo(o.optString("id"), o.optString("name"));
			pi.type = o.optString("type");
			v.addElement(pi);
		}
		return v;
	}

	/**
	 * A missing array gives an empty Vector; each element is added in its string form.
	 */
	private static Vector toStrings(JSONArray array)
	{
		Vector v = new Vector();
		for (int i = 0; array != null && i < array.length(); i++)
		{
			v.addElement(array.optString(i));
		}
		return v;
	}

	public static GetSecurityTokenReturnResult getSecurityToken(String userName, String password, String platform, String pin, String catchaId, String catcha, String version)
	{
		GetSecurityTokenReturnResult result = new GetSecurityTokenReturnResult();
		// The catchaId and catcha arguments are sent under the keys captchaId and captcha.
		JSONObject json = post("token", new String[]{"user", userName, "password", password, "platform", platform, "pin", pin,
				"captchaId", catchaId, "captcha", catcha, "ver", version}, result);
		SecurityToken token = new SecurityToken();
		// accessToken, tokenType and sessionID have a null default, so a missing key leaves them
		// null; the other token fields fall back to an empty string.
		token.accessToken = json.optString("access_token", null);
		token.tokenType = json.optString("token_type", null);
		token.clientID = json.optString("client_id");
		token.expires = json.optString("expires");
		token.expiresIn = json.optString("expires_in");
		token.issued = json.optString("issued");
		token.refreshToken = json.optString("refresh_token");
		token.token2 = json.optString("token2");
		token.sessionID = json.optString("session_id", null);
		result.securityToken = token;
		return result;
	}

	public static GetUserDefaultSettingReturnResult getDefaultSetting()
	{
		GetUserDefaultSettingReturnResult result = new GetUserDefaultSettingReturnResult();
		// Only the app version is sent; the reply carries the download address, the company data
		// and the agent, player and currency lists.
		JSONObject json = post("setting", new String[]{"ver", SettingManager.version}, result);
		result.downloadUrl = json.optString("downloadUrl");
		UserDefaultSetting uds = new UserDefaultSetting();
		uds.companyName = json.optString("companyName");
		uds.userType = json.optString("userType");
		uds.tickerMessage = json.optString("tickerMessage");
		uds.agentInfos = toPlayers(json.optJSONArray("agents"));
		uds.playerInfos = toPlayers(json.optJSONArray("players"));
		uds.currencyInfos = new Vector();
		JSONArray currencies = json.optJSONArray("currencies");
		for (int i = 0; currencies != null && i < currencies.length(); i++)
		{
			JSONObject o = currencies.optJSONObject(i);
			// A currency without an id gets 0.
			uds.currencyInfos.addElement(new CurrencyInfo(o.optInt("id", 0), o.optString("name")));
		}
		result.userDefaultSetting = uds;
		return result;
	}

	public static ReturnResult getCaptcha()
	{
		ReturnResult result = new ReturnResult();
		// result.id holds the reply's id, which is empty when the call failed.
		result.id = post("captcha", new String[]{}, result).optString("id");
		return result;
	}

	public static byte[] getCaptchaImage(String captchaId)
	{
		// Bypasses post, so no status or result object comes back, only the bytes; the id is
		// URL-encoded into the query.
		return HttpHelper.getImageBinary(baseUrl + "/captcha?id=" + HttpHelper.URLEncode(captchaId));
	}

	public static BetReturnResult bet(String playerId, String betString, String currency, String clientId)
	{
		BetReturnResult result = new BetReturnResult();
		JSONObject json = post("bet", new String[]{"player", playerId, "betString", betString, "currency", currency, "clientId", clientId}, result);
		result.id = json.optString("id");
		result.input = json.optString("input");
		result.output = json.optString("output");
		// pageno defaults to 1 and PhoneToSendSMS to false when the reply omits them.
		result.pageno = json.optInt("pageno", 1);
		result.curr = json.optString("curr");
		result.playerId = json.optString("playerId");
		result.PhoneToSendSMS = json.optBoolean("PhoneToSendSMS", false);
		return result;
	}

	public static SearchReceiptReturnResult searchReceipts(String playerId, String currencyCode, String betDate, String drawDate, int pageNo,
			String betNumber, int status, int skip, int maxRecords, String receiptNumber, String sortOrder)
	{
		SearchReceiptReturnResult result = new SearchReceiptReturnResult();
		// Numbers go out as decimal text, so pageNo 2 is sent as "2"; null strings are sent empty
		// by params.
		JSONObject json = post("receipts", new String[]{"player", playerId, "currency", currencyCode, "betDate", betDate, "drawDate", drawDate,
				"pageNo", String.valueOf(pageNo), "betNumber", betNumber, "status", String.valueOf(status), "skip", String.valueOf(skip),
				"max", String.valueOf(maxRecords), "receiptNo", receiptNumber, "sort", sortOrder}, result);
		result.total = json.optInt("total", 0);
		result.Receipts = new Vector();
		JSONArray receipts = json.optJSONArray("Receipts");
		for (int i = 0; receipts != null && i < receipts.length(); i++)
		{
			JSONObject o = receipts.optJSONObject(i);
			ReceiptInfo ri = new ReceiptInfo(o.optString("id"), o.optString("playerId"), o.optString("input"), o.optString("output"),
					o.optString("ref"), o.optString("curr"), o.optDouble("amount", 0), o.optInt("status", 1));
			ri.usePhoneSMS = o.optBoolean("usePhoneSMS", false);
			result.Receipts.addElement(ri);
		}
		return result;
	}

	public static VoidReturnResult voidReceipt(String receiptId)
	{
		VoidReturnResult result = new VoidReturnResult();
		JSONObject json = post("void", new String[]{"id", receiptId}, result);
		result.input = json.optString("input");
		result.playerId = json.optString("playerId");
		result.curr = json.optString("curr");
		return result;
	}

	public static ReturnResult appendRemarks(String phoneNumber, String receiptId)
	{
		return call("remarks", new String[]{"phone", phoneNumber, "id", receiptId});
	}

	public static ReturnResult sms(String phoneNumber, String content)
	{
		return call("sms", new String[]{"phone", phoneNumber, "content", content});
	}

	public static ReturnResult getDrawResults(String drawDate, String drawTypes)
	{
		return call("results", new String[]{"drawDate", drawDate, "drawTypes", drawTypes});
	}

	public static ReturnResult getWinningResults(String playerId, String drawDate, String currency, String betType)
	{
		return call("strike", new String[]{"player", playerId, "drawDate", drawDate, "currency", currency, "betType", betType});
	}

	public static ReturnResult getMobileWinLossDetail(String currency, String dateFrom, String dateTo)
	{
		return call("winloss", new String[]{"currency", currency, "dateFrom", dateFrom, "dateTo", dateTo});
	}

	public static ReturnResult getBetStatistic()
	{
		return call("statistic", new String[]{});
	}

	public static ProfileReturnResult getMobileProfile()
	{
		ProfileReturnResult result = new ProfileReturnResult();
		JSONObject json = post("profile", new String[]{}, result);
		// All balances default to 0 and IsOK to false, so a failed call reads as zero balances.
		result.Type = json.optString("Type");
		result.AccountBalance = json.optDouble("AccountBalance", 0);
		result.CreditBalance = json.optDouble("CreditBalance", 0);
		result.Credit = json.optDouble("Credit", 0);
		result.Outstanding = json.optDouble("Outstanding", 0);
		result.DownlineCredit = json.optDouble("DownlineCredit", 0);
		result.IsOK = json.optBoolean("IsOK", false);
		return result;
	}

	public static GetUserStatusReturnResult getUserStatus(String userId)
	{
		GetUserStatusReturnResult result = new GetUserStatusReturnResult();
		JSONObject json = post("status", new String[]{"userId", userId}, result);
		result.UserId = json.optString("UserId");
		// UserStatus defaults to 0.
		result.UserStatus = json.optInt("UserStatus", 0);
		return result;
	}

	public static ReturnResult updateStat(String userId, String action)
	{
		return call("status/update", new String[]{"userId", userId, "action", action});
	}

	public static ReturnResult changePassword(boolean isSelf, String userId, String currentPassword, String newPassword, String confirmPassword)
	{
		// isSelf is sent as "true" or "false".
		return call("password", new String[]{"isSelf", String.valueOf(isSelf), "userId", userId, "currentPassword", currentPassword,
				"newPassword", newPassword, "confirmPassword", confirmPassword});
	}

	public static GetDownlineDataForTransferResult getDownlineDataForTransfer()
	{
		GetDownlineDataForTransferResult result = new GetDownlineDataForTransferResult();
		JSONObject json = post("downline", new String[]{}, result);
		result.UserAccountTransfers = new Vector();
		JSONArray list = json.optJSONArray("UserAccountTransfers");
		for (int i = 0; list != null && i < list.length(); i++)
		{
			// Each entry becomes a UserAccountTransfer; its numbers default to 0.
			JSONObject o = list.optJSONObject(i);
			UserAccountTransfer uat = new UserAccountTransfer();
			uat.UserId = o.optString("UserId");
			uat.Balance = o.optDouble("Balance", 0);
			uat.PendingProcessingTransfer = o.optDouble("PendingProcessingTransfer", 0);
			uat.Outstanding = o.optDouble("Outstanding", 0);
			uat.UserType = o.optInt("UserType", 0);
			result.UserAccountTransfers.addElement(uat);
		}
		return result;
	}

	public static GetAccountTransferHistoryResult GetAccountTransferHistory(String userId)
	{
		GetAccountTransferHistoryResult result = new GetAccountTransferHistoryResult();
		JSONObject json = post("history", new String[]{"userId", userId}, result);
		result.History = new Vector();
		JSONArray list = json.optJSONArray("History");
		for (int i = 0; list != null && i < list.length(); i++)
		{
			// Dates stay as the server's text; amounts default to 0.
			JSONObject o = list.optJSONObject(i);
			UserAccountTransferHistory h = new UserAccountTransferHistory();
			h.ActionType = o.optString("ActionType");
			h.CreationDate = o.optString("CreationDate");
			h.AddedBalance = o.optDouble("AddedBalance", 0);
			h.Balance = o.optDouble("Balance", 0);
			h.Remarks = o.optString("Remarks");
			h.UserId = o.optString("UserId");
			h.GameId = o.optString("GameId");
			result.History.addElement(h);
		}
		return result;
	}

	public static MobileEditUserReturnResult getMobileUserEditModel(String userId)
	{
		MobileEditUserReturnResult result = new MobileEditUserReturnResult();
		JSONObject json = post("customization", new String[]{"userId", userId}, result);
		result.UserId = json.optString("UserId");
		result.FormatDrawTypeList = toStrings(json.optJSONArray("FormatDrawTypeList"));
		result.FormatBetSequenceList = toStrings(json.optJSONArray("FormatBetSequenceList"));
		result.SelectedFormatDrawType = json.optString("SelectedFormatDrawType");
		result.SelectedFormatBetSequence = json.optString("SelectedFormatBetSequence");
		result.FormatBox = json.optString("FormatBox");
		// BetMethodIsMultiply defaults to true, while the other flags read in this class
		// (PhoneToSendSMS, usePhoneSMS, IsOK) default to false.
		result.BetMethodIsMultiply = json.optBoolean("BetMethodIsMultiply", true);
		return result;
	}

	public static ReturnResult updateMobileUserFD(String userId, boolean isMultiply, String formatBox, String drawType, String betSequence)
	{
		// Booleans are sent as "true" or "false".
		return call("customization/save", new String[]{"userId", userId, "isMultiply", String.valueOf(isMultiply), "formatBox", formatBox,
				"drawType", drawType, "betSequence", betSequence});
	}
}
