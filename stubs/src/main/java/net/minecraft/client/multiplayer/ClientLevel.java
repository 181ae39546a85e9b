package net.minecraft.client.multiplayer;

/**
 * Stand-in for Minecraft's ClientLevel: only the overworld clock, which the host advances by one
 * each tick and which a time jump sets.
 */
public class ClientLevel {
	private long overworldClockTime;

	public long getOverworldClockTime() {
		return this.overworldClockTime;
	}

	public void setOverworldClockTime(long overworldClockTime) {
		this.overworldClockTime = overworldClockTime;
	}
}
