/*
 * Entry point of the game: on the first start it builds one PenguinGameCanvas, passing the static
 * instance, and on every start it makes that canvas the current screen. It also plays three short
 * WAV effects picked by an int code, and vibrates the device. Both depend on the menu's soundOn
 * and vibrateOn toggles. startApp must run before playSound or vibrate, because both read
 * gameScreen and vibrate reads display. The three Player fields are package-private so
 * ResourceLoader can create and prefetch them ahead of time.
 */
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public final class PenguinLoveMidlet extends MIDlet
{

  public PenguinLoveMidlet()
  {
    // Set before startApp, which hands this same object to the canvas.
    instance = this;
  }

  protected final void pauseApp()
  {
  }

  public final void startApp()
  {
    // The canvas is built only on the first start, so a start after a pause shows the existing
    // game instead of a new one.
    if(gameScreen == null)
      gameScreen = new PenguinGameCanvas(instance);
    display = Display.getDisplay(instance);
    display.setCurrent(gameScreen);
  }

  public final void destroyApp(boolean flag)
  {
  }

  /**
   * Code 0 vibrates and plays the wrong sound, 1 plays the beep at full volume, 2 plays the misc
   * sound, and any other code does nothing. Vibration comes before the sound check, so it still
   * happens with sound off, subject to its own toggle.
   */
  public final void playSound(int state)
  {
    
    if(state == 0)
      vibrate();
    if(!gameScreen.menuScreen.soundOn)
      return;
    // Any media failure, including a missing VolumeControl on the beep player, is swallowed and
    // that sound is simply not heard.
    try
    {
        switch(state)
        {
            case 0:
                // A newly created player is never STARTED, so the first call always realizes,
                // prefetches and starts it.
                if(wrongPlayer == null)
                {
                    wrongPlayer = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/Wrong-06.wav"), "audio/x-wav");
                    if(wrongPlayer.getState() != Player.STARTED)
                    {
                        wrongPlayer.realize();
                        wrongPlayer.prefetch();
                        wrongPlayer.start();
                    }
                } else
                {
                    // A clip that is still playing is left alone, so a repeat request during
                    // playback is dropped. Otherwise the player is torn down to its resources and
                    // prepared again before starting.
                    if(wrongPlayer.getState() != Player.STARTED)
                    {
                        wrongPlayer.stop();
                        wrongPlayer.deallocate();
                        wrongPlayer.realize();
                        wrongPlayer.prefetch();
                        wrongPlayer.start();
                    }
                }
                break;

            case 1:
                if(beepPlayer == null)
                {
                    beepPlayer = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/Beep-03.wav"), "audio/x-wav");
                    if(beepPlayer.getState() != Player.STARTED)
                    {
                        beepPlayer.realize();
                        beepPlayer.prefetch();
                        ((VolumeControl)beepPlayer.getControl("VolumeControl")).setLevel(100);
                        beepPlayer.start();
                    }
                } else
                {
                    if(beepPlayer.getState() != Player.STARTED)
                    {
                        beepPlayer.stop();
                        beepPlayer.deallocate();
                        beepPlayer.realize();
                        beepPlayer.prefetch();
                        ((VolumeControl)beepPlayer.getControl("VolumeControl")).setLevel(100);
                        beepPlayer.start();
                    }
                }
                break;

            case 2:
                if(miscPlayer == null)
                {
                    miscPlayer = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/Misc-06.wav"), "audio/x-wav");
                    if(miscPlayer.getState() != Player.STARTED)
                    {
                        miscPlayer.realize();
                        miscPlayer.prefetch();
                        miscPlayer.start();
                    }
                } else
                {
                    if(miscPlayer.getState() != Player.STARTED)
                    {
                        miscPlayer.stop();
                        miscPlayer.deallocate();
                        miscPlayer.realize();
                        miscPlayer.prefetch();
                        miscPlayer.start();
                    }
                }
                break;

            default:
                break;
        }
    }
    catch(Exception exception)
    {
    }
  }

  public final void vibrate()
  {
    // Shared by playSound code 0 and any other caller.
    if(!gameScreen.menuScreen.vibrateOn)
      return;
    try
    {
      display.vibrate(250);
    }
    catch(Exception e)
    {
      try
      {
        // Reached only if Display.vibrate throws. It falls back to the Nokia API with intensity
        // 100 for 1000 ms.
        DeviceControl.startVibra(100, 1000L);
      }
      catch(Exception ex){}
    }
  }

  private PenguinGameCanvas gameScreen;
  private Display display;
  Player wrongPlayer;
  Player beepPlayer;
  Player miscPlayer;
  static PenguinLoveMidlet instance;
}
