package dralenix.common;

import dralenix.objects.KeyValuePair;
import dralenix.org.json.me.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;

public class HttpHelper
{
	public static String ContentTypeJson = "application/json;charset=UTF-8";
	public static String ContentTypeUrlEncoded = "application/x-www-form-urlencoded";

	public static byte[] getImageBinary(String url)
	{
		// use generic connection and input stream in case we have no content
		// length
		ContentConnection connection = null;
		DataInputStream iStrm = null;
		ByteArrayOutputStream bStrm = null;
		byte[] imageData = null;
		try
		{
			connection = (ContentConnection) Connector.open(url);
			// open the input stream, get the amount of data
			iStrm = connection.openDataInputStream();
			int length = (int) connection.getLength();
			if (length != -1)
			{
				imageData = new byte[length];
				// read available data
				iStrm.readFully(imageData);
			}
			else
			// length not available...
			{
				int ch;
				bStrm = new ByteArrayOutputStream();
				while ((ch = iStrm.read()) != -1) bStrm.write(ch);
				imageData = bStrm.toByteArray();
			}
		}
		catch (Exception ex)
		{}
		finally
		{
			try
			{
				if (connection != null) connection.close();
				if (iStrm != null) iStrm.close();
				if (bStrm != null) bStrm.close();
			}
			catch (Exception ex)
			{}
		}
		return imageData;
	}

	public static String getParameterString(Vector paramlist)
	{
		StringBuffer sb = new StringBuffer();
		if (paramlist != null)
		{
			for (int i = 0; i < paramlist.size(); i++)
			{
				if (i > 0) sb.append("&");
				KeyValuePair kvp = (KeyValuePair) paramlist.elementAt(i);
				String str = kvp.key + "=" + URLEncode(kvp.value);
				sb.append(str);
			}
		}
		return sb.toString();
	}

	/**
	 * Encode a URL.
	 * 
	 * @param input
	 *            string that to be encoded.
	 * @return string after encode.
	 */
	public static String URLEncode(String input)
	{
		String ENCODE_NOT_REQUIRED_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_.~";

		StringBuffer encoded = new StringBuffer();

		// We traverse the complete string to determine each character and
		// add appropriate value to encodedString

		byte[] bytes;
		try
		{
			bytes = input.getBytes("UTF-8");
		}
		catch (java.io.UnsupportedEncodingException ex)
		{
			bytes = input.getBytes();
		}
		for (int i = 0; i < bytes.length; i++)
			{
				char ch = (char) (bytes[i] & 0xFF);

				if (ENCODE_NOT_REQUIRED_CHARS.indexOf(ch) != -1)
					{
						encoded.append(ch);
					}
				else
					// If the character is anything other than alphanumeric or one
					// of the special symbols mentioned above, we replace the
					// character by % followed by the hex value of each of its UTF-8 bytes

				{
					encoded.append('%');
					encoded.append(toHex(ch / 16));
					encoded.append(toHex(ch % 16));
				}
			}

		return encoded.toString();
	}

	/**
	 * Convert a byte to hex representation.
	 * 
	 * @param ch
	 *            byte that will to be real represented.
	 * @return byte after represent.
	 */
	private static char toHex(int ch)
	{
		return (char) (ch < 10 ? '0' + ch : 'A' + ch - 10);
	}

	public static String httpGet(String url) throws Exception
	{
		HttpConnection httpConn = null;
		DataInputStream is = null;
		OutputStream os = null;
		String content = null;
		try
		{
			httpConn = (HttpConnection) Connector.open(url);
			httpConn
					.setRequestProperty(
							"User-Agent",
							"Nokia6260s-1/2.0 (04.08) Profile/MIDP-2.1 Configuration/CLDC-1.1  UNTRUSTED/1.0");
			httpConn.setRequestProperty("Accept", "*/*");
			httpConn.setRequestProperty("Content-Type", "application/json");
			is = httpConn.openDataInputStream();
			// Length of content can be extracted from the headers:
			int length = (int) httpConn.getLength();
			if (length > 0)
			{
				int bytesread = 0, actual = 0;
				int bytestoread = length;
				byte[] data = new byte[bytestoread];
				while ((bytesread != bytestoread) && (actual != -1))
				{
					actual = is.read(data, bytesread, bytestoread - bytesread);
					bytesread += actual;
				}
				content = new String(data, "UTF-8");
			}
			else
			{
				// Alternative solution:
				int ch;
				ByteArrayOutputStream bStrm = new ByteArrayOutputStream();
				while ((ch = is.read()) != -1)
				{
					bStrm.write(ch);
				}
				content = new String(bStrm.toByteArray(), "UTF-8");
			}
		}
		catch (Exception ex)
		{
			Logger.Log(ex);
			throw ex;
		}
		finally
		{
			if (is != null) is.close();
			if (os != null) os.close();
			if (httpConn != null) httpConn.close();
		}
		return content;
	}

