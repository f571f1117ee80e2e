/*
 * Wraps a COM automation object in a Jacob Dispatch subclass, so Java code can invoke the object's
 * methods and read its properties by name. Almost every server method comes in two overloads. The
 * value overload passes caller-built Variants straight to Dispatch.call or Dispatch.callN. The
 * holder overload takes single-element Variant arrays as out-parameter boxes: it sends a
 * no-parameter marker for any holder that is null or empty, makes the call, and stores the used
 * Variant back into element zero. Logon and InitializeWithID return a session ID through such a
 * holder, while most other methods take a session ID string as their first argument, and static
 * helpers convert plain Java objects into Variants.
 */
package com.lorvania.empacc;

import com.jacob.com.Currency;
import com.jacob.com.Dispatch;
import com.jacob.com.SafeArray;
import com.jacob.com.Variant;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Holds the IDispatch pointer inherited from Dispatch. Every wrapper method names the COM member
 * it invokes as a string literal, so a mismatched name is only detected at call time, when Jacob
 * reports the failed dispatch lookup as an exception.
 */
public class IPatientAccess extends Dispatch {
	/**
	 * Programmatic identifier given to the Dispatch constructor by the no-argument constructor;
	 * Jacob resolves it through the COM registry to create the object.
	 */
	public static final java.lang.String componentName = "EM_PACC.IPatientAccess";

	/**
	 * Creates a new instance of the component registered under componentName. This needs that COM
	 * class registered on the machine and Jacob's native library loadable.
	 */
	public IPatientAccess() {
		super(componentName);
	}

	/** Wraps an existing Dispatch object, taking over its IDispatch pointer.
		@param d the Dispatch object to be encapsulated
		@see com.jacob.com.Dispatch#Dispatch
	*/
	public IPatientAccess(Dispatch d) {
		// take over the IDispatch pointer
		m_pDispatch = d.m_pDispatch;
		// null out the input's pointer
		d.m_pDispatch = 0;
	}

	/**
	 * Same as the no-argument constructor, but uses a caller-chosen identifier, so the wrapper can
	 * drive any registered component that answers to the same member names.
	 */
	public IPatientAccess(java.lang.String compName) {
		super(compName);
	}

	/**
	 * Value overload. The three Variants go to the server exactly as given, so any output comes
	 * back only through those objects or through the returned Variant.
	 */
	public Variant logon(java.lang.String loginID, java.lang.String userName, java.lang.String password, Variant sessionID, Variant error, Variant outcome) {
		return Dispatch.call(this, "Logon", loginID, userName, password, sessionID, error, outcome);
	}

	/**
	 * Holder overload. Each Variant[] acts as a box whose element zero is sent and then
	 * overwritten. For example, passing null for error sends a no-parameter marker in that
	 * position, and nothing is written back for it.
	 */
	public Variant logon(java.lang.String loginID, java.lang.String userName, java.lang.String password, Variant[] sessionID, Variant[] error, Variant[] outcome) {
		Variant vnt_sessionID = new Variant();
		// The length != 0 test here and the length > 0 test after the call are the same condition
		// for an array, so the decision to send a holder and the decision to write it back always
		// agree.
		if (sessionID != null && sessionID.length != 0)
		{
			vnt_sessionID = sessionID[0];
		}
		else
		{
			// putNoParam marks the slot as an omitted optional argument, so the later arguments
			// keep their positions in the call.
			vnt_sessionID.putNoParam();
		}
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		// Arguments are positional: the three strings first, then the holder Variants in the order
		// the server declares them. Reordering them here would silently swap meanings.
		Variant result_of_Logon = Dispatch.call(this, "Logon", loginID, userName, password, vnt_sessionID, vnt_error, vnt_outcome);
		// Writes back the same object that was sent, or nothing for an absent holder, so
		// afterwards element zero refers to the Variant the call actually used.
		if (sessionID != null && sessionID.length > 0) {
			sessionID[0] = vnt_sessionID;
		}
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		return result_of_Logon;
	}

	/**
	 * The two ints are wrapped in new Variant objects because Dispatch.call accepts Objects. They
	 * are sent by value, so lastPatient and number are inputs only.
	 */
	public Variant getPatientSequence(java.lang.String sessionID, int lastPatient, int number, Variant patients, Variant error, Variant outcome) {
		return Dispatch.call(this, "GetPatientSequence", sessionID, new Variant(lastPatient), new Variant(number), patients, error, outcome);
	}

	/**
	 * Holder overload of GetPatientSequence. It applies the same send-then-write-back rule to
	 * patients, error and outcome, with the two ints as by-value inputs.
	 */
	public Variant getPatientSequence(java.lang.String sessionID, int lastPatient, int number, Variant[] patients, Variant[] error, Variant[] outcome) {
		Variant vnt_patients = new Variant();
		if (patients != null && patients.length != 0)
		{
			vnt_patients = patients[0];
		}
		else
		{
			vnt_patients.putNoParam();
		}
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		Variant result_of_GetPatientSequence = Dispatch.call(this, "GetPatientSequence", sessionID, new Variant(lastPatient), new Variant(number), vnt_patients, vnt_error, vnt_outcome);
		if (patients != null && patients.length > 0) {
			patients[0] = vnt_patients;
		}
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		return result_of_GetPatientSequence;
	}

	/**
	 * timelastaccessed is passed as a plain string. No date parsing or formatting happens on the
	 * Java side, so its format is whatever the server accepts.
	 */
	public Variant getChangedPatients(java.lang.String sessionID, java.lang.String timelastaccessed, Variant patients, Variant error, Variant outcome) {
		return Dispatch.call(this, "GetChangedPatients", sessionID, timelastaccessed, patients, error, outcome);
	}

