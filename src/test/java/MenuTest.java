/*
 * Walks the main menu's screens by touch and by key. Play, Options, Help and About each open their
 * screen, and Home brings the main menu back. Option toggles are written to the "setting" record
 * and read back from it. The help text's scroll stays within its bounds.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The main menu and its sub-screens; each test starts and ends on the main menu. */
public class MenuTest extends GameHost
{
	@Test
	public void mainMenuButtonsOpenTheirScreensAndHomeComesBack()
	{
		waitForMainMenu();
		assertFalse("no Continue before a game was left", menu.hasSave);
		// y 55 is the top slot, which Play takes when there is no Continue; the pause test finds
		// Continue there instead.
		assertEquals("Play is the top entry", 55, menu.playButton.y);

		tap(menu.playButton);
		waitFor("the level screen", () -> menu.screen == 6);
		tap(menu.homeButton);
		waitForMainMenu();

		tap(menu.optionButton);
		waitFor("the options screen", () -> menu.screen == 3);
		tap(menu.homeButton);
		waitForMainMenu();

		tap(menu.helpButton);
		waitFor("the help screen", () -> menu.screen == 4);
		tap(menu.homeButton);
		waitForMainMenu();
	}

	@Test
	public void optionsToggleByTouchAndAreSavedAndReadBack() throws Exception
	{
		waitForMainMenu();
		tap(menu.optionButton);
		waitFor("the options screen", () -> menu.screen == 3);
		boolean sound = menu.soundOn, vibrate = menu.vibrateOn;
		tap(menu.soundOnButton);
		tap(menu.vibrateOnButton);
		assertEquals(!sound, menu.soundOn);
		assertEquals(!vibrate, menu.vibrateOn);

		tap(menu.homeButton);
		waitForMainMenu();
		Object[] saved = savedSettings();
		assertEquals(!sound, saved[0]);
		assertEquals(!vibrate, saved[1]);

		// The record is rewritten while the menu is shown, and the asserts after opening the level
		// screen show the game reads it again there: best score 700, unlocked level 2.
		seedSettings(sound, vibrate, 700, 2);
		tap(menu.playButton);
		waitFor("the level screen", () -> menu.screen == 6);
		assertEquals(sound, menu.soundOn);
		assertEquals(vibrate, menu.vibrateOn);
		assertEquals(700, game.bestScore);
		assertEquals(2, game.unlockedLevel);
		tap(menu.homeButton);
		waitForMainMenu();
	}

	/**
	 * The help text is five lines of 15 px in this host, inside a 144 px box, so the code keeps
	 * scrolling off and the text stays at the top for drag and keys alike.
	 */
	@Test
	public void helpTextStaysBetweenItsTopAndItsEnd()
	{
		waitForMainMenu();
		tap(menu.helpButton);
		waitFor("the help screen", () -> menu.screen == 4);
		int top = menu.helpText.y;
		// end is how far labelY may move up: the text height, lines times font height, beyond the
		// box height, or zero when the text fits, as it does here.
		int end = top - Math.max(0, menu.helpLines * TextRenderer.fontHeight - menu.helpText.height);
		assertEquals(top, menu.helpText.labelY);

		for (int i = 0; i < 20; i++)
			key(Canvas.KEY_NUM8);
		assertEquals("key 8 stops at the end", end, menu.helpText.labelY);
		drag(200, 200, 200, 100);
		assertEquals("a drag up stops at the end", end, menu.helpText.labelY);
		drag(200, 100, 200, 230);
		assertEquals("a drag down stops at the top", top, menu.helpText.labelY);
		// One key 8 first, so the key 2 presses are checked right after a down key.
		key(Canvas.KEY_NUM8);
		for (int i = 0; i < 20; i++)
			key(Canvas.KEY_NUM2);
		assertEquals("key 2 stops at the top", top, menu.helpText.labelY);

		key(Canvas.KEY_POUND);
		waitForMainMenu();
	}

	@Test
	public void aboutOpensAndComesBack()
	{
		waitForMainMenu();
		tap(menu.aboutButton);
		waitFor("the about screen", () -> menu.screen == 5);
		tap(menu.homeButton);
		waitForMainMenu();
	}
}
