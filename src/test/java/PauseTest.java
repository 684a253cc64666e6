/*
 * Leaves level 1 through the pause button after taking a coin. Continue, in the top slot, must
 * then reload level 1 with the same score, player position and taken coin.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PauseTest extends GameHost
{
	@Test
	public void homeDuringPlayGoesToTheMenuAndContinueResumes()
	{
		playLevel(1);
		takeFirstCoin();
		int score = intField("score"), x = game.playerX, y = game.playerY;

		tap(game.pauseButton);
		waitForMainMenu();
		assertTrue("Continue is shown", menu.hasSave);
		assertEquals("Continue is the top entry", 55, menu.continueButton.y);

		tap(menu.continueButton);
		waitFor("the loading screen", () -> game.state == 5 && !game.transitioning);
		// A touch on the loading screen starts play, as startPlay does.
		tap(200, 120);
		waitFor("play", () -> game.state == 1);
		assertEquals(1, game.level);
		assertEquals(score, intField("score"));
		assertEquals(x, game.playerX);
		assertEquals(y, game.playerY);
		assertTrue("the coin stays taken", ((int[]) field("coinX"))[0] == -1);
	}
}
