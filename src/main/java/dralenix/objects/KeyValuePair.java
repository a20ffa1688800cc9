/*
 * Simple string key/value holder with an optional integer Id.
 */
package dralenix.objects;

public class KeyValuePair {
    public KeyValuePair(String _key, String _value){
    	key = _key;
    	value = _value;
    }
    /**
     * Id stays 0 unless this constructor is used.
     */
    public KeyValuePair(int _id, String _key, String _value){
    	this(_key, _value);
    	Id = _id;
    }
    public String key;
    public String value;
    public int Id;
}
