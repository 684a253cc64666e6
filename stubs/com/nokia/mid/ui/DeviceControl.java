package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's DeviceControl, which no package registry serves. It drives
 * the handset's vibra motor, and a desktop host has none, so this class only lets the game's
 * vibration fallback compile and run: it does nothing.
 */
public class DeviceControl
{
	/**
	 * Arguments go unchecked here; the Nokia class rejects an out-of-range frequency or duration.
	 */
	public static void startVibra(int frequency, long duration)
	{
	}
}
