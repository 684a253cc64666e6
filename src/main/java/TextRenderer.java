import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Word-wrapping helpers. countLines mirrors the breaking logic of drawWrappedText, so the scroll
 * range matches what is drawn.
 */
public final class TextRenderer
{
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static int fontHeight;

    static
    {
    	// fontHeight is the line step used by the scroll logic; it must match font, which the help
    	// screen sets on the Graphics before drawing.
    	fontHeight = font.getHeight();
    }

    /**
     * Draw word wrapped text to the specified graphics context. The current
     * string rendering color of the Graphics context will be used.
     * @param source source text string to draw
     * @param g graphics context to render string to
     * @param x x coordinate to start text at
     * @param y y coordinate to start text at
     * @param maxWidth max width allowed
     * @param align valid alignment constraints for
     *              Graphics.drawSubstring; HCENTER or HCENTER|VCENTER
     *              centers each line within maxWidth
     */
    public static void drawWrappedText(String source, Graphics g, int x, int y, int maxWidth, int align)
    {
        // Drawing stops once a line starts below the clip area, so long text costs nothing off
        // screen.
        int clipY = g.getClipY(), clipH = g.getClipHeight();
        int start = 0, end = 0;
        Font font = g.getFont();
        while(source != null && source.length() > 0 && start < source.length())
        {
            int lastEnd = start;
            while(end < source.length())
            {
                int newSpace = end;
                end = source.indexOf(' ', lastEnd);
                if(end == -1)
                    end = source.length();

                // Only the text from the line start to the next space is searched, so a newline
                // breaks the line before that word.
                int newLine = source.substring(start, end).indexOf('\n');
                int spaceDetect = source.substring(start, end).indexOf(' ');

                // if there is a newline before the next word,
                // or if there is no newline and
                // this word goes over the line,
                // and this word had no space
                if(newLine != -1)
                {
                    end = start + newLine;
                    if(font.substringWidth(source, start, end - start) > maxWidth)
                        end = newSpace;
                    break;
                }
                else if(font.substringWidth(source, start, end - start) > maxWidth)
                {
                    if(spaceDetect != -1)
                    {
                        // go back to last space
                        end = newSpace;
                        break;
                    }
                    // A single word wider than maxWidth is cut: len grows until the prefix reaches
                    // maxWidth, then drops one character.
                    int len = 1;
                    while((font.substringWidth(source, start, len)) < maxWidth)
                        len++;
                    end = start + len - 1;
                    // Centred text is drawn TOP|LEFT at a computed x, because drawSubstring cannot
                    // take VCENTER.
                    if(align == (Graphics.HCENTER | Graphics.VCENTER) || align == Graphics.HCENTER)
										{
	                    g.drawSubstring(source, start, end - start, x + ((maxWidth - font.substringWidth(source, start, end - start)) >> 1), y, Graphics.TOP | Graphics.LEFT);
	                    align = Graphics.HCENTER;
										}
										else
										{
	                    g.drawSubstring(source, start, end - start, x, y, align);
										}
                    start = end;
                    y += font.getHeight();
                    lastEnd = end;
                    continue;
                }
                lastEnd = end + 1;
            }
            if(align == (Graphics.HCENTER | Graphics.VCENTER) || align == Graphics.HCENTER)
						{
	            g.drawSubstring(source, start, end - start, x + ((maxWidth - font.substringWidth(source, start, end - start)) >> 1), y, Graphics.TOP | Graphics.LEFT);
	            align = Graphics.HCENTER;
						}
						else
						{
	            g.drawSubstring(source, start, end - start, x, y, align);
						}
            // Skips the space or newline that ended the line.
            start = end + 1;
            y += font.getHeight();
            if(y > clipY + clipH)
                return;
        }

    }

		// similar to above but modified to just count the lines.  We
		// need this so scrolling method can still work.
		public static byte countLines(String source, Font font, int maxWidth)
		{
        byte lines = 0;
        int start = 0, end = 0;
        
         // Must break lines exactly as drawWrappedText does. The count is a byte, so text longer
         // than 127 lines overflows to negative.
         while(source != null && source.length() > 0 && start < source.length())
         {
            int lastEnd = start;
            while(end < source.length())
            {
                int newSpace = end;
                end = source.indexOf(' ', lastEnd);
                if(end == -1)
                    end = source.length();

                int newLine = source.substring(start, end).indexOf('\n');
                int spaceDetect = source.substring(start, end).indexOf(' ');

                // if there is a newline before the next word,
                // or if there is no newline and
                // this word goes over the line,
                // and this word had no space
                if(newLine != -1)
                {
                    end = start + newLine;
                    if(font.substringWidth(source, start, end - start) > maxWidth)
                        end = newSpace;
                    break;
                }
                else if(font.substringWidth(source, start, end - start) > maxWidth)
                {
                    if(spaceDetect != -1)
                    {
                        // go back to last space
                        end = newSpace;
                        break;
                    }
                    int len = 1;
                    while((font.substringWidth(source, start, len)) < maxWidth)
                        len++;
                    end = start + len - 1;
                    start = end;
                    lastEnd = end;
                    lines++;
                    continue;
                }
                lastEnd = end + 1;
            }
            lines++;
            start = end + 1;
          }

          return lines;
        }

} // end of class TextRenderer
