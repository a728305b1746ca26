package com.garbetia.stupid.bloody.zombies.monsters.accessors;

/**
 * A single mutable float that tweens write directly; it starts at 0.
 */
public class ValueHolder {
	public float value = 0;

	private ValueHolder() {}

	// The parameter is not used; it only delegates to the private constructor.
	public ValueHolder(byte marker) {
		this();
	}
}
