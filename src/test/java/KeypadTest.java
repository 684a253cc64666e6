/*
 * Plays through menus, a level and the level complete screen with keys alone. Keys 2 and 8 move
 * the menu selection, 5 picks an entry, and # goes back. Key 5 also starts a level and hops, and
 * the soft keys -6 and -7 choose replay and next level.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class KeypadTest extends GameHost
{
	@Test
	public void keysWorkTheMenusThePlayAndTheResultScreens()
	{
		waitForMainMenu();
		key(Canvas.KEY_NUM8);
		assertEquals("down from no selection is Play, the first entry", 1, menu.selection);
		// A tap where no button lies sets the selection to -1, so the next key starts again from
		// no selection.
		tap(10, 230);
		assertEquals(-1, menu.selection);
		key(Canvas.KEY_NUM2);
		assertEquals("up from no selection is Exit, the last entry", 5, menu.selection);
		// From Exit, two presses of 8 wrap past Play to the entry that key 5 opens as the options
		// screen.
		key(Canvas.KEY_NUM8);
		key(Canvas.KEY_NUM8);
		key(Canvas.KEY_NUM5);
		waitFor("the options screen", () -> menu.screen == 3);
		key(Canvas.KEY_POUND);
		waitForMainMenu();
		// Back on the main menu, key 2 lands on Play, whose screen is the level screen.
		key(Canvas.KEY_NUM2);
		key(Canvas.KEY_NUM5);
		waitFor("the level screen", () -> menu.screen == 6);

		key(Canvas.KEY_NUM5);
		waitFor("level 1 to load", () -> game.state == 5 && !game.transitioning);
		assertEquals("key 5 starts level 1 before any was played", 1, game.level);
		key(Canvas.KEY_NUM5);
		waitFor("play", () -> game.state == 1);

		int x = game.playerX, y = game.playerY;
		key(Canvas.KEY_NUM5);
		waitFor("the jump", () -> game.playerY < y - 5);
		assertEquals("straight up", 270, intField("launchAngle"));
		int power = intField("launchPower");
		assertTrue(power >= 2 && power <= 8);
		assertEquals(x, game.playerX);

		placeNearGoal();
		waitFor("the level complete screen", () -> game.state == 6 && game.stateTimer > 20);
		key(-6);
		waitFor("the replay", () -> game.state == 1);
		assertEquals(1, game.level);
		placeNearGoal();
		waitFor("the level complete screen", () -> game.state == 6 && game.stateTimer > 20);
		key(-7);
		waitFor("the next level", () -> game.state == 1);
		assertEquals(2, game.level);
	}
}
