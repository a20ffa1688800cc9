/*
 * Known server status codes and a lookup that turns a status into a message for the user.
 */
package dralenix.objects;

import dralenix.res.LocalizationSupport;
import dralenix.res.ServerMessageLocalizationSupport;

public class ReturnCodes {
	public static String Success = "S100";
	public static String Success_NeedChangePassword = "S106";
	public static String InvalidCatcha = "E100";
	public static String UnsupportedVersion = "E142";
	
	/**
	 * Tries the server-message table first. If that gives null or empty, it falls back to the
	 * localized unknown-error text. A non-empty status is put in front, e.g. a status like E999
	 * gives "E999 - " followed by that text.
	 */
	public static String getStatusMessage(String status){
		String statusMsg = ServerMessageLocalizationSupport.getMessage(status);
		if (statusMsg == null || statusMsg.equals("")){
			if(status != null &&  status.length() > 0){
				statusMsg = new StringBuffer().append(status).append(" - ").append(LocalizationSupport.getMessage("error.unknown")).toString();
			}
			else
				statusMsg= LocalizationSupport.getMessage("error.unknown");
		}
		return statusMsg;
	}
}
