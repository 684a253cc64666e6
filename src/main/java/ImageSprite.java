import javax.microedition.lcdui.Image;

/**
 * A single image placed at a world position, with offset and anchor values used according to
 * state.
 */
public final class ImageSprite {
	
		int x, y;
	    Image image;

	    byte state;
	    int offsetX;
	    int offsetY;
	    int anchorX;
	    int anchorY;

	    ImageSprite(int x, int y, Image image)
	    {
	        this.x = x;
	        this.y = y;
	        this.image = image;
	        this.state = -1;
	    }
	    
	    final void setState(byte state, int x, int y)
	    {
	        this.state = state;
	        this.offsetX = x;
	        this.offsetY = y;
	    }

	    /**
	     * Setting an anchor always switches state to 2.
	     */
	    final void setAnchor(int x, int y)
	    {
	        state = 2;
	        anchorX = x;
	        anchorY = y;
	    }
	    
	    /**
	     * Visibility test against the camera, using platformWidth as the width and platformHeight
	     * as the height.
	     */
	    final boolean isOnScreen()
	    {
	        if (PenguinGameCanvas.cameraX >= x - PenguinGameCanvas.screenWidth && PenguinGameCanvas.cameraX <= x + PenguinGameCanvas.platformWidth && PenguinGameCanvas.cameraY >= y - PenguinGameCanvas.screenHeight && PenguinGameCanvas.cameraY <= y + PenguinGameCanvas.platformHeight)
	        {
	            return true;
	        }
	        return false;
	    }
}
