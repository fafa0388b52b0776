package com.ibm.dtx.SPET7jexit;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * SPETestJExit Sample
 *
 * Type 7 checks for X12 270 and 837 transactions.  Errors are returned as an
 * XML user error string built with T7ErrReturn.
 *
 * Logging:
 * 	Set LogActions = 1 to have actions written to a log.
 * 	LogType = 0:  Use java.io to write SPETestJExit_logging_yyyymmdd.txt (see Log).
 * 	LogType != 0: Use java.util.logging.FileHandler to write SPETestJExit.%u.%g.log (see Log2).
 */

public class SPETestJExit {

	/**
	 * All Returns and Errors are built with the T7ErrReturn helper
	 * and kept in ErrReturn.
	 */

	T7ErrReturn T7ReturnErr = new T7ErrReturn();
	/**
	 * All check state lives in instance fields; Type7_Checks clears the result, trigger and element
	 * positions at the start of each call, so none carry from one message into the next.
	 */
	String ErrReturn = null;

	// Logging
	Log2 jLogger = new Log2();  // create to use Java Logger


	/**
	 * Set by the first logged message; whichever log LogType picked at that moment is the only one
	 * this instance ever sets up.
	 */
	int ActiveLog = 0;		// used as failsafe to ensure only logging once

	int LogType = 0;		// 0 = plain file log (Log), otherwise Java Logger (Log2)

	int LogActions = 0;	//set to 1 for actions written to log, otherwise a 0
	// delimiters
	String EleDelim = "*";
	String RepDelim = "^";
	String SubDelim = ":";
	String SegDelim = "\r\n";

	// Current Date
	String CurrDate = null;
	// Globals for Errors
	int ErrCount = 0;
	int SegCount = 0;  		// needed to calc / verify data with segment occurrences
	int DataInError = 0;	// Set globally if "any" errors are seen

	int errSegPos = 0;
	int errElePos = 0;
	int errSubElePos = 0;
	int errRepElePos = 0;

	int IK304_SegErrCode = 0;		// used in segment error handler.
	int IK403_EleErrCode = 0;		// used in element error handler.

	// The following is used to group specific trigger elements for reporting
	String[] TriggerElements = null;	// assumes global element groupings
	int TriggerErrSegPos = 0;
	int TriggerErrElePos = 0;
	int TriggerErrSubElePos = 0;
	int TriggerErrRepElePos = 0;


	/**
	 * Type7 checks
	 *
	 * @param Delims       Delimiters: element, repeat, sub-element, then optional segment delimiter
	 *
	 * 		EleDelim - *
	 * 		RepDelim - ^
	 * 		SubDelim - :
	 * @param hipaaData    RawData
	 *
	 */
	public String Type7_Checks(String Delims, String hipaaData){

		String Method = "Type7_Checks";
		try {

			DataInError = 0;
			ErrCount = 0;
			ErrReturn = null;
			TriggerElements = null;
			TriggerErrRepElePos = 0;
			errElePos = 0;
			errRepElePos = 0;
			int hipaaTrx = 0;

			LogMsg("Execution = " + Method);

			int DelimLength = Delims.length();
			// Shorter input is only logged here; a substring call below then throws and the catch
			// handles it.
			if (DelimLength < 3) LogMsg("Invalid Delimiters");

			EleDelim = Delims.substring(0, 1);
			RepDelim = Delims.substring(1, 2);
			SubDelim = Delims.substring(2, 3);
			if (DelimLength > 3)
				SegDelim = Delims.substring(3);
			else
				SegDelim = "\r\n";

			// The backslash makes the regex read a one-character delimiter such as * or ^
			// literally; only the first character of a longer delimiter is escaped.
			String[] Segments = hipaaData.split("\\" + SegDelim);

			// Set Globals
			SegCount = Segments.length;
			if (SegCount == 0) LogMsg("No Segments found");

			// check transaction
			String splitSTSeg = Segments[0];
			String[] Elements = splitSTSeg.split("\\" + EleDelim);
			// Must be numeric; otherwise parseInt throws, the catch logs it, and the null or
			// earlier ErrReturn is returned.
			hipaaTrx = Integer.parseInt(Elements[2]);

			switch (hipaaTrx){
				case 270:  X279A1_T270_Checks(Segments);
						   break;
				case 837:  T837_Checks(Segments);
				   		   break;
				default:
						LogMsg("No Type7_Checks for transaction: " + Elements[2]);
				   break;
			}


		}catch(Exception e) {

			LogActions = 1;		// most likely not set when exception thrown

			System.err.println(e);
			LogMsg("**** EXCEPTION ERROR: "+Method+e.toString());

			//print stack trace
			StackTraceElement[] stack = e.getStackTrace();
			String exception = "";
			for (int jj = 0; jj < stack.length; jj++)
			{
				exception += stack[jj].toString() + "\r\n";
			}

			LogMsg("**** TRACE: "+Method+"\r\n" + exception);
		}

		// For an unlisted transaction, or an exception caught above, ErrReturn stays null.
		return ErrReturn;
	}

