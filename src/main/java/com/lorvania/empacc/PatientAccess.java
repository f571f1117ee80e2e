/*
 * Names a COM object for JACOB's Dispatch: the no-argument constructor passes a clsid component
 * name to the IPatientAccess superclass, and the other wraps an existing Dispatch.
 */
package com.lorvania.empacc;

import com.jacob.com.Dispatch;

/* *********************************************************************** *
 *   PatientAccess coclass.                                                *
 *                                                                         *
 *   Add this component to your code:                                      *
 *     PatientAccess patientaccess = new PatientAccess();   
 * *********************************************************************** */
public class PatientAccess extends IPatientAccess {

	/**
	 * The clsid: prefix names the COM class by CLSID rather than by a ProgID.
	 */
	public static final String componentName = "clsid:{4B55F8DE-BE90-4EA5-B5D8-AC505FF304AD}";

	public PatientAccess() {
		super(componentName);
	}

	/**
	 * Hands an existing Dispatch to the superclass instead of creating a new object.
	 */
	public PatientAccess(Dispatch d) {
		super(d);
	}

}
