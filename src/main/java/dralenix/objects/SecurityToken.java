/*
 * Token data held as strings: access and refresh tokens, expiry and issue times, and a session id.
 */
package dralenix.objects;

public class SecurityToken {
	public String accessToken;
	public String clientID;
	public String expires;
	public String expiresIn;
	public String issued;
	public String refreshToken;
	public String token2;
	public String tokenType;
	public String sessionID;
}
