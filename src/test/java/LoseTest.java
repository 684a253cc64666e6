/*
 * Loses level 1 by falling three times and checks that the score is kept and saved as the best.
 * Try Again then restarts with three lives and zero score. On the lose screen, the pause button
 * leads to the main menu with no Continue.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LoseTest extends GameHost
{
	@Test
	public void fallsCostLivesThenTryAgainOrGoHome() throws Exception
	{
		playLevel(1);
		takeFirstCoin();
		int score = intField("score");

		fallThreeTimes();
		assertFalse((Boolean) field("playerWon"));
		assertEquals("the better score is saved as the best", score, game.bestScore);
		assertEquals(score, savedSettings()[2]);

		waitFor("the buttons", () -> game.stateTimer > 20);
		tap((Button) field("tryAgainButton"));
		startPlay(1);
		assertEquals(3, intField("lives"));
		assertEquals(0, intField("score"));

		fallThreeTimes();
		waitFor("the buttons", () -> game.stateTimer > 20);
		tap(game.pauseButton);
		waitForMainMenu();
		assertFalse("no Continue after a lost game", menu.hasSave);
	}

	/** Hops from above the gap between the start pillar and the platform, until the lose screen. */
	private static void fallThreeTimes()
	{
		// Each pass sets the player at x 115, y 150 over the gap and hops. left is a separate
		// local because the lambda below can only capture an effectively final value, not the
		// changing loop variable.
		for (int lives = 3; lives > 0; lives--)
		{
			waitForStanding();
			game.playerY = 150;
			game.playerX = 115;
			tap(200, 120);
			int left = lives - 1;
			waitFor("a life lost", () -> intField("lives") == left);
			if (left > 0)
			{
				waitFor("the respawn", () -> !(Boolean) field("levelEnded"));
				assertEquals("back at the launch point", 115, game.playerX);
				assertEquals(150, game.playerY);
			}
		}
		waitFor("the lose screen", () -> game.state == 4);
	}
}
