package com.jacob.activeX;

import com.jacob.com.Dispatch;

/**
 * Stand-in for JACOB's ActiveXComponent (the COM bridge cannot run here): a Dispatch created from
 * a ProgID.
 */
public class ActiveXComponent extends Dispatch {
	public ActiveXComponent(String progId) {
		super(progId);
	}

	public Dispatch getObject() {
		return this;
	}
}
