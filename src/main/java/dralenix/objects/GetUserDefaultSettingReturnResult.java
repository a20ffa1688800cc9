/*
 * Reply carrying a UserDefaultSetting and a download URL string.
 */
package dralenix.objects;

public class GetUserDefaultSettingReturnResult extends ReturnResult{

    public String downloadUrl;
    public UserDefaultSetting userDefaultSetting;
	
}
