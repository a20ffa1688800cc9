/*
 * Holds a device's address and name, both set at construction.
 */
package dralenix.objects;

public class DeviceInfo {
	public DeviceInfo(String address, String name)
	{
		this.address = address;
		this.name = name;
	}
	
	public String address;
	public String name;
}
