package com.jacob.com;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for JACOB's Dispatch (the COM bridge cannot run here). new Dispatch(progId) creates
 * the stand-in COM object registered under that ProgID; call, callN, get and put invoke its member
 * by name with the arguments as Variants. An unknown ProgID or member fails with an exception, as
 * COM would.
 */
public class Dispatch {
	/** The ProgIDs this machine knows, as the Windows registry would list them. */
	private static final Map<String, String> registry = new HashMap<String, String>();
	private static final Map<Integer, Object> objects = new HashMap<Integer, Object>();
	private static int lastPointer = 0;
	static {
		registry.put("EM_PACC.PatientAccess", "comserver.PatientAccessServer");
	}

	public int m_pDispatch;

	public Dispatch() {
	}

	public Dispatch(String progId) {
		String className = registry.get(progId);
		if (className == null) {
			throw new IllegalStateException("Can't find moniker: " + progId);
		}
		try {
			Object server = Class.forName(className).newInstance();
			synchronized (objects) {
				m_pDispatch = ++lastPointer;
				objects.put(m_pDispatch, server);
			}
		} catch (Exception e) {
			throw new IllegalStateException("Can't co-create object: " + progId, e);
		}
	}

	public static Variant call(Dispatch d, String name, Object... args) {
		return callN(d, name, args);
	}

	public static Variant callN(Dispatch d, String name, Object[] args) {
		Object server;
		synchronized (objects) {
			server = objects.get(d.m_pDispatch);
		}
		Variant[] vargs = new Variant[args.length];
		for (int i = 0; i < args.length; i++) {
			vargs[i] = args[i] instanceof Variant ? (Variant) args[i] : new Variant(args[i]);
		}
		try {
			Method member = server.getClass().getMethod(name, Variant[].class);
			return new Variant(member.invoke(server, (Object) vargs));
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException("Can't map name to dispid: " + name);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException("Invoke of: " + name + " failed", e.getCause());
		} catch (Exception e) {
			throw new IllegalStateException("Invoke of: " + name + " failed", e);
		}
	}

	public static Variant get(Dispatch d, String name) {
		return callN(d, name, new Object[0]);
	}

	public static void put(Dispatch d, String name, Object value) {
		callN(d, name, new Object[] { value });
	}
}
