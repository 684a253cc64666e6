/*
 * Plays level 1 with sound off and vibration on, then again after both are flipped in the options.
 * The jump and hit sounds, and the hit's vibration, must each follow only their own switch.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.media.Player;
import javax.sound.sampled.Clip;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The host's players report no state, so a clip counts as started once it runs or has played
 * through and closed. The host's device is wrapped to count the vibrations it is asked for.
 */
public class SoundTest extends GameHost
{
	@Test
	public void soundsAndVibrationFollowTheirOwnSwitches() throws Exception
	{
		AtomicInteger vibrations = new AtomicInteger();
		Device device = DeviceFactory.getDevice();
		// The proxy passes every Device call through to the host's device and counts only the
		// calls named vibrate.
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] {Device.class}, (proxy, method, args) -> {
			if (method.getName().equals("vibrate"))
				vibrations.incrementAndGet();
			return method.invoke(device, args);
		}));

		waitForMainMenu();
		// The level screen reads this record again, so play starts with sound off and vibration
		// on.
		seedSettings(false, true, 0, 0);
		playLevel(1);
		hop();
		hitThePillar();
		assertFalse("no jump sound with sound off", started(midlet.miscPlayer));
		assertFalse("no hit sound with sound off", started(midlet.wrongPlayer));
		assertTrue("the hit vibrates", vibrations.get() > 0);

		tap(game.pauseButton);
		waitForMainMenu();
		tap(menu.optionButton);
		waitFor("the options screen", () -> menu.screen == 3);
		// After these two taps sound is on and vibration off, which the checks below rely on.
		tap(menu.soundOffButton);
		tap(menu.vibrateOnButton);
		tap(menu.homeButton);
		waitForMainMenu();
		tap(menu.continueButton);
		startPlay(1);
		int before = vibrations.get();
		hop();
		waitFor("the jump sound", () -> started(midlet.miscPlayer));
		hitThePillar();
		waitFor("the hit sound", () -> started(midlet.wrongPlayer));
		assertEquals("no vibration with vibrate off", before, vibrations.get());
	}

	private static void hop()
	{
		waitForStanding();
		tap(200, 120);
		waitFor("the hop", () -> intField("phase") == 3);
	}

	/** Hops from low against the goal pillar's side, which knocks the player off it. */
	private static void hitThePillar()
	{
		waitForStanding();
		game.playerY = 200;
		// x 16 px left of the goal pillar and a low y of 200 put the player against its side for
		// the hop.
		game.playerX = ((Pillar[]) field("pillars"))[1].x - 16;
		tap(200, 120);
		// The knock-off shows as angle 90, which the aim rules treat as straight down, with power
		// 5.
		waitFor("the hit", () -> intField("launchAngle") == 90 && intField("launchPower") == 5);
	}

	private static boolean started(Player player)
	{
		try
		{
			Field f = player.getClass().getDeclaredField("clip");
			f.setAccessible(true);
			Clip clip = (Clip) f.get(player);
			// A closed clip has played through, and an active one is playing; an open, idle clip
			// counts as not started.
			return !clip.isOpen() || clip.isActive();
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}
}
