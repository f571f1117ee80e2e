package com.lorvania.empacc;

import com.jacob.com.Dispatch;

/* *********************************************************************** *
 *   IPatientAccessEvents interface.                                       *
 *                                                                         *
 *   Add this component to your code:                                      *
 *     IPatientAccessEvents patientaccessevents = new IPatientAccessEvents();   
 * *********************************************************************** */
public class IPatientAccessEvents extends Dispatch {

	/**
	 * This name is passed to Dispatch to create the COM object.
	 */
	public static final String componentName = "EM_PACC.IPatientAccessEvents";

	/**
	 * Constructor
	 */
	public IPatientAccessEvents() {
		super(componentName);
	}

	/**
	 * Create IPatientAccessEvents object from Dispatch
	 */
	public IPatientAccessEvents(Dispatch d) {
		// Takes over the native pointer from d and zeroes it there, so only this object holds it
		// and d no longer refers to the COM object.
		m_pDispatch = d.m_pDispatch;
		d.m_pDispatch = 0;
	}

	/**
	 * Create IPatientAccessEvents object from component name
	 */
	public IPatientAccessEvents(String compName) {
		super(compName);
	}
}
