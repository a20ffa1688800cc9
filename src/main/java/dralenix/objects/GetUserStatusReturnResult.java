/*
 * Reply reporting a user id together with an integer status code.
 */
package dralenix.objects;

public class GetUserStatusReturnResult extends ReturnResult{

    public String UserId;
	public int UserStatus; 
}
