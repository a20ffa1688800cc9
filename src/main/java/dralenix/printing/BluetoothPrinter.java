/*
 * Sends text to a Bluetooth serial printer. The int overload maps a size code to control bytes
 * from FontSetting and passes them to the byte overload. That overload opens the link, writes a
 * fixed prefix, the control bytes and then the padded text, and closes the link. Each call opens
 * and closes its own connection, so nothing is held between prints.
 */
package dralenix.printing;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class BluetoothPrinter {
    
    public final static String LINE_FEED = "\n";        
    
    /**
     * Print the content to the bluetooth printer
     * using the given format control bytes
     * @return true if the content was sent, false on any error
     */
    public static boolean Print(String bluetoothAddress, String content, byte[] formatControl)
    {
        StreamConnection connection = null;
        OutputStream outputStream = null;
        try 
        {
            // The address is used as given and always joined to channel 1, with authentication and
            // encryption switched off.
            String url="btspp://" + bluetoothAddress + ":1" + ";authenticate=false;encrypt=false;master=false";
            connection = (StreamConnection) Connector.open(url);
            outputStream = connection.openOutputStream();
            
            byte[] data = {'\u001B', '@' };
            outputStream.write(data);
            
            outputStream.write(formatControl);
            // The text is framed by line feeds and followed by two lines that each hold a single
            // space.
            content = new StringBuffer()
            .append(LINE_FEED)
            .append(content)
            .append(LINE_FEED)
            .append(" ")
            .append(LINE_FEED)
            .append(" ")
            .append(LINE_FEED)
            .toString();
            // getBytes uses the platform default encoding, so characters outside it may not print
            // as written.
            outputStream.write(content.getBytes());            
            outputStream.close();
            // the link stays taken until the connection itself is closed
            connection.close();
        } 
        catch (Exception e) 
        {
            // a failed write still gives the link back
            try
            {
                if (outputStream != null) outputStream.close();
                if (connection != null) connection.close();
            }
            catch (Exception ex)
            {}
            return false;
        }
        return true;        
    }
    
    public static boolean Print(String bluetoothAddress, String content, int fontSize)
    {        
        byte[] sel = null;
        // Codes 0 and 9 both pick the default bytes, 1 picks medium and 2 picks large; any other
        // value, negative ones included, falls to small.
        switch(fontSize)
        {
            case 0:
                sel = FontSetting.GetDefaultFont().GetDefaultControlCharacters();
                break;
            case 1:
                sel = FontSetting.GetMediumFont().GetControlCharacters();
                break;
            case 2:
                sel = FontSetting.GetLargeFont().GetControlCharacters();
                break;
            case 9:
                sel = FontSetting.GetDefaultFont().GetDefaultControlCharacters();
                break;
            default:
                sel = FontSetting.GetSmallFont().GetControlCharacters();
        }
        return Print(bluetoothAddress, content, sel);
    }
}
