/*
 * Chooses the first screen and starts a background check of the user's default settings. start
 * shows LoginForm when no token is held, otherwise MainFunctionForm, and starts the checker thread
 * only once per process because the thread field is static. The thread sleeps checkInterval
 * milliseconds, then calls getDefaultSetting, which asks FDManager only while a token exists and
 * startChecking is true. An UnsupportedVersion status marks the app expired and shows the update
 * prompt; success clears that flag and refreshes the ListForm ticker.
 */
package dralenix.common;

import com.jmobilecore.ui.core.ScreenCanvas;

import dralenix.forms.ListForm;
import dralenix.forms.LoginForm;
import dralenix.forms.MainFunctionForm;
import dralenix.objects.GetUserDefaultSettingReturnResult;
import dralenix.objects.ReturnCodes;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class StartApp 
{
   public static LoginForm loginForm;
   public static MIDlet instance;
   public static boolean forceCheckSession = false;
   /**
    * Starts false, so the checker does nothing until some other code sets it to true.
    */
   public static boolean startChecking = false;
   /** How often, in milliseconds, the logged-in user's default settings are checked again. */
   public static long checkInterval = 60000;
   private static Thread checker = null;
   private Display display;
   
   public void start(MIDlet startInstance, Display startDisplay)
   {
      instance = startInstance;
      display = startDisplay;
      if (SettingManager.token == null)
      {
    	  loginForm = new LoginForm(instance, display, null, false);
          // init shows the form; showing it twice leaves it without focus in MicroEmulator
          loginForm.init();
      }
      else
      {
    	  MainFunctionForm mf = new MainFunctionForm(instance, display);
    	  display.setCurrent(mf);
      }
      if (checker == null)
      {
         // The thread loops forever and keeps this StartApp, so later start calls do not change
         // the display it uses for prompts.
         checker = new Thread()
         {
            public void run()
            {
               while (true)
               {
                  try
                  {
                     Thread.sleep(checkInterval);
                  }
                  catch (InterruptedException ex)
                  {
                  }
                  // An interrupted sleep only leads to an earlier check.
                  getDefaultSetting();
               }
            }
         };
         checker.start();
      }
   }
   
   public void getDefaultSetting()
   {
     if (SettingManager.token!=null && startChecking)
     {
       // Any exception from the request is swallowed, so one failed check does not end the checker
       // loop.
       try
       {
          if (SettingManager.token != null && startChecking)
          {
             GetUserDefaultSettingReturnResult result = FDManager.getDefaultSetting();
             if (result != null)
             {
               if (!result.isSuccess())
               { 
                 // Other failure statuses are ignored and leave expired as it was.
                 if (result.status.equals(ReturnCodes.UnsupportedVersion))
                 {
                    SettingManager.expired = true;
                    Displayable currentView = display.getCurrent();
                    // The update prompt is shown only over a list form, screen canvas or form; any
                    // other screen just gets the expired flag.
                    if (display!=null && currentView != null && (currentView instanceof ListForm || currentView instanceof ScreenCanvas || currentView instanceof Form))
                      CommonHelper.showSystemUpdateConfirmation(instance, display, currentView);
                    
                 }
               }
               else
               {
                  SettingManager.expired = false;
                  if (ListForm.instance != null)
                    ListForm.instance.UpdateTicker(result.userDefaultSetting.tickerMessage);
               }
             } 
          }        
       } 
       catch (Exception ex)
       {
    	   
       }
     } 
     
   }
}