	/**
	 * Holder overload. Each holder is checked on its own, so a null patients array still lets
	 * error and outcome be collected.
	 */
	public Variant getChangedPatients(java.lang.String sessionID, java.lang.String timelastaccessed, Variant[] patients, Variant[] error, Variant[] outcome) {
		Variant vnt_patients = new Variant();
		if (patients != null && patients.length != 0)
		{
			vnt_patients = patients[0];
		}
		else
		{
			vnt_patients.putNoParam();
		}
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		Variant result_of_GetChangedPatients = Dispatch.call(this, "GetChangedPatients", sessionID, timelastaccessed, vnt_patients, vnt_error, vnt_outcome);
		if (patients != null && patients.length > 0) {
			patients[0] = vnt_patients;
		}
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		return result_of_GetChangedPatients;
	}

	/**
	 * Reads the ServerAddress property and renders the returned Variant with toString, whatever
	 * its COM type. A failing property read surfaces as a Jacob exception rather than a null
	 * result.
	 */
	public java.lang.String getServerAddress() {
		return Dispatch.get(this, "ServerAddress").toString();
	}

	/**
	 * Property read with no session argument, unlike most methods here, which take the session ID
	 * explicitly.
	 */
	public java.lang.String getCurrentSessionID() {
		return Dispatch.get(this, "CurrentSessionID").toString();
	}

	/**
	 * Same pattern: the property's Variant is converted to its string form.
	 */
	public java.lang.String getCurrentDataBaseName() {
		return Dispatch.get(this, "CurrentDataBaseName").toString();
	}

	/**
	 * Uses callN with one Object array to carry the eleven arguments. The array order is the
	 * positional order the server receives, with applicationType wrapped as a by-value int.
	 */
	public Variant initialize(int applicationType, java.lang.String address, java.lang.String uci, java.lang.String volumeGroup, java.lang.String databaseName, Variant cDB, Variant productName, Variant version, Variant loginID, Variant error, Variant outcome) {
		return Dispatch.callN(this, "Initialize", new Object[] { new Variant(applicationType), address, uci, volumeGroup, databaseName, cDB, productName, version, loginID, error, outcome });
	}

	/**
	 * Six holders are resolved in the order they appear in the argument list, and each one falls
	 * back to a no-parameter marker on its own when its array is null or empty.
	 */
	public Variant initialize(int applicationType, java.lang.String address, java.lang.String uci, java.lang.String volumeGroup, java.lang.String databaseName, Variant[] cDB, Variant[] productName, Variant[] version, Variant[] loginID, Variant[] error, Variant[] outcome) {
		Variant vnt_cDB = new Variant();
		if (cDB != null && cDB.length != 0)
		{
			vnt_cDB = cDB[0];
		}
		else
		{
			vnt_cDB.putNoParam();
		}
		Variant vnt_productName = new Variant();
		if (productName != null && productName.length != 0)
		{
			vnt_productName = productName[0];
		}
		else
		{
			vnt_productName.putNoParam();
		}
		Variant vnt_version = new Variant();
		if (version != null && version.length != 0)
		{
			vnt_version = version[0];
		}
		else
		{
			vnt_version.putNoParam();
		}
		Variant vnt_loginID = new Variant();
		if (loginID != null && loginID.length != 0)
		{
			vnt_loginID = loginID[0];
		}
		else
		{
			vnt_loginID.putNoParam();
		}
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		// applicationType is wrapped in a fresh Variant and the five strings are passed directly,
		// so none of these six leading arguments can report anything back. Only the holder
		// Variants and the return value carry results.
		Variant result_of_Initialize = Dispatch.callN(this, "Initialize", new Object[] { new Variant(applicationType), address, uci, volumeGroup, databaseName, vnt_cDB, vnt_productName, vnt_version, vnt_loginID, vnt_error, vnt_outcome });
		if (cDB != null && cDB.length > 0) {
			cDB[0] = vnt_cDB;
		}
		if (productName != null && productName.length > 0) {
			productName[0] = vnt_productName;
		}
		if (version != null && version.length > 0) {
			version[0] = vnt_version;
		}
		if (loginID != null && loginID.length > 0) {
			loginID[0] = vnt_loginID;
		}
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		return result_of_Initialize;
	}

	/**
	 * matchTerm is sent unchanged; the Java side applies no trimming or matching rules.
	 */
	public Variant getMatchedPatient(java.lang.String sessionID, java.lang.String matchTerm, Variant matches, Variant error, Variant outcome) {
		return Dispatch.call(this, "GetMatchedPatient", sessionID, matchTerm, matches, error, outcome);
	}

	/**
	 * Holder overload. matches, error and outcome each get a no-parameter marker when their array
	 * is null or empty, and element zero is replaced after the call.
	 */
	public Variant getMatchedPatient(java.lang.String sessionID, java.lang.String matchTerm, Variant[] matches, Variant[] error, Variant[] outcome) {
		Variant vnt_matches = new Variant();
		if (matches != null && matches.length != 0)
		{
			vnt_matches = matches[0];
		}
		else
		{
			vnt_matches.putNoParam();
		}
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		Variant result_of_GetMatchedPatient = Dispatch.call(this, "GetMatchedPatient", sessionID, matchTerm, vnt_matches, vnt_error, vnt_outcome);
		if (matches != null && matches.length > 0) {
			matches[0] = vnt_matches;
		}
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		return result_of_GetMatchedPatient;
	}

	/**
	 * number is a by-value int input. The record comes back only through medicalRecord, error,
	 * outcome or the return value.
	 */
	public Variant getMedicalRecord(java.lang.String sessionID, int number, Variant medicalRecord, Variant error, Variant outcome) {
		return Dispatch.call(this, "GetMedicalRecord", sessionID, new Variant(number), medicalRecord, error, outcome);
	}

