/*
 * List display entry with an index, a type code, a title, an optional Image and an arbitrary tag.
 * The constructors that take text look the title up through LocalizationSupport and load the image
 * from a resource path. The other constructors take a title and image ready-made.
 */
package dralenix.objects;

import dralenix.common.Logger;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.Image;

public class ListItem {
	public int index, type;
    public String title;
    public Image image;
    public Object tag;
    public ListItem(int _index, int _type, String _locString, String _imagePath){
    	this(_index, _type, _locString, _imagePath, null);
    }

    public ListItem(int _index, int _type, String _locString, String _imagePath, Object _tag){
    	// An empty subtitle makes the six-argument constructor use the localized text unchanged.
    	this(_index, _type, _locString, "", _imagePath, _tag);
    }

    /**
     * Puts subtitle into the localized text at its first hyphen, e.g. "Bet-Slip" with subtitle "A"
     * gives "Bet - ASlip". Without a hyphen, " - " and the subtitle are added at the end.
     */
    public ListItem(int _index, int _type, String _locString, String subtitle, String _imagePath, Object _tag)
    {
    	index = _index;
    	type = _type;
    	tag = _tag;
    	try{
    		String localizedMessage = LocalizationSupport.getMessage(_locString);

    		if(subtitle != null && subtitle.length() > 0)
    		{
    			int strIndex = localizedMessage.indexOf("-");
	    		if(strIndex > -1)
	    		{
					String tmp1 = localizedMessage.substring(0, strIndex);
					String tmp2 = localizedMessage.substring(strIndex+1);
					
	    			title = new StringBuffer()
	    					.append(tmp1)
	    					.append(" - ")
	    					.append(subtitle)
	    					.append(tmp2).toString();
	    		}
	    		else
	    			title = new StringBuffer()
	    					.append(localizedMessage)
	    					.append(" - ")
	    				.append(subtitle).toString();
    		}
    		else
    			title = localizedMessage;
    		if(_imagePath != null && _imagePath.length() > 0)
    		    image = Image.createImage(_imagePath);
    	}catch (Exception ex) {
    		// A failed lookup or image load is only logged, so title or image may stay null.
    		Logger.Log(ex);
		}
    }

    public ListItem(int _index, int _type, String _title, Image _image, Object _tag){
    	this.index = _index;
    	this.type = _type;
    	this.tag = _tag;
    	this.image = _image;
    	this.title = _title;
    }

    /**
     * With this constructor, type stays 0 and image stays null.
     */
    public ListItem(int _index, String _title, Object _tag){
    	this.index = _index;
    	this.title = _title;
    	this.tag = _tag;
    }
}
