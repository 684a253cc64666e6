/*
 * Draws a Pillar-like object using the shared per-type block sprites instead of the pillar
 * sprites. setTarget stores a vertical range and moves state from -1 to 1. isOnScreen tests the
 * camera against the block size tables. paint positions the shared sprite before drawing it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class AnimatedSprite extends Pillar {
	
		byte state =-1;
	    int minY;
	    int maxY;
	    
	    AnimatedSprite(int x, int y, byte blockId, int transform)
	    {
	        super(x, y, blockId, transform);
	    }

	    /**
	     * Stores the vertical travel bounds and sets state 1; state starts at -1.
	     */
	    final void setTarget(int minY, int maxY)
	    {
	        state = 1;
	        this.minY = minY;
	        this.maxY = maxY;
	    }

	    final boolean isOnScreen()
	    {
	        if (PenguinGameCanvas.cameraX >= x - PenguinGameCanvas.screenWidth && PenguinGameCanvas.cameraX <= x + PenguinGameCanvas.blockWidths[type]
	                                                                        && PenguinGameCanvas.cameraY >= y - PenguinGameCanvas.screenHeight && PenguinGameCanvas.cameraY <= y + PenguinGameCanvas.blockHeights[type])
	        {
	            return true;
	        }
	        return false;
	    }
	    final void updatePosition()
	    {
	        // Every block of this type uses the same Sprite, so it is reset to TRANS_NONE and then
	        // given this block's transform and position. Otherwise settings left by the previous
	        // block of the same type would carry over.
	        PenguinGameCanvas.blockSprites[type].setTransform(Sprite.TRANS_NONE);
	        PenguinGameCanvas.blockSprites[type].setTransform(transform);
	        PenguinGameCanvas.blockSprites[type].setPosition(x, y);
	    }

	    final void paint(Graphics g)
	    {
	        updatePosition();
	        PenguinGameCanvas.blockSprites[type].paint(g);
	    }
	    
}
