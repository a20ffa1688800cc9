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
        SettingManager.showPin = this.getAppProperty("showPin").equals("1") ? true : false;
        String configUrl = this.getAppProperty("configUrl");
        SettingManager.configUrl = configUrl;
        String downloadUrl = this.getAppProperty("downloadUrl");
        SettingManager.downloadUrl = downloadUrl;
        String jackpotUrl = this.getAppProperty("jackpotUrl");
        SettingManager.jackpotUrl = jackpotUrl;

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
