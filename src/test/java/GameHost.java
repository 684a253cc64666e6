import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the MIDlet in MicroEmulator's headless runner (in-memory record stores, 400x240 screen)
 * the way the host does, and drives its canvas through the calls the host makes. Surefire gives
 * every test class a JVM of its own, so each class plays one fresh game.
 */
public abstract class GameHost
{
	static PenguinLoveMidlet midlet;
	static PenguinGameCanvas game;
	static MenuScreen menu;

	@BeforeClass
	public static void startHost() throws Exception
	{
		// The test reads PenguinLoveMidlet.instance and other statics directly, which only works
		// if the MIDlet's classes are the ones the test itself loaded.
		Thread host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "400", "240", "PenguinLoveMidlet"}));
		// Headless.main keeps running, so a daemon thread lets the JVM exit once the tests end.
		host.setDaemon(true);
		host.start();
		// Display.getDisplay is asked only once startApp has made the display, so the test never
		// makes a second one while the MIDlet starts.
		waitFor("the canvas to be shown", () -> PenguinLoveMidlet.instance != null
				&& MIDletBridge.getMIDletAccess(PenguinLoveMidlet.instance).getDisplayAccess() != null
				&& Display.getDisplay(PenguinLoveMidlet.instance).getCurrent() instanceof PenguinGameCanvas);
		midlet = PenguinLoveMidlet.instance;
		game = (PenguinGameCanvas) Display.getDisplay(midlet).getCurrent();
		menu = game.menuScreen;
	}

	static void waitFor(String what, BooleanSupplier condition)
	{
		// Every wait gives up after 15 seconds and names what it waited for. It polls every 10 ms.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			pause(10);
		}
	}

	static void pause(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			// The interrupt is rethrown unchecked, so the many callers need not declare it.
			throw new RuntimeException(e);
		}
	}

	static void waitForMainMenu()
	{
		// This also waits for the transition to end, so the taps that follow reach the settled
		// menu.
		waitFor("the main menu", () -> game.state == 0 && menu.screen == 1 && !game.transitioning);
	}

	static void tap(int x, int y)
	{
		// A release at the press point with no drag between them counts as a click.
		game.pointerPressed(x, y);
		game.pointerReleased(x, y);
	}

	static void tap(Button button)
	{
		tap(button.x + button.width / 2, button.y + button.height / 2);
	}

	static void drag(int fromX, int fromY, int toX, int toY)
	{
		game.pointerPressed(fromX, fromY);
		// A single drag event jumps straight to the end point.
		game.pointerDragged(toX, toY);
		game.pointerReleased(toX, toY);
	}

	/** Presses a key, holds it until the game loop has taken it (or two frames pass), then lets go. */
	static void key(int keyCode)
	{
		game.keyPressed(keyCode);
		long end = System.currentTimeMillis() + 200;
		while (game.pendingKey != 0 && System.currentTimeMillis() < end)
			pause(5);
		game.keyReleased(keyCode);
	}

	/** From the main menu, through Play and a level cell, to play on that level. */
	static void playLevel(int level)
	{
		waitForMainMenu();
		tap(menu.playButton);
		waitFor("the level screen", () -> menu.screen == 6);
		// Five cells per row: levels 1 to 5 fill row 0 and 6 to 10 fill row 1, so level 7 is
		// [1][1].
		tap(menu.levelButtons[(level - 1) / 5][(level - 1) % 5]);
		startPlay(level);
	}

	/** Waits for the loading screen of the level and touches it to start play. */
	static void startPlay(int level)
	{
		waitFor("level " + level + " to load", () -> game.state == 5 && !game.transitioning && game.level == level);
		tap(200, 120);
		waitFor("play", () -> game.state == 1);
	}

	/** Waits until the player stands, done with any jump, landing or respawn. */
	static void waitForStanding()
	{
		waitFor("the player to stand", () -> intField("phase") == 0 && intField("launchPower") == 0 && intField("playerAnim") < 5
				&& !(Boolean) field("levelEnded"));
	}

	/** Puts the player on the level's first coin and waits for it to be taken. */
	static void takeFirstCoin()
	{
		// This is the canvas's live array; the game writes -1 into a taken coin's x, which the
		// wait below watches.
		int[] coinX = (int[]) field("coinX");
		game.playerY = ((int[]) field("coinY"))[0];
		game.playerX = coinX[0];
		waitFor("the coin", () -> coinX[0] == -1);
	}

	/** Puts the player on the goal pillar just left of the goal, from where the game walks on. */
	static void placeNearGoal()
	{
		waitForStanding();
		game.playerY = intField("goalY");
		// The player's right edge ends up 4 px short of goalX.
		game.playerX = intField("goalX") - intField("playerWidth") - 4;
	}

	static int intField(String name)
	{
		// Number covers byte, short and int fields alike.
		return ((Number) field(name)).intValue();
	}

	static Object field(String name)
	{
		try
		{
			// getDeclaredField only finds fields declared on PenguinGameCanvas itself, not
			// inherited ones.
			Field f = PenguinGameCanvas.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(game);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** The "setting" record: sound, vibrate, best score and unlocked level. */
	static Object[] savedSettings() throws Exception
	{
		// With false, a missing store throws instead of being created, so this needs the game to
		// have written its settings first.
		RecordStore store = RecordStore.openRecordStore("setting", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		store.closeRecordStore();
		// The read order must match saveSettings' write order: two booleans, then two ints, 10
		// bytes in all.
		return new Object[] {in.readBoolean(), in.readBoolean(), in.readInt(), in.readInt()};
	}

	/** Writes the record in saveSettings' layout, for the game to read on its next load. */
	static void seedSettings(boolean sound, boolean vibrate, int bestScore, int unlockedLevel) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBoolean(sound);
		out.writeBoolean(vibrate);
		out.writeInt(bestScore);
		out.writeInt(unlockedLevel);
		byte[] data = bytes.toByteArray();
		RecordStore store = RecordStore.openRecordStore("setting", false);
		// This replaces record 1, which must already exist.
		store.setRecord(1, data, 0, data.length);
		store.closeRecordStore();
	}
}