	public void X279A1_T270_Checks(String[] Segments){

		String Method = "X279A1_T270_Checks";

		try {

			DataInError = 0;
			ErrCount = 0;

			LogMsg("Execution = " + Method);

			ErrReturn = T7ReturnErr.getUserErrStart();

			// 1st EQ Special condition
			this.ChkEQ01(Segments);

			this.ChkResults(Method);

		}catch(Exception e) {

			LogActions = 1;		// most likely not set when exception thrown

			System.err.println(e);
			LogMsg("**** EXCEPTION ERROR: "+Method+e.toString());

			//print stack trace
			StackTraceElement[] stack = e.getStackTrace();
			String exception = "";
			for (int jj = 0; jj < stack.length; jj++)
			{
				exception += stack[jj].toString() + "\r\n";
			}

			LogMsg("**** TRACE: "+Method+"\r\n" + exception);
		}


	}

	public void T837_Checks(String[] Segments){

		String Method = "T837_Checks";

		try {

			// current date for the date checks
			DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			Calendar cal = Calendar.getInstance();
			this.CurrDate = dateFormat.format(cal.getTime());

			DataInError = 0;

			LogMsg("Execution = " + Method);

			ErrReturn = T7ReturnErr.getUserErrStart();

			// Data Checks

			this.ChkNumClaims(Segments, 100);

			this.ChkDates(Segments,  CurrDate);

			this.ChkResults(Method);

		}catch(Exception e) {

			LogActions = 1;		// most likely not set when exception thrown

			System.err.println(e);
			LogMsg("**** EXCEPTION ERROR: "+Method +e.toString());

			//print stack trace
			StackTraceElement[] stack = e.getStackTrace();
			String exception = "";
			for (int jj = 0; jj < stack.length; jj++)
			{
				exception += stack[jj].toString() + "\r\n";
			}

			LogMsg("**** TRACE: "+Method+"\r\n" + exception);
		}


	}

