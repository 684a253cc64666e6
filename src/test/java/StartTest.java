/*
 * Follows the start-up: the logo on white around ticks 30 to 36, the splash image after tick 45,
 * then the main menu near tick 60. By then the "setting" record holds sound on, vibrate on, best
 * score 0 and unlocked level 0.
 */
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends GameHost
{
	@Test
	public void logoThenSplashThenMainMenuWithTheSettingsRecordCreated() throws Exception
	{
		waitFor("the logo", () -> game.state == 0 && menu.screen == 0 && game.stateTimer >= 30 && game.stateTimer < 37);
		assertEquals("the logo is drawn on white", 0xffffff, screenPixel());
		waitFor("the splash", () -> game.stateTimer > 45);
		assertEquals(0, menu.screen);
		assertNotEquals("the splash image replaces the white", 0xffffff, screenPixel());

		waitFor("the main menu", () -> menu.screen == 1);
		assertTrue("the splash lasts about 60 ticks", game.stateTimer > 60 && game.stateTimer < 70);
		assertArrayEquals(new Object[] {true, true, 0, 0}, savedSettings());
	}

	/** The top left pixel of a frame painted the way the host paints the canvas. */
	private static int screenPixel()
	{
		Image frame = Image.createImage(400, 240);
		// Paints into an offscreen 400 by 240 image and reads its top left pixel without the alpha
		// byte.
		game.paint(frame.getGraphics());
		int[] rgb = new int[1];
		frame.getRGB(rgb, 0, 1, 0, 0, 1, 1);
		return rgb[0] & 0xffffff;
	}
}
