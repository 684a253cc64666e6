/*
 * With level 9 unlocked, finishing level 10 shows the win screen and saves 10. Try Again then
 * starts level 1, whose second pillar sits at 400 - 96.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WinTest extends GameHost
{
	@Test
	public void theGoalOfLevelTenWinsAndTryAgainStartsLevelOne() throws Exception
	{
		waitForMainMenu();
		seedSettings(true, true, 0, 9);
		playLevel(10);
		placeNearGoal();
		waitFor("the win screen", () -> game.state == 4);
		assertTrue((Boolean) field("playerWon"));
		assertEquals(10, savedSettings()[3]);

		waitFor("the buttons", () -> game.stateTimer > 20);
		tap((Button) field("tryAgainButton"));
		startPlay(1);
		assertEquals(400 - 96, ((Pillar[]) field("pillars"))[1].x);
	}
}
