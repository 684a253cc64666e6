import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlayTest extends GameHost
{
	@Test
	public void aimJumpLandCollectAndReachTheGoal()
	{
		playLevel(1);

		Pillar[] pillars = (Pillar[]) field("pillars");
		int height = intField("playerHeight");
		int startX = game.playerX, startY = game.playerY;
		// The player's feet stand 10 px below the pillar's y, matching updatePosition's +10.
		assertEquals(pillars[0].y + 10 - height, startY);

		// coins add 100 and gems 500; one placement may pick up both
		int[] coinX = (int[]) field("coinX");
		int[] gemX = (int[]) field("gemX"), gemY = (int[]) field("gemY");
		takeFirstCoin();
		// Both arrays are counted because the coin's spot may also hold a gem.
		waitFor("the score to count 100 a coin", () -> intField("score") == 100 * taken(coinX) + 500 * taken(gemX));
		game.playerY = gemY[0];
		game.playerX = gemX[0];
		waitFor("the gem", () -> gemX[0] == -1);
		waitFor("the score to count 500 a gem", () -> intField("score") == 100 * taken(coinX) + 500);

		// a drag shorter than 4 px fires no aimed shot: the release hops straight up
		game.playerY = startY;
		game.playerX = startX;
		// A 2,1 drag is about 2.2 px long, under the 4 px needed for power.
		drag(200, 120, 202, 121);
		waitFor("the hop", () -> intField("phase") == 3);
		assertEquals(270, intField("launchAngle"));
		waitForStanding();
		assertEquals("back on the start pillar", startY, game.playerY);
		assertEquals(startX, game.playerX);

		// pulling back down and left aims up and right, with power
		game.pointerPressed(200, 120);
		// 10 left and 10 down gives a shot 10 right and 10 up, which is 315.
		game.pointerDragged(190, 130);
		assertEquals(315, intField("launchAngle"));
		assertTrue(intField("shotPower") > 0);
		game.pointerReleased(190, 130);
		waitFor("the jump to the right", () -> game.playerX > startX + 10);
		// The launch keeps the angle the drag set.
		assertEquals(315, intField("launchAngle"));
		waitForStanding();

		// a hop from above the platform lands on it
		ImageSprite platform = ((ImageSprite[]) field("platforms"))[0];
		game.playerY = platform.y - 60;
		game.playerX = platform.x + 20;
		tap(200, 120);
		waitFor("the hop", () -> intField("phase") == 3);
		waitForStanding();
		assertEquals(platform.y + 10 - height, game.playerY);
		assertEquals(platform.x + 20, game.playerX);

		placeNearGoal();
		waitFor("the goal sequence", () -> intField("playerAnim") == 6);
	}

	private static int taken(int[] xs)
	{
		int n = 0;
		// -1 marks a taken coin or gem.
		for (int x : xs)
			if (x == -1)
				n++;
		return n;
	}
}
