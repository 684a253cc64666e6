/*
 * Loads every image and sprite the canvas draws and stores them directly in the canvas's fields.
 * Some of these, such as the platform, pillar and block sizes and sprites, go into static fields
 * shared through PenguinGameCanvas. When the menu says play comes from the game, it also loads the
 * current level and creates and prefetches the three sound players of PenguinLoveMidlet without
 * starting them. Once tileBackground is set, a later run skips all image loading and only reloads
 * the level. Whatever happened, run then updates the camera, clears the transition flag and timer,
 * places the player sprite and moves the canvas to state 5.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

final class ResourceLoader
  implements Runnable
{

  ResourceLoader(PenguinGameCanvas holder)
  {
    canvas = holder;
  }

  /**
   * Writes into the canvas as it goes, so the canvas reads half-filled fields if it looks before
   * state becomes 5.
   */
  public final void run()
  {
    try
    {
      // tileBackground serves as the loaded marker. It is assigned first, so a failure on any
      // later image resets it in the catch below, and the whole set loads again on the next run.
      if(canvas.tileBackground == null)
      {
        canvas.tileBackground = Image.createImage("/res/bg0.png");
        canvas.groundTile = Image.createImage("/res/bg1.png");
        canvas.backgroundOffsetY = canvas.groundTile.getHeight();
        canvas.touchToStartImage = Image.createImage("/res/touchToStart.png");
        canvas.touchToContinueImage = Image.createImage("/res/touchToContinue.png");
        // The pause button is placed 34 px in from the right edge at the top. For a 240 px wide
        // canvas that gives x = 206. It is kept across reloads.
        if(canvas.pauseButton == null)
          canvas.pauseButton = new Button(canvas.canvasWidth - 34, 0, "/res/menu/homeIcon0.png", "/res/menu/homeIcon1.png");
        canvas.trailImage = Image.createImage("/res/dot.png");
        canvas.goalImage = Image.createImage("/res/player1.png");
        canvas.player = new Sprite(Image.createImage("/res/player0.png"));
        canvas.flyingFrames = new Image[3];
        // Frame files are numbered from 0. For example, this loop loads /res/flying/0.png, 1.png
        // and 2.png. Byte counters are enough because the largest array here has 19 entries.
        for(byte index = 0; index < canvas.flyingFrames.length; index++)
          canvas.flyingFrames[index] = Image.createImage("/res/flying/" + index + ".png");

        canvas.relaxFrames = new Image[7];
        for(byte index = 0; index < canvas.relaxFrames.length; index++)
          canvas.relaxFrames[index] = Image.createImage("/res/relax0/" + index + ".png");

        canvas.wiggleFrames = new Image[3];
        for(byte index = 0; index < canvas.wiggleFrames.length; index++)
          canvas.wiggleFrames[index] = Image.createImage("/res/relax1/" + index + ".png");

        canvas.stretchFrames = new Image[5];
        for(byte index = 0; index < canvas.stretchFrames.length; index++)
          canvas.stretchFrames[index] = Image.createImage("/res/wakeup/" + index + ".png");

        canvas.landingFrames = new Image[3];
        for(byte index = 0; index < canvas.landingFrames.length; index++)
          canvas.landingFrames[index] = Image.createImage("/res/landing/" + index + ".png");

        // 19 frames, so index runs 0 to 18.
        canvas.happyFrames = new Image[19];
        for(byte index = 0; index < canvas.happyFrames.length; index++)
          canvas.happyFrames[index] = Image.createImage("/res/happy/" + index + ".png");

        canvas.impactFrames = new Image[10];
        for(byte index = 0; index < canvas.impactFrames.length; index++)
          canvas.impactFrames[index] = Image.createImage("/res/glare/" + index + ".png");

        canvas.hudImage = Image.createImage("/res/topband.png");
        canvas.cloudImages = new Image[2];
        canvas.cloudImages[0] = Image.createImage("/res/cloud0.png");
        canvas.cloudImages[1] = Image.createImage("/res/cloud1.png");
        canvas.platformImage = Image.createImage("/res/ice0.png");
        canvas.platformImageAlt = Image.createImage("/res/ice1.png");
        // Platform size is taken from ice0 only. platformImageAlt is not measured.
        PenguinGameCanvas.platformWidth = canvas.platformImage.getWidth();
        PenguinGameCanvas.platformHeight = canvas.platformImage.getHeight();
        // Each width and height array is sized from its sprite array, so the three stay parallel
        // by index.
        PenguinGameCanvas.pillarSprites = new Sprite[2];
        PenguinGameCanvas.pillarWidths = new int[PenguinGameCanvas.pillarSprites.length];
        PenguinGameCanvas.pillarHeights = new int[PenguinGameCanvas.pillarSprites.length];
        for(byte index = 0; index < PenguinGameCanvas.pillarSprites.length; index++)
        {
          PenguinGameCanvas.pillarSprites[index] = new Sprite(Image.createImage("/res/mount" + index + ".png"));
          PenguinGameCanvas.pillarWidths[index] = PenguinGameCanvas.pillarSprites[index].getWidth();
          PenguinGameCanvas.pillarHeights[index] = PenguinGameCanvas.pillarSprites[index].getHeight();
        }

        PenguinGameCanvas.blockSprites = new Sprite[2];
        PenguinGameCanvas.blockWidths = new int[PenguinGameCanvas.blockSprites.length];
        PenguinGameCanvas.blockHeights = new int[PenguinGameCanvas.blockSprites.length];
        for(byte index = 0; index < PenguinGameCanvas.blockSprites.length; index++)
        {
          // The file names use the spelling piller as written in the resources.
          PenguinGameCanvas.blockSprites[index] = new Sprite(Image.createImage("/res/piller" + index + ".png"));
          PenguinGameCanvas.blockWidths[index] = PenguinGameCanvas.blockSprites[index].getWidth();
          PenguinGameCanvas.blockHeights[index] = PenguinGameCanvas.blockSprites[index].getHeight();
        }

        canvas.hookSprites = new Sprite[2];
        canvas.hookSprites[0] = new Sprite(Image.createImage("/res/ring0.png"));
        canvas.hookSprites[1] = new Sprite(Image.createImage("/res/ring1.png"));
        canvas.hazardImage = Image.createImage("/res/starSwitch.png");
        // Gem images come straight from /res/0.png through /res/9.png.
        canvas.gemImages = new Image[10];
        for(byte index = 0; index < canvas.gemImages.length; index++)
          canvas.gemImages[index] = Image.createImage("/res/" + index + ".png");

        canvas.coinImage = Image.createImage("/res/starSnow.png");
        // The level loads only after every image above, and only when the menu flag says play
        // comes from the game.
        if(canvas.menuScreen.fromGame)
        {
          System.out.println("loading level:1");
          canvas.loadLevel(canvas.level);
        }
        // preload the sound players without starting them
        PenguinLoveMidlet midlet = canvas.midlet;
        // Sound setup has its own catch, so a sound failure is printed but does not reset
        // tileBackground. Once these players are non-null, playSound takes its restart branch
        // instead of creating them.
        try
        {
          if(midlet.wrongPlayer == null)
          {
            midlet.wrongPlayer = Manager.createPlayer(midlet.getClass().getResourceAsStream("/res/sounds/Wrong-06.wav"), "audio/x-wav");
            // A newly created player cannot be STARTED, so this check always passes here.
            if(midlet.wrongPlayer.getState() != Player.STARTED)
            {
              midlet.wrongPlayer.realize();
              midlet.wrongPlayer.prefetch();
            }
          }
          if(midlet.beepPlayer == null)
          {
            midlet.beepPlayer = Manager.createPlayer(midlet.getClass().getResourceAsStream("/res/sounds/Beep-03.wav"), "audio/x-wav");
            if(midlet.beepPlayer.getState() != Player.STARTED)
            {
              midlet.beepPlayer.realize();
              midlet.beepPlayer.prefetch();
            }
          }
          if(midlet.miscPlayer == null)
          {
            midlet.miscPlayer = Manager.createPlayer(midlet.getClass().getResourceAsStream("/res/sounds/Misc-06.wav"), "audio/x-wav");
            if(midlet.miscPlayer.getState() != Player.STARTED)
            {
              midlet.miscPlayer.realize();
              midlet.miscPlayer.prefetch();
            }
          }
        }catch(Exception e){
          e.printStackTrace();
        }
      } else
      if(canvas.menuScreen.fromGame)
        canvas.loadLevel(canvas.level);
    }catch(Exception e){
        // Any image or level failure skips the rest of loading, but the steps after this block
        // still run. A null tileBackground makes the next run load every image again.
        canvas.tileBackground = null;
        e.printStackTrace();
        System.out.println("eeeeeeeeeeeeeeeee");
    }
    
    // The camera is updated after any level load, so it uses the positions that load set.
    canvas.updateCamera();
    canvas.transitioning = false;
    canvas.stateTimer = 0;
    canvas.player.setPosition(canvas.playerX, canvas.playerY);
    // State 5 is set last, after the timer reset and the sprite placement.
    canvas.state = 5;
  }

  /**
   * Fixed at construction. Every field this loader fills belongs to this canvas or to
   * PenguinGameCanvas statics.
   */
  private final PenguinGameCanvas canvas;
}
