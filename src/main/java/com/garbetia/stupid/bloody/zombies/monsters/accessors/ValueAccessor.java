/*
 * Lets the tween engine animate one float by reading and writing ValueHolder.value under the
 * single tween type VALUE; any other type trips the assertion when assertions are enabled.
 */
package com.garbetia.stupid.bloody.zombies.monsters.accessors;

import aurelienribon.tweenengine.TweenAccessor;

public class ValueAccessor implements TweenAccessor {

	public static final int VALUE = 1;
	
	@Override
	public final int getValues(Object target, int tweenType, float[] returnValues) {
		ValueHolder holder = (ValueHolder)target;
		switch (tweenType) {
			case VALUE:
				returnValues[0] = holder.value;
				return 1;
			default: 
				assert false; 
				return -1;
		}
	}

	@Override
	public final void setValues(Object target, int tweenType, float[] newValues) {
		ValueHolder holder = (ValueHolder)target;
		switch (tweenType) {
			case VALUE: 
				holder.value = newValues[0];
				break;
            default:
                assert false;
				break;
		}
	}
}
