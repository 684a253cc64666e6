/*
 * Draws strings of digits centred on x, using a small and a large digit strip image loaded once in
 * the constructor. Both draw methods crop the strip to one glyph at a time with a clip rectangle
 * and restore the caller's clip afterwards.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DigitRenderer {
	private Image smallDigitsImage, largeDigitsImage;
    private String digitChars;
    private static final byte[] smallDigitWidths = new byte[]{14, 9, 14, 13, 12, 12, 13, 11, 15, 14};
    private static final byte[] largeDigitWidths = new byte[]{18, 12, 18, 16, 15, 15, 16, 15, 18, 17};

	public DigitRenderer() {
		digitChars = "0123456789";
		try {
			smallDigitsImage = Image.createImage("/res/drawstring/numbers0.png" );
			largeDigitsImage = Image.createImage("/res/drawstring/numbers1.png" );
		} catch(Exception e){}
	}

	public final void drawSmallText(String t, Graphics g, int x, int y) {
        int clipX, clipY, clipW, clipH;
        byte i;
        int digitIdx;
        
        clipX = g.getClipX();
        clipY = g.getClipY();
        clipW = g.getClipWidth();
        clipH = g.getClipHeight();
        // Centres on an estimated 9 pixels per digit, not the real widths: for "42" x moves left
        // by 18 >> 1 = 9, though the glyphs span 26.
        x -= t.length() * 9 >> 1;
        
        for (i = 0 ; i < t.length() ; i++)
        {
            digitIdx = this.digitChars.indexOf((t.charAt(i)));
        	
        	// Characters that are not digits are skipped without moving x.
        	if (digitIdx >= 0)
            {
        		g.setClip(x, y, DigitRenderer.smallDigitWidths[digitIdx], 20);
        		// Shifting the strip left by one 15-pixel cell per digit value puts that digit's
        		// cell under the clip window.
        		g.drawImage(smallDigitsImage, x - digitIdx * 15, y, Graphics.TOP | Graphics.LEFT);
                x += DigitRenderer.smallDigitWidths[digitIdx];
            }
        }

        g.setClip(clipX, clipY, clipW, clipH);
	}
    
	public final void drawLargeText(String t, Graphics g, int x, int y) {        
        int clipX, clipY, clipW, clipH;
        byte i;
        int digitIdx;
        
        clipX = g.getClipX();
        clipY = g.getClipY();
        clipW = g.getClipWidth();
        clipH = g.getClipHeight();
        // Centres on 8 pixels per digit, since (length << 4) >> 1 is length * 8, so "42" moves
        // left by 16.
        x -= t.length() << 4 >> 1;
        
        for (i = 0 ; i < t.length(); i++)
        {
            digitIdx = this.digitChars.indexOf(t.charAt(i));
        	if (digitIdx >= 0)
            {
        		g.setClip(x, y, DigitRenderer.largeDigitWidths[digitIdx], 25);
        		g.drawImage(largeDigitsImage, x - digitIdx * 18, y, Graphics.TOP | Graphics.LEFT);
                x += DigitRenderer.largeDigitWidths[digitIdx];
            }
        }

        g.setClip(clipX, clipY, clipW, clipH);
	}
	
}
