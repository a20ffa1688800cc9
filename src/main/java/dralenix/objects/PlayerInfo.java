/*
 * Player id and name; the constructor leaves type unset.
 */
package dralenix.objects;

public class PlayerInfo {
	public PlayerInfo(String id, String name)
	{
		this.id = id;
		this.name = name;
	}
	
	public String id;
	public String name;
	public String type;
}