	public void ChkEQ01(String[] Segments) {
		String Method = "ChkEQ01";

		try {

			LogMsg("Execution = " + Method);

			int count = 0;
			int ii = 0;
			String[] Elements = null;
			String eleEQ01 = "";
			String ErrorMsg = null;
			String Error = ErrReturn;

			// loop through occurrences of EQ segments, extract EQ*element* etc.
			for (ii = 0; ii < SegCount; ii++) {
				// count adds one per EQ segment plus one per extra EQ01 repeat, so the limit of 99
				// covers both together.
				if (Segments[ii].startsWith("EQ" + EleDelim)) {
					count++;		  // number of EQ occurrences
					String splitEQSeg = Segments[ii];
					Elements = splitEQSeg.split("\\" + EleDelim);

					// Segment Repeat exceeding 99
					if (count > 99) {
						// This would be the XXXth occurrence
						// SEG segment error
						IK304_SegErrCode = 4;
						ErrorMsg = "EQ segment repeats must not exceed 99.";
							break;  // stop at the first occurrence over the limit
					}

					// EQ01 repeats are counted as well
					eleEQ01 = Elements[2];
					if (eleEQ01.contains(RepDelim)) {
						String[] splitEQ01 = eleEQ01.split("\\" + RepDelim);
						count += splitEQ01.length - 1;  // EQ01 repeats count
						if (count > 99) {
							// This would be the XXXth occurrence
							// Both Seg and Ele segment errors,           SEG..ELE
							IK304_SegErrCode = 8;
							IK403_EleErrCode = 12;
							ErrorMsg = "EQ01 element repeats must not exceed 99.";
							// Position of the first repeat over the limit within this EQ01.
							// Example: 97 earlier occurrences, this segment makes 98, and 5
							// repeats bring count to 102, so 99 - (102 - 5) + 1 = 3; the third
							// repeat is occurrence 100.
							errRepElePos = 99 - (count - splitEQ01.length) +1;
							break;  // stop at the first occurrence over the limit
						}
					}
				}
			}

				// Now build the errorMessage
				errSegPos = ii + 1;    // SegPos +1, array start with 0
				errSubElePos = 0;   // not needed
				if (errRepElePos > 0)
					errElePos = 1;	// hard coded EQ01

				if (count > 99) {
					// too many repeats
					DataInError = 1;
					ErrCount++;

					// Elements holds the split of the segment that went over the limit, because
					// the loop stopped there.
					Error = SegLevel(Error, Elements, ErrorMsg);
				}
			ErrReturn = Error;

		}catch(Exception e) {

			LogActions = 1;		// most likely not set when exception thrown

			System.err.println(e);
			LogMsg("**** EXCEPTION ERROR: "+Method+e.toString());

			//print stack trace
			StackTraceElement[] stack = e.getStackTrace();
			String exception = "";
			for (int jj = 0; jj < stack.length; jj++)
			{
				exception += stack[jj].toString() + "\r\n";
			}

			LogMsg("**** TRACE: "+Method+"\r\n" + exception);
		}

	}

	public void ChkNumClaims(String[] Segments, int MaxNumClaims) {
		String Method = "ChkNumClaims";

		try {

			int count = 0;
			int ii = 0;
			String[] Elements = null;
			String ErrorMsg = null;
			String Error = ErrReturn;

			LogMsg("Execution = " + Method);

			for (ii = 0; ii < SegCount; ii++) {
				if (Segments[ii].startsWith("CLM" + EleDelim)) {
					count++;
					// With MaxNumClaims 100, the 101st CLM segment is flagged and scanning stops
					// there.
					if (count > MaxNumClaims) {
						DataInError = 1;
						String splitCLMSeg = Segments[ii];
						Elements = splitCLMSeg.split("\\" + EleDelim);
						// This would be the XXXth occurrence
						// SEG segment error
						IK304_SegErrCode = 4;
						ErrorMsg = "Number of Claims must not exceed " + Integer.toString(MaxNumClaims);

						break;  // stop at the first claim over the limit
					}
				}
			}

				// Now build the errorMessage
				errSegPos = ii + 1;    // SegPos +1, array start with 0
				errSubElePos = 0;   // not needed
				if (DataInError >0) {
						ErrCount++;

						Error = SegLevel(Error, Elements, ErrorMsg);
				}
			ErrReturn = Error;

		}catch(Exception e) {

			LogActions = 1;		// most likely not set when exception thrown

			System.err.println(e);
			LogMsg("**** EXCEPTION ERROR: "+Method+e.toString());

			//print stack trace
			StackTraceElement[] stack = e.getStackTrace();
			String exception = "";
			for (int jj = 0; jj < stack.length; jj++)
			{
				exception += stack[jj].toString() + "\r\n";
			}

			LogMsg("**** TRACE: "+Method+"\r\n" + exception);
		}

	}

