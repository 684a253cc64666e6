import javax.microedition.lcdui.Image;

/**
 * A single image placed at a world position, with vertical (minY, maxY) or horizontal (minX,
 * maxX) travel bounds used according to state.
 */
public final class ImageSprite {
	
		int x, y;
	    Image image;

	    byte state;
	    int minY;
	    int maxY;
	    int minX;
	    int maxX;

	    ImageSprite(int x, int y, Image image)
	    {
	        this.x = x;
	        this.y = y;
	        this.image = image;
	        this.state = -1;
	    }
	    
	    final void setState(byte state, int minY, int maxY)
	    {
	        this.state = state;
	        this.minY = minY;
	        this.maxY = maxY;
	    }

	    /**
	     * Setting an anchor always switches state to 2.
	     */
	    final void setAnchor(int minX, int maxX)
	    {
	        state = 2;
	        this.minX = minX;
	        this.maxX = maxX;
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