	/**
	 * Holder overload of GetMedicalRecord, following the same send-then-write-back rule for its
	 * three holders.
	 */
	public Variant getMedicalRecord(java.lang.String sessionID, int number, Variant[] medicalRecord, Variant[] error, Variant[] outcome) {
		Variant vnt_medicalRecord = new Variant();
		if (medicalRecord != null && medicalRecord.length != 0)
		{
			vnt_medicalRecord = medicalRecord[0];
		}
		else
		{
			vnt_medicalRecord.putNoParam();
		}
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		Variant result_of_GetMedicalRecord = Dispatch.call(this, "GetMedicalRecord", sessionID, new Variant(number), vnt_medicalRecord, vnt_error, vnt_outcome);
		if (medicalRecord != null && medicalRecord.length > 0) {
			medicalRecord[0] = vnt_medicalRecord;
		}
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		return result_of_GetMedicalRecord;
	}

	/**
	 * The session ID is the only input. organisation, error and outcome are all result slots.
	 */
	public Variant getOrganisation(java.lang.String sessionID, Variant organisation, Variant error, Variant outcome) {
		return Dispatch.call(this, "GetOrganisation", sessionID, organisation, error, outcome);
	}

	/**
	 * Holder overload with three boxes, each resolved and written back independently.
	 */
	public Variant getOrganisation(java.lang.String sessionID, Variant[] organisation, Variant[] error, Variant[] outcome) {
		Variant vnt_organisation = new Variant();
		if (organisation != null && organisation.length != 0)
		{
			vnt_organisation = organisation[0];
		}
		else
		{
			vnt_organisation.putNoParam();
		}
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		Variant result_of_GetOrganisation = Dispatch.call(this, "GetOrganisation", sessionID, vnt_organisation, vnt_error, vnt_outcome);
		if (organisation != null && organisation.length > 0) {
			organisation[0] = vnt_organisation;
		}
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		return result_of_GetOrganisation;
	}

	/**
	 * Every input here is a string, including xml and attachmentPath, and each crosses unchanged.
	 * Only error, outcome and the return value can carry results.
	 */
	public Variant fileRecord(java.lang.String sessionID, java.lang.String accessPassword, java.lang.String patientID, java.lang.String xml, java.lang.String attachmentPath, Variant error, Variant outcome) {
		return Dispatch.call(this, "FileRecord", sessionID, accessPassword, patientID, xml, attachmentPath, error, outcome);
	}

	/**
	 * Holder overload with just two holders, because FileRecord declares no data output slot after
	 * its five string inputs.
	 */
	public Variant fileRecord(java.lang.String sessionID, java.lang.String accessPassword, java.lang.String patientID, java.lang.String xml, java.lang.String attachmentPath, Variant[] error, Variant[] outcome) {
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		Variant result_of_FileRecord = Dispatch.call(this, "FileRecord", sessionID, accessPassword, patientID, xml, attachmentPath, vnt_error, vnt_outcome);
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		return result_of_FileRecord;
	}

	/**
	 * userDetails, error and outcome are passed through as given; only the session ID is an input.
	 */
	public Variant getCurrentUser(java.lang.String sessionID, Variant userDetails, Variant error, Variant outcome) {
		return Dispatch.call(this, "GetCurrentUser", sessionID, userDetails, error, outcome);
	}

	/**
	 * Holder overload of GetCurrentUser, with the same null-or-empty fallback for each of its
	 * three holders.
	 */
	public Variant getCurrentUser(java.lang.String sessionID, Variant[] userDetails, Variant[] error, Variant[] outcome) {
		Variant vnt_userDetails = new Variant();
		if (userDetails != null && userDetails.length != 0)
		{
			vnt_userDetails = userDetails[0];
		}
		else
		{
			vnt_userDetails.putNoParam();
		}
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		Variant result_of_GetCurrentUser = Dispatch.call(this, "GetCurrentUser", sessionID, vnt_userDetails, vnt_error, vnt_outcome);
		if (userDetails != null && userDetails.length > 0) {
			userDetails[0] = vnt_userDetails;
		}
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		return result_of_GetCurrentUser;
	}

	/**
	 * number is a by-value int; the demographic data can only come back through demographicRecord
	 * or the return value.
	 */
	public Variant getPatientDemographics(java.lang.String sessionID, int number, Variant demographicRecord, Variant error, Variant outcome) {
		return Dispatch.call(this, "GetPatientDemographics", sessionID, new Variant(number), demographicRecord, error, outcome);
	}

	/**
	 * Holder overload of GetPatientDemographics, sending element zero of each holder and replacing
	 * it after the call.
	 */
	public Variant getPatientDemographics(java.lang.String sessionID, int number, Variant[] demographicRecord, Variant[] error, Variant[] outcome) {
		Variant vnt_demographicRecord = new Variant();
		if (demographicRecord != null && demographicRecord.length != 0)
		{
			vnt_demographicRecord = demographicRecord[0];
		}
		else
		{
			vnt_demographicRecord.putNoParam();
		}
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		Variant result_of_GetPatientDemographics = Dispatch.call(this, "GetPatientDemographics", sessionID, new Variant(number), vnt_demographicRecord, vnt_error, vnt_outcome);
		if (demographicRecord != null && demographicRecord.length > 0) {
			demographicRecord[0] = vnt_demographicRecord;
		}
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		return result_of_GetPatientDemographics;
	}

	/**
	 * Value overload. number is wrapped with new Variant(int), which is by value, so the call
	 * cannot hand a changed number back through it; the int[] overload is the one that reads it
	 * back.
	 */
	public Variant getCurrentPatientID(java.lang.String sessionID, int number, Variant error, Variant outcome) {
		return Dispatch.call(this, "GetCurrentPatientID", sessionID, new Variant(number), error, outcome);
	}