	public void ChkDates(String[] Segments, String CurrDate){
		/*
		//Checks performed
		DMG02 - can not exceed current date
		DTP03 - can not exceed current date
		DTP03 (D8) - can not be less than DMG02
		*/
		String Method = "ChkDates";

		try {

			int iCurrDate = Integer.parseInt(CurrDate);
			int iDateToCheck = 0;
			int iDMGDate = 0;
			int ii = 0;
			String Error = ErrReturn;
			String ErrorMsg = null;
			String DateFormat = null;
			String[] Elements = null;
			errSubElePos = 0;	// not used in checks
			errRepElePos = 0;	// not used in checks

			DataInError = 0;

			LogMsg("Execution = " + Method);


			for (ii = 0; ii < SegCount; ii++) {
				int SegInErr = 0;

			   if (Segments[ii].startsWith("DMG" + EleDelim)){
					String splitDMGSeg = Segments[ii];
					Elements = splitDMGSeg.split("\\" + EleDelim);
					// MIGHT NEED CHARACTER VALIDATION

					//  Set DMG Trigger
					TriggerElements = Elements;
					// Every DMG segment replaces the trigger, so later errors report the most
					// recent DMG.
					TriggerErrSegPos = (ii+1);
					TriggerErrElePos = 2;

					// The array index is one past the field number, because index 0 is the segment
					// id and index 1 the loop id; DMG02 is Elements[3].
					iDateToCheck = Integer.parseInt(Elements[3]);
					// Kept for later DTP segments; before any DMG it is 0, so the less-than check
					// cannot fire.
					iDMGDate = iDateToCheck;
					// yyyyMMdd read as an int keeps calendar order, because the fields are fixed
					// width from year down to day.
					if (iDateToCheck > iCurrDate){
						// DMG02 is invalid
						SegInErr = 1;
						errElePos = 2;
						IK304_SegErrCode = 8;
						IK403_EleErrCode = 8;
						ErrorMsg = "DMG02 date must not be a future date.";
					}
				}

				if (Segments[ii].startsWith("DTP" + EleDelim)){
					String splitDTPSeg = Segments[ii];
					Elements = splitDTPSeg.split("\\" + EleDelim);
					// MIGHT NEED CHARACTER VALIDATION

					// A date range (RD8) is checked by its end date, a date-time (DT) by its date.
					String DTPDate = Elements[4].substring(Elements[4].lastIndexOf("-") + 1);
					iDateToCheck = Integer.parseInt(DTPDate.substring(0, Math.min(8, DTPDate.length())));
					if (iDateToCheck > iCurrDate){
						// DTP03, if dates, is invalid
						SegInErr = 1;
						errElePos = 3;
						IK304_SegErrCode = 8;
						IK403_EleErrCode = 8;
						ErrorMsg = "DTP03 date must not be a future date.";
					}

					DateFormat = Elements[3];
					// If both checks fail, the later message replaces the future-date one; each
					// segment reports one error.
					if (DateFormat.startsWith("D8")){
						// check with DOB
						if (iDateToCheck < iDMGDate){
							// DTP03, if dates, is invalid
							SegInErr = 1;
							errElePos = 3;
							IK304_SegErrCode = 8;
							IK403_EleErrCode = 8;
							ErrorMsg = "DTP03 date must not be less than DMG02.";
						}
					}
				}

				if (SegInErr > 0){
					// set segment in error
						ErrCount++;

						errSegPos = ii+1;      // SegPos +1, array start with 0
						Error = SegLevel(Error, Elements, ErrorMsg);
				}
			}


			// ErrCount includes errors counted by ChkNumClaims, so an earlier claim error keeps
			// the result even though DataInError was reset above.
			if (ErrCount > 0){
				DataInError = 1;
			} else Error = "";

			ErrReturn = Error;

		}catch(Exception e) {

			LogActions = 1;		// most likely not set when exception thrown

			System.err.println(e);
			LogMsg("**** EXCEPTION ERROR: "+Method + e.toString());

			//print stack trace
			StackTraceElement[] stack = e.getStackTrace();
			String exception = "";
			for (int jj = 0; jj < stack.length; jj++)
			{
				exception += stack[jj].toString() + "\r\n";
			}

			LogMsg("**** TRACE: "+Method+"\r\n" + exception);
		}

	}

	public String SegLevel( String XMLString, String[] Elements, String ErrMsg) {
		XMLString += T7ReturnErr.getSegErrStart();

		// These are mandatory
		XMLString += T7ReturnErr.getSegName(Elements[0]);
		XMLString += T7ReturnErr.getSegPos(errSegPos);
		// Elements needs at least the segment id and loop id; a shorter array throws to the
		// calling check's catch.
		XMLString += T7ReturnErr.getSegLoopId(Elements[1]);
		XMLString += T7ReturnErr.getSegErrCode(IK304_SegErrCode);
		XMLString += T7ReturnErr.getErrMsg(ErrMsg);

		// If triggered by element, then return embedded element info
		if (errElePos >0)
			XMLString = this.EleLevel(XMLString, Elements);
		XMLString += T7ReturnErr.getSegErrEnd();
		return XMLString;
	}

