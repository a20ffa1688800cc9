/*
 * Base for server replies: status code, message, error text, HTTP code and any caught exception;
 * subclasses add payload fields.
 */
package dralenix.objects;

import dralenix.org.json.me.JSONObject;

public class ReturnResult
{
    public ReturnResult()
    {
    }

    /**
     * id and error are set to empty strings.
     */
    public ReturnResult(String _status, String _message)
    {
        this("", _status, _message, "");
    }

    public ReturnResult(String _id, String _status, String _message, String _error)
    {
        id = _id;
        error = _error;
        message = _message;
        status = _status;
    }

    /**
     * Missing JSON keys become empty strings, so status is non-null after init; id is not read
     * here.
     */
    public void init(JSONObject json)
    {
    	error = json.optString("error", "");
    	message = json.optString("message", "");
    	status = json.optString("status", "");
    }
    
	/**
	 * True only for status S100; S106 does not count as success here and needs matches.
	 */
	public boolean isSuccess() {
		if(status != null && status.equals(ReturnCodes.Success))
			return true;
		else
			return false;
	}
	
	public boolean matches(String returnCode) {
		if(status != null && status.equals(returnCode))
			return true;
		else
			return false;
	}

    public String id;
    public String status;
    public String message;
    public String error;
    public int httpResponseCode;
    public Exception exception;
}