	/**
	 * This is the only overload whose holder is a primitive array. The int travels as a
	 * by-reference Variant and is read back into number[0]. For example, number = {7} sends a
	 * by-reference 7; if the server stores 12 there, number[0] becomes 12 after the call.
	 */
	public Variant getCurrentPatientID(java.lang.String sessionID, int[] number, Variant[] error, Variant[] outcome) {
		Variant vnt_number = new Variant();
		if (number != null && number.length != 0)
		{
			// putIntRef makes the slot by-reference, so the value the server writes is visible in
			// vnt_number after the call.
			vnt_number.putIntRef(number[0]);
		}
		else
		{
			vnt_number.putNoParam();
		}
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		Variant result_of_GetCurrentPatientID = Dispatch.call(this, "GetCurrentPatientID", sessionID, vnt_number, vnt_error, vnt_outcome);
		if (number != null && number.length > 0) {
			// toInt converts whatever the slot now holds back to an int. This runs only when the
			// holder was supplied, so the no-parameter marker is never converted.
			number[0] = vnt_number.toInt();
		}
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		return result_of_GetCurrentPatientID;
	}

	/**
	 * Both ints are by-value inputs. status is passed through with no range check, so which values
	 * are allowed is decided by the server.
	 */
	public Variant setAppointmentStatus(java.lang.String sessionID, int appointmentID, int status, Variant error, Variant outcome) {
		return Dispatch.call(this, "SetAppointmentStatus", sessionID, new Variant(appointmentID), new Variant(status), error, outcome);
	}

	/**
	 * Holder overload with only error and outcome boxes, since SetAppointmentStatus has no data
	 * output slot.
	 */
	public Variant setAppointmentStatus(java.lang.String sessionID, int appointmentID, int status, Variant[] error, Variant[] outcome) {
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		Variant result_of_SetAppointmentStatus = Dispatch.call(this, "SetAppointmentStatus", sessionID, new Variant(appointmentID), new Variant(status), vnt_error, vnt_outcome);
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		return result_of_SetAppointmentStatus;
	}

	/**
	 * patientID is a string here, unlike getAttachments and getCodedRecord, which take it as an
	 * int.
	 */
	public Variant getAttachmentData(java.lang.String sessionID, java.lang.String patientID, Variant matches, Variant error, Variant outcome) {
		return Dispatch.call(this, "GetAttachmentData", sessionID, patientID, matches, error, outcome);
	}

	/**
	 * Holder overload of GetAttachmentData, with matches, error and outcome handled the same way
	 * as in the other holder methods.
	 */
	public Variant getAttachmentData(java.lang.String sessionID, java.lang.String patientID, Variant[] matches, Variant[] error, Variant[] outcome) {
		Variant vnt_matches = new Variant();
		if (matches != null && matches.length != 0)
		{
			vnt_matches = matches[0];
		}
		else
		{
			vnt_matches.putNoParam();
		}
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		Variant result_of_GetAttachmentData = Dispatch.call(this, "GetAttachmentData", sessionID, patientID, vnt_matches, vnt_error, vnt_outcome);
		if (matches != null && matches.length > 0) {
			matches[0] = vnt_matches;
		}
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		return result_of_GetAttachmentData;
	}

	/**
	 * within and before are sent as plain ints, with no range check or unit conversion on the Java
	 * side.
	 */
	public Variant getBookedPatients(java.lang.String sessionID, int within, int before, Variant booked, Variant error, Variant outcome) {
		return Dispatch.call(this, "GetBookedPatients", sessionID, new Variant(within), new Variant(before), booked, error, outcome);
	}

	/**
	 * Holder overload of GetBookedPatients. booked, error and outcome each fall back to a
	 * no-parameter marker when absent.
	 */
	public Variant getBookedPatients(java.lang.String sessionID, int within, int before, Variant[] booked, Variant[] error, Variant[] outcome) {
		Variant vnt_booked = new Variant();
		if (booked != null && booked.length != 0)
		{
			vnt_booked = booked[0];
		}
		else
		{
			vnt_booked.putNoParam();
		}
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		Variant result_of_GetBookedPatients = Dispatch.call(this, "GetBookedPatients", sessionID, new Variant(within), new Variant(before), vnt_booked, vnt_error, vnt_outcome);
		if (booked != null && booked.length > 0) {
			booked[0] = vnt_booked;
		}
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		return result_of_GetBookedPatients;
	}

	/**
	 * Takes no session argument and discards the call's returned Variant, so callers see no result
	 * value. Failures still surface as exceptions thrown by Jacob.
	 */
	public void logout() {
		Dispatch.call(this, "Logout");
	}

	/**
	 * dateTimeStartFrom is an unparsed string, passed through like timelastaccessed in
	 * getChangedPatients.
	 */
	public Variant getChangedPatientsMR(java.lang.String sessionID, java.lang.String dateTimeStartFrom, Variant patientsXML, Variant error, Variant outcome) {
		return Dispatch.call(this, "GetChangedPatientsMR", sessionID, dateTimeStartFrom, patientsXML, error, outcome);
	}

	/**
	 * Holder overload of GetChangedPatientsMR, with patientsXML as the data box.
	 */
	public Variant getChangedPatientsMR(java.lang.String sessionID, java.lang.String dateTimeStartFrom, Variant[] patientsXML, Variant[] error, Variant[] outcome) {
		Variant vnt_patientsXML = new Variant();
		if (patientsXML != null && patientsXML.length != 0)
		{
			vnt_patientsXML = patientsXML[0];
		}
		else
		{
			vnt_patientsXML.putNoParam();
		}
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		Variant result_of_GetChangedPatientsMR = Dispatch.call(this, "GetChangedPatientsMR", sessionID, dateTimeStartFrom, vnt_patientsXML, vnt_error, vnt_outcome);
		if (patientsXML != null && patientsXML.length > 0) {
			patientsXML[0] = vnt_patientsXML;
		}
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		return result_of_GetChangedPatientsMR;
	}

