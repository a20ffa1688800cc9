/*
 * Entry point of the MIDlet. startApp keeps the running instance in a static field and copies the
 * ver, pin, showPin, configUrl, downloadUrl and jackpotUrl application properties into
 * SettingManager. It then hands the instance and display to StartApp, which picks the first
 * screen; pauseApp and destroyApp do nothing.
 */
package dralenix;

import dralenix.common.SettingManager;
import dralenix.common.StartApp;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet
{
    private Display display;
    
    public static MIDlet instance;

    public void startApp()
    {
        instance = this;
        display = Display.getDisplay(this);
        
        SettingManager.version = this.getAppProperty("ver");
        SettingManager.defaultPin = this.getAppProperty("pin");
        // showPin is true only when the property is exactly "1"; the property must be present,
        // because getAppProperty returns null otherwise.
        SettingManager.showPin = this.getAppProperty("showPin").equals("1");
        SettingManager.configUrl = this.getAppProperty("configUrl");
        SettingManager.downloadUrl = this.getAppProperty("downloadUrl");
        SettingManager.jackpotUrl = this.getAppProperty("jackpotUrl");

        StartApp sApp = new StartApp();
        sApp.start(instance, display);
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
    }

}
