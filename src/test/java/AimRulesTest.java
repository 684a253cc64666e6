import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The aim angle and power that a drag sets, and the launch that the release makes of them. */
public class AimRulesTest extends GameHost
{
	@Test
	public void aimAngleAndPowerFromADrag()
	{
		playLevel(1);
		// the shot runs from the drag point back to the press point
		assertEquals("pulled left, aims right", 0, aim(150, 120));
		assertEquals("pulled right, aims left", 180, aim(250, 120));
		assertEquals("pulled down, aims up", 270, aim(200, 170));
		assertEquals("pulled down and right, aims up and left", 225, aim(250, 170));
		assertEquals("pulled up, aims down", 90, aim(200, 70));
		// From 140,150 back to 200,120 is 60 right and 30 up, which is atan(0.5) = 26.6 degrees
		// and gives 360 - 27 = 333.
		assertEquals("a 1:2 slope rounds up to the next whole degree, 27 above right", 333, aim(140, 150));

		// A drag to 197 is 3 px long and a drag to 196 is 4 px.
		aim(197, 120);
		assertEquals("under 4 px there is no power", 0, intField("shotPower"));
		aim(196, 120);
		assertEquals("4 and 5 px keep their length", 4, intField("shotPower"));
		// This is a 20 px drag, so 2 to 4 plus 2.
		aim(180, 120);
		int power = intField("shotPower");
		assertTrue("longer drags get 2 to 4 plus a tenth of the length", power >= 4 && power <= 6);
		aim(100, 120);
		assertEquals("and at most 8", 8, intField("shotPower"));

		// a shot aimed into the lower half is turned into a shallow upward one, power at least 5
		launch(200, 116);
		assertEquals(350, intField("launchAngle"));
		assertEquals(5, intField("launchPower"));
		launch(204, 116);
		assertEquals(185, intField("launchAngle"));
		assertEquals(5, intField("launchPower"));
	}

	/** Presses at 200,120 and drags to the point given; returns the launch angle it sets. */
	private static int aim(int x, int y)
	{
		// There is no release, so nothing is launched, and each call starts a fresh press.
		game.pointerPressed(200, 120);
		game.pointerDragged(x, y);
		return intField("launchAngle");
	}

	private static void launch(int x, int y)
	{
		waitForStanding();
		drag(200, 120, x, y);
		waitFor("the launch", () -> intField("phase") == 3);
	}
}