	/**
	 * patientID is a by-value int here. The coded record returns through codedRecordXML, error,
	 * outcome or the return value.
	 */
	public Variant getCodedRecord(java.lang.String sessionID, int patientID, Variant codedRecordXML, Variant error, Variant outcome) {
		return Dispatch.call(this, "GetCodedRecord", sessionID, new Variant(patientID), codedRecordXML, error, outcome);
	}

	/**
	 * Holder overload of GetCodedRecord, following the same send-then-write-back rule.
	 */
	public Variant getCodedRecord(java.lang.String sessionID, int patientID, Variant[] codedRecordXML, Variant[] error, Variant[] outcome) {
		Variant vnt_codedRecordXML = new Variant();
		if (codedRecordXML != null && codedRecordXML.length != 0)
		{
			vnt_codedRecordXML = codedRecordXML[0];
		}
		else
		{
			vnt_codedRecordXML.putNoParam();
		}
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		Variant result_of_GetCodedRecord = Dispatch.call(this, "GetCodedRecord", sessionID, new Variant(patientID), vnt_codedRecordXML, vnt_error, vnt_outcome);
		if (codedRecordXML != null && codedRecordXML.length > 0) {
			codedRecordXML[0] = vnt_codedRecordXML;
		}
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		return result_of_GetCodedRecord;
	}

	/**
	 * patientID and days are by-value ints. eventsXML, error and outcome are the result slots.
	 */
	public Variant getEvents(java.lang.String sessionID, int patientID, int days, Variant eventsXML, Variant error, Variant outcome) {
		return Dispatch.call(this, "GetEvents", sessionID, new Variant(patientID), new Variant(days), eventsXML, error, outcome);
	}

	/**
	 * Holder overload of GetEvents, with three holders resolved and written back independently.
	 */
	public Variant getEvents(java.lang.String sessionID, int patientID, int days, Variant[] eventsXML, Variant[] error, Variant[] outcome) {
		Variant vnt_eventsXML = new Variant();
		if (eventsXML != null && eventsXML.length != 0)
		{
			vnt_eventsXML = eventsXML[0];
		}
		else
		{
			vnt_eventsXML.putNoParam();
		}
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		Variant result_of_GetEvents = Dispatch.call(this, "GetEvents", sessionID, new Variant(patientID), new Variant(days), vnt_eventsXML, vnt_error, vnt_outcome);
		if (eventsXML != null && eventsXML.length > 0) {
			eventsXML[0] = vnt_eventsXML;
		}
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		return result_of_GetEvents;
	}

	/**
	 * Puts thirteen arguments in one Object array for callN. supplierID sits between databaseName
	 * and the holders, and sessionID is the last slot, unlike logon, where it follows the
	 * password.
	 */
	public Variant initializeWithID(int applicationType, java.lang.String address, java.lang.String uci, java.lang.String volumeGroup, java.lang.String databaseName, java.lang.String supplierID, Variant cDB, Variant productName, Variant version, Variant loginID, Variant error, Variant outcome, Variant sessionID) {
		return Dispatch.callN(this, "InitializeWithID", new Object[] { new Variant(applicationType), address, uci, volumeGroup, databaseName, supplierID, cDB, productName, version, loginID, error, outcome, sessionID });
	}

	/**
	 * Builds seven holders, including sessionID, then makes the call and writes each one back.
	 * Apart from console output, it follows the same holder rule as initialize.
	 */
	public Variant initializeWithID(int applicationType, java.lang.String address, java.lang.String uci, java.lang.String volumeGroup, java.lang.String databaseName, java.lang.String supplierID, Variant[] cDB, Variant[] productName, Variant[] version, Variant[] loginID, Variant[] error, Variant[] outcome, Variant[] sessionID) {
		System.out.println(" Sams print ");
		Variant vnt_cDB = new Variant();
		if (cDB != null && cDB.length != 0)
		{
			vnt_cDB = cDB[0];
		}
		else
		{
			vnt_cDB.putNoParam();
		}
		Variant vnt_productName = new Variant();
		if (productName != null && productName.length != 0)
		{
			vnt_productName = productName[0];
		}
		else
		{
			vnt_productName.putNoParam();
		}
		Variant vnt_version = new Variant();
		if (version != null && version.length != 0)
		{
			vnt_version = version[0];
		}
		else
		{
			vnt_version.putNoParam();
		}
		Variant vnt_loginID = new Variant();
		if (loginID != null && loginID.length != 0)
		{
			vnt_loginID = loginID[0];
		}
		else
		{
			vnt_loginID.putNoParam();
		}
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		// sessionID is resolved last, matching its last position in the argument array.
		Variant vnt_sessionID = new Variant();
		if (sessionID != null && sessionID.length != 0)
		{
			vnt_sessionID = sessionID[0];
		}
		else
		{
			vnt_sessionID.putNoParam();
		}
		objectsToVariants(new Object[] { new Variant(applicationType), address, uci, volumeGroup, databaseName, supplierID, vnt_cDB, vnt_productName, vnt_version, vnt_loginID, vnt_error, vnt_outcome, vnt_sessionID });
		System.out.println("not the problem");
		// Builds the argument array in the same order as the value overload. The Variants inside
		// are the holder objects themselves, so whatever the call leaves in them is what gets
		// written back.
		Variant result_of_InitializeWithID = Dispatch.callN(this, "InitializeWithID", new Object[] { new Variant(applicationType), address, uci, volumeGroup, databaseName, supplierID, vnt_cDB, vnt_productName, vnt_version, vnt_loginID, vnt_error, vnt_outcome, vnt_sessionID });
		System.out.println(vnt_loginID);
		System.out.println(result_of_InitializeWithID);
		if (cDB != null && cDB.length > 0) {
			System.out.println("true");
			System.out.println(vnt_cDB.toString());
			cDB[0] = vnt_cDB;
		}
		if (productName != null && productName.length > 0) {
			productName[0] = vnt_productName;
		}
		if (version != null && version.length > 0) {
			version[0] = vnt_version;
		}
		if (loginID != null && loginID.length > 0) {
			loginID[0] = vnt_loginID;
		}
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		if (sessionID != null && sessionID.length > 0) {
			sessionID[0] = vnt_sessionID;
		}
		return result_of_InitializeWithID;
	}
	
