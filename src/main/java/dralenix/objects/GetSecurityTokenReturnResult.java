/*
 * Reply that carries a SecurityToken along with the ReturnResult status fields.
 */
package dralenix.objects;

public class GetSecurityTokenReturnResult extends ReturnResult{
	
	public SecurityToken securityToken;
}
