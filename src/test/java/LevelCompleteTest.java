/*
 * Finishes level 1, then checks that Replay restarts it with score 0, three lives and fresh coins,
 * and that Next Level loads level 2.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LevelCompleteTest extends GameHost
{
	@Test
	public void replayReloadsTheLevelAndNextLevelLoadsTheNextOne() throws Exception
	{
		playLevel(1);
		takeFirstCoin();
		placeNearGoal();
		waitFor("the level complete screen", () -> game.state == 6);
		assertEquals(1, game.unlockedLevel);
		assertEquals(1, savedSettings()[3]);

		waitFor("the buttons", () -> game.stateTimer > 20);
		Button replay = (Button) field("replayButton");
		tap(replay);
		waitFor("play again", () -> game.state == 1);
		assertEquals(1, game.level);
		assertEquals(0, intField("score"));
		assertEquals(3, intField("lives"));
		assertEquals("a fresh set of coins", 54, ((int[]) field("coinX"))[0]);

		placeNearGoal();
		waitFor("the level complete screen", () -> game.state == 6);
		waitFor("the buttons", () -> game.stateTimer > 20);
		tap((Button) field("nextLevelButton"));
		waitFor("play on the next level", () -> game.state == 1);
		assertEquals(2, game.level);
		// Level 1 puts its second pillar at 400 - 96, so 632 - 96 shows the pillars were rebuilt
		// for level 2.
		assertEquals(632 - 96, ((Pillar[]) field("pillars"))[1].x);
	}
}