	/**
	 * Converts each element with objectToVariant, keeping order and length. An empty input gives
	 * an empty array, and a null input array throws NullPointerException when its length is read.
	 */
	protected static Variant [] objectsToVariants(Object[] arrayOfObjectsToBeConverted) {
        Variant[] vArg = new Variant[arrayOfObjectsToBeConverted.length];
        for (int i = 0; i < arrayOfObjectsToBeConverted.length; i++) {
            vArg[i] = objectToVariant(arrayOfObjectsToBeConverted[i]);
        }
        return vArg;
    }

    /**
     * Converts a Java Object into a Variant. A Variant is returned as it is,
     * null gives an empty Variant, a one- or two-dimensional array is
     * converted into a SafeArray of Variants wrapped in a Variant, and any
     * other Object is wrapped in a Variant according to its type.
     *
     * @param objectToBeMadeIntoVariant java.lang.Object to be converted to a Variant
     * @return The given Object as a Variant
     */
    protected static Variant objectToVariant(Object objectToBeMadeIntoVariant) {
        // Object is already a variant, return it
        if (objectToBeMadeIntoVariant == null) {
            // A null element becomes a freshly constructed Variant, which Jacob creates as an
            // empty Variant.
            return new Variant();
        }
        // An existing Variant is returned as the same object, not a copy, so later changes made
        // through either reference are shared.
        if (objectToBeMadeIntoVariant instanceof Variant) {
        	System.out.println("following path 1");
            return (Variant) objectToBeMadeIntoVariant;
        }


        //enter loop if its an array, which we have to convert to a SafeArray and then
        //to a Variant
        if (objectToBeMadeIntoVariant.getClass().isArray()) {
            // Arrays become a SafeArray whose element type is VariantVariant, so each cell keeps
            // its own converted type instead of being forced to one scalar type.
            SafeArray sa = null;

            //we know its an array, so we dont need to do the safe cast
            int len1 = Array.getLength(objectToBeMadeIntoVariant);
            // The dimensionality test looks only at element zero, so the array must be non-empty
            // and its first element non-null. An empty array makes Array.get throw
            // ArrayIndexOutOfBoundsException, and a null first element makes getClass throw
            // NullPointerException. Primitive elements come back boxed; for example, an int[]
            // yields Integer values.
            Object first = Array.get(objectToBeMadeIntoVariant, 0);
            // If element zero is itself an array, the whole input is treated as two-dimensional. A
            // later row that is not an array then makes Array.getLength throw
            // IllegalArgumentException, and a null row throws NullPointerException.
            if (first.getClass().isArray()) {
                //multi-dimensional array detected
                int max = 0;
                // This first pass finds the longest row, so a rectangular SafeArray can hold
                // ragged input.
                for (int i = 0; i < len1; i++) {
                    Object e1 = Array.get(objectToBeMadeIntoVariant, i);

                    int len2 = Array.getLength(e1);
                    if (max < len2) {
                        max = len2;
                    }
                }
                // Example: {{1, 2}, {3}} gives len1 = 2 and max = 2, so a 2 by 2 SafeArray. Cells
                // (0,0)=1, (0,1)=2 and (1,0)=3 are set, and (1,1) is left as the SafeArray created
                // it.
                sa = new SafeArray(Variant.VariantVariant, len1, max);
                for (int i = 0; i < len1; i++) {
                    Object e1 = Array.get(objectToBeMadeIntoVariant, i);
                    // Each cell is converted recursively, so a third level of nesting becomes a
                    // Variant wrapping its own SafeArray inside a cell, not a third dimension.
                    for (int j = 0; j < Array.getLength(e1); j++) {
                        sa.setVariant(i, j, objectToVariant(Array.get(e1, j)));
                    }
                }
            } else {
                // One-dimensional case: one Variant cell per element, filled in index order, each
                // converted recursively.
                sa = new SafeArray(Variant.VariantVariant, len1);
                for (int i = 0; i < len1; i++) {
                    sa.setVariant(i, objectToVariant(Array
                            .get(objectToBeMadeIntoVariant, i)));
                }
            }

            //wrap the SafeArray in a Variant and return
            final Variant returnVariant = new Variant();
            // fByRef is false, so the SafeArray is stored by value through putSafeArray.
            populateVariant(returnVariant, sa, false);
            return returnVariant;
        }
        else {
        	System.out.println("following path 2");
        	// Any non-null object that is neither a Variant nor an array goes straight to
        	// populateVariant, again by value.
        	final Variant returnVariant = new Variant();
        	populateVariant(returnVariant, objectToBeMadeIntoVariant, false);
            return returnVariant;
        }
    }

