/*
 * Checks rules that need no played level. A Button's edges lie outside it, and a release away from
 * it is no click. TextRenderer.countLines agrees with the lines drawWrappedText inks. Finishing a
 * level below the unlocked one leaves the unlocked level as it was.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RulesTest extends GameHost
{
	@Test
	public void buttonBoundsAreExclusiveAndAReleaseOutsideIsNoClick()
	{
		Image face = Image.createImage(20, 10);
		// The face is 20 by 10, so at 100,50 the button covers 100 to 120 and 50 to 60. Presses on
		// those four edges fail; the inner corners 101,51 and 119,59 succeed.
		Button button = new Button(100, 50, face, face);
		assertFalse(button.handlePress(100, 55));
		assertFalse(button.handlePress(120, 55));
		assertFalse(button.handlePress(110, 50));
		assertFalse(button.handlePress(110, 60));

		assertTrue(button.handlePress(101, 51));
		assertFalse("released outside", button.handleRelease(130, 55));
		assertEquals(0, button.state);
		assertTrue(button.handlePress(119, 59));
		assertTrue("released inside", button.handleRelease(110, 55));
	}

	@Test
	public void countLinesMatchesTheLinesDrawnWrapped()
	{
		String[] texts = {
				"Drag your finger on screen to set the angle of the jump and let go.\n\nAvoid hurdles and earn points by collecting the snowflakes & gifts.",
				"short\nlines\n\nwith a gap",
				"Averyveryveryverylongwordthatdoesnotfitontoasinglelineofthebox and then some words"};
		for (String text : texts)
			assertEquals(text, TextRenderer.countLines(text, TextRenderer.font, 254), drawnLines(text, 254));
	}

	@Test
	public void completingALowerLevelKeepsTheUnlockedLevel() throws Exception
	{
		waitForMainMenu();
		seedSettings(true, true, 0, 3);
		playLevel(1);
		placeNearGoal();
		waitFor("the level complete screen", () -> game.state == 6);
		assertEquals(3, game.unlockedLevel);
		assertEquals(3, savedSettings()[3]);
	}

	/** Draws the text black on white and counts the line steps down to its lowest inked row. */
	private static int drawnLines(String text, int width)
	{
		Image page = Image.createImage(width, 600);
		Graphics g = page.getGraphics();
		g.setColor(0xffffff);
		g.fillRect(0, 0, width, 600);
		g.setColor(0);
		g.setFont(TextRenderer.font);
		TextRenderer.drawWrappedText(text, g, 0, 0, width, Graphics.HCENTER);
		int[] row = new int[width];
		int lowest = -1;
		for (int y = 0; y < 600; y++)
		{
			page.getRGB(row, 0, width, 0, y, width, 1);
			for (int rgb : row)
				if ((rgb & 0xffffff) != 0xffffff)
					lowest = y;
		}
		// The lowest inked row divided by the font height gives the last line's index. For
		// example, with 15 px lines, ink down to row 40 gives 40 / 15 + 1 = 3 lines.
		return lowest / TextRenderer.fontHeight + 1;
	}
}
