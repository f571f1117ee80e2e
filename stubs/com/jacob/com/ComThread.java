package com.jacob.com;

/**
 * Stand-in for JACOB's ComThread (the COM bridge cannot run here): there is no COM apartment to
 * enter or leave, so both calls do nothing.
 */
public class ComThread {
	public static void InitSTA() {
	}

	public static void Release() {
	}
}