    /**
     * Helper method used by objectToVariant() to place an Object's value into a Variant
     */
    protected static void populateVariant(final Variant targetVariant, Object pValueObject, final boolean fByRef) {
        // Checks the runtime type in a fixed order and uses the first match. fByRef chooses the
        // by-reference put...Ref form over the value form, and both calls shown in objectToVariant
        // pass false. A null value is stored as an empty Variant.
        if (pValueObject == null) {
                targetVariant.putEmpty();
        } else if (pValueObject instanceof Integer) {
                // Integer maps to a 32-bit int Variant. Short, Byte, Long, Float and Double below
                // each keep their own width rather than being widened to a common type.
                if (fByRef) {
                        targetVariant.putIntRef(((Integer) pValueObject).intValue());
                } else {
                        targetVariant.putInt(((Integer) pValueObject).intValue());
                }
        } else if (pValueObject instanceof Short) {
                if (fByRef) {
                        targetVariant.putShortRef(((Short) pValueObject).shortValue());
                } else {
                        targetVariant.putShort(((Short) pValueObject).shortValue());
                }
        } else if (pValueObject instanceof java.lang.String) {
                // Strings are passed whole; no length limit or encoding step is applied here.
                if (fByRef) {
                        targetVariant.putStringRef((String) pValueObject);
                } else {
                        targetVariant.putString((String) pValueObject);
                }
        } else if (pValueObject instanceof Boolean) {
                if (fByRef) {
                        targetVariant.putBooleanRef(((Boolean) pValueObject).booleanValue());
                } else {
                        targetVariant.putBoolean(((Boolean) pValueObject).booleanValue());
                }
        } else if (pValueObject instanceof Double) {
                if (fByRef) {
                        targetVariant.putDoubleRef(((Double) pValueObject).doubleValue());
                } else {
                        targetVariant.putDouble(((Double) pValueObject).doubleValue());
                }
        } else if (pValueObject instanceof Float) {
                if (fByRef) {
                        targetVariant.putFloatRef(((Float) pValueObject).floatValue());
                } else {
                        targetVariant.putFloat(((Float) pValueObject).floatValue());
                }
        } else if (pValueObject instanceof BigDecimal) {
                if (fByRef) {
                        targetVariant.putDecimalRef((BigDecimal) pValueObject);
                } else {
                        targetVariant.putDecimal((BigDecimal) pValueObject);
                }
        } else if (pValueObject instanceof Byte) {
                if (fByRef) {
                        targetVariant.putByteRef(((Byte) pValueObject).byteValue());
                } else {
                        targetVariant.putByte(((Byte) pValueObject).byteValue());
                }
        } else if (pValueObject instanceof Date) {
                // java.util.Date goes through Jacob's date conversion. Subclasses such as
                // java.sql.Timestamp also land here, because instanceof matches subclasses.
                if (fByRef) {
                        targetVariant.putDateRef((Date) pValueObject);
                } else {
                        targetVariant.putDate((Date) pValueObject);
                }
        } else if (pValueObject instanceof Long) {
                if (fByRef) {
                        targetVariant.putLongRef(((Long) pValueObject).longValue());
                } else {
                        targetVariant.putLong(((Long) pValueObject).longValue());
                }
        } else if (pValueObject instanceof Currency) {
                if (fByRef) {
                        targetVariant.putCurrencyRef((Currency) pValueObject);
                } else {
                        targetVariant.putCurrency((Currency) pValueObject);
                }
        } else if (pValueObject instanceof SafeArray) {
                // A SafeArray that already exists is stored directly. This is the branch
                // objectToVariant reaches after building one from a Java array.
                if (fByRef) {
                        targetVariant.putSafeArrayRef((SafeArray) pValueObject);
                } else {
                        targetVariant.putSafeArray((SafeArray) pValueObject);
                }
        } else if (pValueObject instanceof Dispatch) {
                // A Dispatch, including another IPatientAccess, is stored as a COM object
                // reference, so the receiving side gets the same underlying object.
                if (fByRef) {
                        targetVariant.putDispatchRef((Dispatch) pValueObject);
                } else {
                        targetVariant.putDispatch((Dispatch) pValueObject);
                }
        } else if (pValueObject instanceof Variant) {
                // A Variant inside a Variant is stored with putVariant, whatever fByRef says.
                // objectToVariant never reaches this branch, because it returns Variants before
                // calling here.
                targetVariant.putVariant(pValueObject);
        } else {
                // Any other type, for example Character or an application class, falls through to
                // putObject or putObjectRef.
                if (fByRef) {
                        targetVariant.putObjectRef(pValueObject);
                } else {
                        targetVariant.putObject(pValueObject);
                }

        }
}


	/**
	 * patientID and days are by-value ints; medicationIssues, error and outcome are the result
	 * slots.
	 */
	public Variant getMedicationIssues(java.lang.String sessionID, int patientID, int days, Variant medicationIssues, Variant error, Variant outcome) {
		return Dispatch.call(this, "GetMedicationIssues", sessionID, new Variant(patientID), new Variant(days), medicationIssues, error, outcome);
	}

	/**
	 * Holder overload of GetMedicationIssues, with three holders resolved and written back
	 * independently.
	 */
	public Variant getMedicationIssues(java.lang.String sessionID, int patientID, int days, Variant[] medicationIssues, Variant[] error, Variant[] outcome) {
		Variant vnt_medicationIssues = new Variant();
		if (medicationIssues != null && medicationIssues.length != 0)
		{
			vnt_medicationIssues = medicationIssues[0];
		}
		else
		{
			vnt_medicationIssues.putNoParam();
		}
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		Variant result_of_GetMedicationIssues = Dispatch.call(this, "GetMedicationIssues", sessionID, new Variant(patientID), new Variant(days), vnt_medicationIssues, vnt_error, vnt_outcome);
		if (medicationIssues != null && medicationIssues.length > 0) {
			medicationIssues[0] = vnt_medicationIssues;
		}
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		return result_of_GetMedicationIssues;
	}

