/*
 * Hides the canvas by making a plain Form current, first on the options screen and then during
 * play. On the options screen the tapped sound switch reaches the "setting" record, and the game
 * thread stays nearly idle while hidden. During play the game drops to the main menu and offers
 * Continue.
 */
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HiddenTest extends GameHost
{
	@Test
	public void hidingSavesTheSettingsOrSendsPlayToTheMenu() throws Exception
	{
		waitForMainMenu();
		tap(menu.optionButton);
		waitFor("the options screen", () -> menu.screen == 3);
		tap(menu.soundOnButton);
		hide();
		assertEquals("hidden on the options screen, the settings are saved", false, savedSettings()[0]);

		// the game loop sleeps while the canvas is hidden, rather than spinning until it shows
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		long id = ((Thread) field("gameThread")).getId();
		long cpu = threads.getThreadCpuTime(id);
		pause(1000);
		// 200000000 ns is 0.2 s of thread CPU time across the 1 s pause, so a loop that spins
		// without sleeping goes over this bound.
		assertTrue("the hidden loop idles", threads.getThreadCpuTime(id) - cpu < 200000000L);

		show();
		tap(menu.homeButton);
		playLevel(1);
		hide();
		assertEquals("hidden during play, the game goes to the menu", 0, game.state);
		assertEquals(1, menu.screen);
		assertTrue("with Continue", menu.hasSave);
		show();
		waitForMainMenu();
	}

	private static void hide()
	{
		Display.getDisplay(midlet).setCurrent(new Form("call"));
		waitFor("the canvas to hide", () -> !game.isShown());
		pause(100);
	}

	private static void show()
	{
		Display.getDisplay(midlet).setCurrent(game);
		waitFor("the canvas to show", () -> game.isShown());
	}
}
