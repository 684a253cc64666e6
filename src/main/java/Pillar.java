import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A pillar placed in the world; every pillar of one type shares a single sprite in
 * PenguinGameCanvas.pillarSprites.
 */
public class Pillar {
	
		int x, y;
	    byte type;
	    int transform;

	    /**
	     * transform is a Sprite transform constant; it is applied again on every update and paint
	     * because the sprite is shared.
	     */
	    Pillar(int x, int y, byte type, int transform)
	    {
	        this.x = x;
	        this.y = y;
	        this.type = type;
	        this.transform = transform;
	    }

	    /**
	     * Visible when the camera is within one screen of the pillar's extent, taken from
	     * pillarWidths and pillarHeights for this type.
	     */
	    boolean isOnScreen()
	    {
	    	// Both bounds are inclusive. For example, a pillar at x=500 on a 400 px wide screen
	    	// counts as visible for cameraX from 100 up to 500 plus its width.
	    	if ( PenguinGameCanvas.cameraX >= x-PenguinGameCanvas.screenWidth &&
					 PenguinGameCanvas.cameraX <=x  +PenguinGameCanvas.pillarWidths[type] &&
					 PenguinGameCanvas.cameraY >=y - PenguinGameCanvas.screenHeight &&
					 PenguinGameCanvas.cameraY <= y+PenguinGameCanvas.pillarHeights[type])
	        {
	            return true;
	        }
	        return false;
	    }

	    void updatePosition()
	    {
	        // The shared sprite must be reset to TRANS_NONE before the transform is set, so the
	        // previous user's transform does not carry over.
	        PenguinGameCanvas.pillarSprites[type].setTransform(Sprite.TRANS_NONE);
	        PenguinGameCanvas.pillarSprites[type].setTransform(transform);
	        // updatePosition places the sprite 10 pixels lower than paint does.
	        PenguinGameCanvas.pillarSprites[type].setPosition(x, y+10);
	    }

	    void paint(Graphics g)
	    {
	        PenguinGameCanvas.pillarSprites[type].setTransform(Sprite.TRANS_NONE);
	        PenguinGameCanvas.pillarSprites[type].setTransform(transform);
	        PenguinGameCanvas.pillarSprites[type].setPosition(x, y);
	        // Another pillar of this type may have moved the shared sprite since it was last used,
	        // so the transform and position are set just before each paint.
	        PenguinGameCanvas.pillarSprites[type].paint(g);
	    }

}