	public static String httpPost(String url, String contentType,
			Vector paramlist) throws Exception
	{
		String paramString = getParameterString(paramlist);
		return httpPost(url, contentType, paramString);
	}

	public static String httpPost(String url, String contentType)
			throws Exception
	{
		return httpPost(url, contentType, "");
	}

	public static String httpPost(String url, String contentType, String params)
			throws Exception
	{
		return httpPost(url, contentType, params, "");
	}

	public static String httpPost(String url, String contentType,
			String params, String urlEncodedParams) throws Exception
	{
		HttpConnection httpConn = null;
		DataInputStream is = null;
		OutputStream os = null;
		String content = null;
		try
		{
			httpConn = (HttpConnection) Connector.open(url);
			httpConn.setRequestMethod(HttpConnection.POST);
			httpConn.setRequestProperty("User-Agent",
					"Nokia6260s-1/2.0 (04.08) Profile/MIDP-2.1 Configuration/CLDC-1.1  UNTRUSTED/1.0");
			httpConn.setRequestProperty("accept", "*/*");

			httpConn.setRequestProperty("Content-Type", contentType);
			if (params == "")
			{
				httpConn.setRequestProperty("Content-length", "0");
			}
			else if (urlEncodedParams == "")
			{
				httpConn.setRequestProperty("Content-length", ""
						+ params.getBytes().length);
			}
			else
			{
				httpConn.setRequestProperty("Content-length", ""
						+ urlEncodedParams.getBytes().length);
			}
			// Host header is the config URL without its "http://" prefix
			httpConn.setRequestProperty("Host",
					SettingManager.configUrl.substring(7));

			if (SettingManager.token != null)
			{
				if (SettingManager.token.tokenType != null
						&& SettingManager.token.accessToken != null)
				{
					httpConn.setRequestProperty("Authorization",
							SettingManager.token.tokenType + " "
									+ SettingManager.token.accessToken);
				}
				if (SettingManager.token.sessionID != null)
				{
					httpConn.setRequestProperty("Cookie",
							SettingManager.token.sessionID);
				}
			}

			os = httpConn.openOutputStream();
			os.write(params.getBytes());

			httpConn.getResponseCode();
			is = httpConn.openDataInputStream();
			// Length of content can be extracted from the headers:
			int length = (int) httpConn.getLength();
			byte[] bs;
			if (length > 0)
			{
				bs = new byte[length];
				is.readFully(bs);
			}
			else
			{
				// no length: read until the server closes the stream
				int ch;
				ByteArrayOutputStream bStrm = new ByteArrayOutputStream();
				while ((ch = is.read()) != -1)
					bStrm.write(ch);
				bs = bStrm.toByteArray();
			}
			if (bs.length > 0)
			{
				content = new String(bs, "UTF-8");

				// wrap non-JSON replies into a JSON message object
				if (content.indexOf("{") < 0)
					content = new JSONObject().put("message", content).toString();
				else if (content.equals("{}"))
					content = "{\"message\":\"\"}";

				if (!content.substring(content.length() - 1, content.length())
						.equals("]"))
				{
					if (httpConn.getHeaderField("Set-Cookie") != null)
					{
						String cookie = httpConn.getHeaderField("Set-Cookie");
						int semicolon = cookie.indexOf(";");
						if (semicolon >= 0)
							cookie = cookie.substring(0, semicolon);
						content = content.substring(0, content.length() - 1)
								+ ",\"session_id\":\"" + cookie + "\"}";
					}
					// only a reply with a success status code is marked as a success
					if (httpConn.getResponseCode() == HttpConnection.HTTP_OK)
						content = content.substring(0, content.length() - 1)
								+ ",\"status\":\"S100\"}";
				}
			}
			else
			{
				content = "";
			}
		}
		catch (Exception ex)
		{
			Logger.Log(ex);
			throw ex;
		}
		finally
		{
			if (is != null) is.close();
			if (os != null) os.close();
			if (httpConn != null) httpConn.close();
		}
		return content;
	}

	static void printConnectionInformation(HttpConnection hc)
	{
	};
}
