/*
 * With an unlocked level of 1 seeded, the level screen ignores level 3's cell but loads level 2
 * from its cell.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LevelScreenTest extends GameHost
{
	@Test
	public void aLockedCellDoesNothingAndAnUnlockedCellStartsItsLevel() throws Exception
	{
		waitForMainMenu();
		seedSettings(true, true, 0, 1);
		tap(menu.playButton);
		waitFor("the level screen", () -> menu.screen == 6);

		tap(menu.levelButtons[0][2]);
		// The pause gives a wrongly accepted tap time to change screen before the check.
		pause(300);
		assertEquals("level 3 is locked", 6, menu.screen);
		assertEquals(0, game.state);

		tap(menu.levelButtons[0][1]);
		waitFor("level 2 to load", () -> game.state == 5 && !game.transitioning);
		assertEquals(2, game.level);
		assertEquals(632 - 96, ((Pillar[]) field("pillars"))[1].x);
	}
}