	/**
	 * appsite is a third by-value int after within and before. sentin, error and outcome are the
	 * output slots.
	 */
	public Variant getSentIn(java.lang.String sessionID, int within, int before, int appsite, Variant sentin, Variant error, Variant outcome) {
		return Dispatch.call(this, "GetSentIn", sessionID, new Variant(within), new Variant(before), new Variant(appsite), sentin, error, outcome);
	}

	/**
	 * Holder overload of GetSentIn. sentin, error and outcome each fall back to a no-parameter
	 * marker when absent.
	 */
	public Variant getSentIn(java.lang.String sessionID, int within, int before, int appsite, Variant[] sentin, Variant[] error, Variant[] outcome) {
		Variant vnt_sentin = new Variant();
		if (sentin != null && sentin.length != 0)
		{
			vnt_sentin = sentin[0];
		}
		else
		{
			vnt_sentin.putNoParam();
		}
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		Variant result_of_GetSentIn = Dispatch.call(this, "GetSentIn", sessionID, new Variant(within), new Variant(before), new Variant(appsite), vnt_sentin, vnt_error, vnt_outcome);
		if (sentin != null && sentin.length > 0) {
			sentin[0] = vnt_sentin;
		}
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		return result_of_GetSentIn;
	}

	/**
	 * Same argument shape as getSentIn, with arrived as the data slot.
	 */
	public Variant getArrived(java.lang.String sessionID, int within, int before, int appsite, Variant arrived, Variant error, Variant outcome) {
		return Dispatch.call(this, "GetArrived", sessionID, new Variant(within), new Variant(before), new Variant(appsite), arrived, error, outcome);
	}

	/**
	 * Holder overload of GetArrived, following the same send-then-write-back rule as getSentIn.
	 */
	public Variant getArrived(java.lang.String sessionID, int within, int before, int appsite, Variant[] arrived, Variant[] error, Variant[] outcome) {
		Variant vnt_arrived = new Variant();
		if (arrived != null && arrived.length != 0)
		{
			vnt_arrived = arrived[0];
		}
		else
		{
			vnt_arrived.putNoParam();
		}
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		Variant result_of_GetArrived = Dispatch.call(this, "GetArrived", sessionID, new Variant(within), new Variant(before), new Variant(appsite), vnt_arrived, vnt_error, vnt_outcome);
		if (arrived != null && arrived.length > 0) {
			arrived[0] = vnt_arrived;
		}
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		return result_of_GetArrived;
	}

	/**
	 * dDSGuid is a string sent unchanged between the by-value patientID and the output slots. The
	 * first argument is named currentSessionID but plays the same role as sessionID elsewhere.
	 */
	public Variant getBase64AttachmentData(java.lang.String currentSessionID, int patientID, java.lang.String dDSGuid, Variant xMLResult, Variant error, Variant outcome) {
		return Dispatch.call(this, "GetBase64AttachmentData", currentSessionID, new Variant(patientID), dDSGuid, xMLResult, error, outcome);
	}

	/**
	 * Holder overload of GetBase64AttachmentData, with xMLResult as the data box.
	 */
	public Variant getBase64AttachmentData(java.lang.String currentSessionID, int patientID, java.lang.String dDSGuid, Variant[] xMLResult, Variant[] error, Variant[] outcome) {
		Variant vnt_xMLResult = new Variant();
		if (xMLResult != null && xMLResult.length != 0)
		{
			vnt_xMLResult = xMLResult[0];
		}
		else
		{
			vnt_xMLResult.putNoParam();
		}
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		Variant result_of_GetBase64AttachmentData = Dispatch.call(this, "GetBase64AttachmentData", currentSessionID, new Variant(patientID), dDSGuid, vnt_xMLResult, vnt_error, vnt_outcome);
		if (xMLResult != null && xMLResult.length > 0) {
			xMLResult[0] = vnt_xMLResult;
		}
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		return result_of_GetBase64AttachmentData;
	}

	/**
	 * patientID is a by-value int here, while getAttachmentData takes it as a string.
	 */
	public Variant getAttachments(java.lang.String sessionID, int patientID, Variant matches, Variant error, Variant outcome) {
		return Dispatch.call(this, "GetAttachments", sessionID, new Variant(patientID), matches, error, outcome);
	}

	/**
	 * Holder overload of GetAttachments. matches, error and outcome each get element zero replaced
	 * after the call when supplied.
	 */
	public Variant getAttachments(java.lang.String sessionID, int patientID, Variant[] matches, Variant[] error, Variant[] outcome) {
		Variant vnt_matches = new Variant();
		if (matches != null && matches.length != 0)
		{
			vnt_matches = matches[0];
		}
		else
		{
			vnt_matches.putNoParam();
		}
		Variant vnt_error = new Variant();
		if (error != null && error.length != 0)
		{
			vnt_error = error[0];
		}
		else
		{
			vnt_error.putNoParam();
		}
		Variant vnt_outcome = new Variant();
		if (outcome != null && outcome.length != 0)
		{
			vnt_outcome = outcome[0];
		}
		else
		{
			vnt_outcome.putNoParam();
		}
		Variant result_of_GetAttachments = Dispatch.call(this, "GetAttachments", sessionID, new Variant(patientID), vnt_matches, vnt_error, vnt_outcome);
		if (matches != null && matches.length > 0) {
			matches[0] = vnt_matches;
		}
		if (error != null && error.length > 0) {
			error[0] = vnt_error;
		}
		if (outcome != null && outcome.length > 0) {
			outcome[0] = vnt_outcome;
		}
		return result_of_GetAttachments;
	}
}
