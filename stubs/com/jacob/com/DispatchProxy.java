package com.jacob.com;

/**
 * Stand-in for JACOB's DispatchProxy (the COM bridge cannot run here): holds the Dispatch it
 * would marshal to another thread.
 */
public class DispatchProxy {
	private final Dispatch dispatch;

	public DispatchProxy(Dispatch dispatch) {
		this.dispatch = dispatch;
	}
}
