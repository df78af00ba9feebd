/*
 * Declares the DVTYPE enum with the values INDOOR, OUTDOOR and CAMERA.
 */
package com.elberel.funchat.base.utils;

public class EnumUtils {
	public static enum DVTYPE {
		INDOOR, OUTDOOR, CAMERA;
	}
}
