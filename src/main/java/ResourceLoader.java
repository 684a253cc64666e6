import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;

/**
 * Loads the game's images and sounds off the UI thread, then hands the canvas over to state 5.
 */
final class ResourceLoader
  implements Runnable
{

  ResourceLoader(PenguinGameCanvas holder)
  {
    pBorder = holder;
  }

  public final void run()
  {
    try
    {
      // A null tileBackground marks assets as not loaded yet, so images are created only on the
      // first run. Later runs only reload the level.
      if(pBorder.tileBackground == null)
      {
        pBorder.tileBackground = Image.createImage("/res/bg0.png");
        pBorder.groundTile = Image.createImage("/res/bg1.png");
        // The background is offset by the ground tile's height, so the two layers stack without
        // overlap.
        pBorder.backgroundOffsetY = pBorder.groundTile.getHeight();
        pBorder.toggleOnImage = Image.createImage("/res/touchToStart.png");
        pBorder.toggleOffImage = Image.createImage("/res/touchToContinue.png");
        if(pBorder.pauseButton == null)
          pBorder.pauseButton = new Button(pBorder.canvasWidth - 34, 0, "/res/menu/homeIcon0.png", "/res/menu/homeIcon1.png");
        pBorder.trailImage = Image.createImage("/res/dot.png");
        pBorder.goalImage = Image.createImage("/res/player1.png");
        pBorder.player = new Sprite(Image.createImage("/res/player0.png"));
        pBorder.idleFrames = new Image[3];
        // Frame files are numbered from 0 up to the array length minus one. Changing an array size
        // needs a matching set of files.
        for(byte index = 0; index < pBorder.idleFrames.length; index++)
          pBorder.idleFrames[index] = Image.createImage((new StringBuffer()).append("/res/flying/").append(index).append(".png").toString());

        pBorder.launchFrames = new Image[7];
        for(byte index = 0; index < pBorder.launchFrames.length; index++)
          pBorder.launchFrames[index] = Image.createImage((new StringBuffer()).append("/res/relax0/").append(index).append(".png").toString());

        pBorder.wiggleFrames = new Image[3];
        for(byte index = 0; index < pBorder.wiggleFrames.length; index++)
          pBorder.wiggleFrames[index] = Image.createImage((new StringBuffer()).append("/res/relax1/").append(index).append(".png").toString());

        pBorder.stretchFrames = new Image[5];
        for(byte index = 0; index < pBorder.stretchFrames.length; index++)
          pBorder.stretchFrames[index] = Image.createImage((new StringBuffer()).append("/res/wakeup/").append(index).append(".png").toString());

        pBorder.landingFrames = new Image[3];
        for(byte index = 0; index < pBorder.landingFrames.length; index++)
          pBorder.landingFrames[index] = Image.createImage((new StringBuffer()).append("/res/landing/").append(index).append(".png").toString());

        pBorder.defeatFrames = new Image[19];
        for(byte index = 0; index < pBorder.defeatFrames.length; index++)
          pBorder.defeatFrames[index] = Image.createImage((new StringBuffer()).append("/res/happy/").append(index).append(".png").toString());

        pBorder.impactFrames = new Image[10];
        for(byte index = 0; index < pBorder.impactFrames.length; index++)
          pBorder.impactFrames[index] = Image.createImage((new StringBuffer()).append("/res/glare/").append(index).append(".png").toString());

        pBorder.hudImage = Image.createImage("/res/topband.png");
        pBorder.cloudImages = new Image[2];
        pBorder.cloudImages[0] = Image.createImage("/res/cloud0.png");
        pBorder.cloudImages[1] = Image.createImage("/res/cloud1.png");
        pBorder.platformImage = Image.createImage("/res/ice0.png");
        pBorder.platformImageAlt = Image.createImage("/res/ice1.png");
        // These sizes are static and shared by every canvas; they are read from the images, so
        // swapping an image changes layout metrics.
        PenguinGameCanvas.platformWidth = pBorder.platformImage.getWidth();
        PenguinGameCanvas.platformHeight = pBorder.platformImage.getHeight();
        PenguinGameCanvas.pillarSprites = new Sprite[2];
        PenguinGameCanvas.pillarWidths = new int[PenguinGameCanvas.pillarSprites.length];
        PenguinGameCanvas.reservedSizes = new int[PenguinGameCanvas.pillarSprites.length];
        for(byte index = 0; index < PenguinGameCanvas.pillarSprites.length; index++)
        {
          PenguinGameCanvas.pillarSprites[index] = new Sprite(Image.createImage((new StringBuffer()).append("/res/mount").append(index).append(".png").toString()));
          PenguinGameCanvas.pillarWidths[index] = PenguinGameCanvas.pillarSprites[index].getWidth();
          PenguinGameCanvas.reservedSizes[index] = PenguinGameCanvas.pillarSprites[index].getHeight();
        }

        PenguinGameCanvas.blockSprites = new Sprite[2];
        PenguinGameCanvas.blockWidths = new int[PenguinGameCanvas.blockSprites.length];
        PenguinGameCanvas.blockHeights = new int[PenguinGameCanvas.blockSprites.length];
        for(byte index = 0; index < PenguinGameCanvas.blockSprites.length; index++)
        {
          PenguinGameCanvas.blockSprites[index] = new Sprite(Image.createImage((new StringBuffer()).append("/res/piller").append(index).append(".png").toString()));
          PenguinGameCanvas.blockWidths[index] = PenguinGameCanvas.blockSprites[index].getWidth();
          PenguinGameCanvas.blockHeights[index] = PenguinGameCanvas.blockSprites[index].getHeight();
        }

        pBorder.hookSprites = new Sprite[2];
        pBorder.hookSprites[0] = new Sprite(Image.createImage("/res/ring0.png"));
        pBorder.hookSprites[1] = new Sprite(Image.createImage("/res/ring1.png"));
        pBorder.hazardImage = Image.createImage("/res/starSwitch.png");
        pBorder.gemImages = new Image[10];
        for(byte index = 0; index < pBorder.gemImages.length; index++)
          pBorder.gemImages[index] = Image.createImage((new StringBuffer()).append("/res/").append(index).append(".png").toString());

        pBorder.coinImage = Image.createImage("/res/starSnow.png");
        // The level is loaded only after all its images exist, because level setup may use them.
        if(pBorder.menuScreen.fromGame)
        {
          System.out.println("loading level:1");
          pBorder.loadLevel(pBorder.level);
        }
        // preload the sound players without starting them
        PenguinLoveMidlet midlet = pBorder.midlet;
        // Sound errors are caught on their own, so a failed sound still leaves the loaded images
        // in place.
        try
        {
          if(midlet.wrongPlayer == null)
          {
            midlet.wrongPlayer = Manager.createPlayer(midlet.getClass().getResourceAsStream("/res/sounds/Wrong-06.wav"), "audio/x-wav");
            if(midlet.wrongPlayer.getState() != 400)
            {
              midlet.wrongPlayer.realize();
              midlet.wrongPlayer.prefetch();
            }
          }
          if(midlet.beepPlayer == null)
          {
            midlet.beepPlayer = Manager.createPlayer(midlet.getClass().getResourceAsStream("/res/sounds/Beep-03.wav"), "audio/x-wav");
            if(midlet.beepPlayer.getState() != 400)
            {
              midlet.beepPlayer.realize();
              midlet.beepPlayer.prefetch();
            }
          }
          if(midlet.miscPlayer == null)
          {
            midlet.miscPlayer = Manager.createPlayer(midlet.getClass().getResourceAsStream("/res/sounds/Misc-06.wav"), "audio/x-wav");
            if(midlet.miscPlayer.getState() != 400)
            {
              midlet.miscPlayer.realize();
              midlet.miscPlayer.prefetch();
            }
          }
        }catch(Exception e){
          e.printStackTrace();
        }
      } else
      if(pBorder.menuScreen.fromGame)
        pBorder.loadLevel(pBorder.level);
    }catch(Exception e){
        // Any image or level failure skips the rest of loading, but the steps after this block
        // still run. A null tileBackground makes the next run load every image again.
        pBorder.tileBackground = null;
        e.printStackTrace();
        System.out.println("eeeeeeeeeeeeeeeee");
    }
    
    // The camera is updated after the level loads, so it follows the level's start position.
    pBorder.updateCamera();
    // Clearing the transition flag and timer last ensures the canvas never sees half-loaded assets
    // as ready.
    pBorder.transitioning = false;
    pBorder.stateTimer = 0;
    // The sprite is moved to the loaded player coordinates before the state switches, so the first
    // frame draws it in place.
    pBorder.player.setPosition(pBorder.playerX, pBorder.playerY);
    pBorder.state = 5;
  }

  private final PenguinGameCanvas pBorder;
}
