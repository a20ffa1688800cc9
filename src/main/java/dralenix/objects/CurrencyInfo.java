/*
 * Pairs a numeric currency id with its display name.
 */
package dralenix.objects;

public class CurrencyInfo {
	public CurrencyInfo(int id, String name)
	{
		this.id = id;
		this.name = name;
	}
	
	public int id;
	public String name;
}