	public String EleLevel(String XMLString, String[] Elements) {

		XMLString += T7ReturnErr.getEleErrStart();

		// These are always returned
		XMLString += T7ReturnErr.getElePos(errElePos);

		// only return these if exists
		if (errSubElePos > 0)
			XMLString += T7ReturnErr.getSubElePos(errSubElePos);
		if (errRepElePos > 0)
			XMLString += T7ReturnErr.getRepElePos(errRepElePos);

		// These are always returned
		XMLString += T7ReturnErr.getEleErrCode(IK403_EleErrCode);
		// errElePos 2 reads Elements[3], skipping the segment id and loop id.
		XMLString += T7ReturnErr.getEleValue(Elements[errElePos+1]);

		// triggering element info
		XMLString = TriggerLevel(XMLString, Elements);
		XMLString += T7ReturnErr.getEleErrEnd();

		return XMLString;
	}

	public String TriggerLevel(String XMLString, String[] Elements) {

		// TriggerElements is cleared at the start of each call, and a DMG segment replaces it.
		if (TriggerElements == null) {
			// only the first trigger elements will be tracked
			TriggerElements = Elements;
			TriggerErrSegPos = errSegPos;
			TriggerErrElePos = errElePos;
			TriggerErrSubElePos = errSubElePos;
			TriggerErrRepElePos = errRepElePos;
		}

		XMLString += T7ReturnErr.getTrigStart();

		XMLString += T7ReturnErr.getTrigSegName(TriggerElements[0]);
		XMLString += T7ReturnErr.getTrigSegPos(TriggerErrSegPos);
		XMLString += T7ReturnErr.getTrigLoopId(TriggerElements[1]);

		if (TriggerErrElePos > 0)
			XMLString += T7ReturnErr.getTrigElePos(TriggerErrElePos);
		if (TriggerErrSubElePos > 0)
			XMLString += T7ReturnErr.getTrigSubElePos(TriggerErrSubElePos);
		if (TriggerErrRepElePos > 0)
			XMLString += T7ReturnErr.getTrigRepElePos(TriggerErrRepElePos);

		XMLString += T7ReturnErr.getTrigEnd();

		return XMLString;
	}

	public void ChkResults(String Method){
		/*
		append error / no error to return
		*/

		if (DataInError > 0) {
			// prepare error return
			ErrReturn += T7ReturnErr.getUserErrEnd();
			// The line breaks are for the log only; ErrReturn keeps the compact XML.
			LogMsg("Return Error = " + ErrReturn.replaceAll("><", ">\r\n<"));

		} else {
			// Without errors the result is this plain string, not XML.
			ErrReturn = "SPETestJExit::Type7_Checks::"+Method+"::Returning NO ERRORS";
			LogMsg("NO ERRORS:  " + Method);
		}

	}

	/**
     * <b>LogMsg</b>
     *  Writes a message to the log selected by LogType when LogActions is set.
     * @param Message to be logged
     */
    public void LogMsg(String Message) {

            if (LogActions > 0 && LogType != 0 ) {
            	if(ActiveLog == 0) {
            		ActiveLog = 1;
            		// Adds a handler to the static logger, so each instance that logs adds one
            		// more.
            		jLogger.createJLog();     // use Java Logging
            		this.jLogger.logActions("         START SPETestJExit          ");
            	}
            	jLogger.logActions(Message);
            }

            if (LogActions > 0 && LogType == 0) {
            	if(ActiveLog == 0) {
            		ActiveLog = 1;
            		// A new instance deletes the day's file again on its first message.
            		Log.deleteLog(); 		// start today's log afresh
            		Log.createHeader("         START SPETestJExit          ");

            	}
            	Log.logActions(Message);
            }

    }

}
