/*
 * Checks that tapping the main menu's Exit button makes the host stop treating this MIDlet as its
 * current one.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;

public class ExitTest extends GameHost
{
	@Test
	public void theExitButtonEndsTheMidlet()
	{
		waitForMainMenu();
		assertEquals(midlet, MIDletBridge.getCurrentMIDlet());
		tap(menu.exitButton);
		waitFor("the host to take the MIDlet down", () -> MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
