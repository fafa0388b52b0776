package com.ibm.dtx.SPET7jexit;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Log {

/*
 *  Plain text logging with java.io.
 *
 *  Log files are created in the current working directory.
 *  Log messages will be appended to existing log file
 *  The log file is a simple text file
 *
 *  Log file name = SPETestJExit_logging_yyyymmdd.txt
 */


    	/**
    	 * <b>logActions</b>
    	 * @param dataIn  Data to be Logged.
    	 */
    	public static void logActions(String dataIn)
		{

    		// Failures are printed to stderr and never reach the caller, so a logging problem
    		// cannot stop the checks.
    		try
    		{

    			// generate date to be appended to log name
    			java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("yyyyMMdd");
    			// The file name carries today's date, so messages written after midnight go to a
    			// new file.
    			java.util.Calendar cal = java.util.Calendar.getInstance();

    			// create log file
    			File file = new File("SPETestJExit_logging_"+ dateFormat.format(cal.getTime()) + ".txt");

    			if (!file.exists())
    				file.createNewFile();

    			// create filewriter with flag to append to existing file
    			FileWriter fw = new FileWriter(file.getName(),true);


    			// Buffering allows writing to be postponed until the buffer is full
    			BufferedWriter bw = new BufferedWriter(fw);

    			// The file is opened and closed on every call, so each line is on disk once this
    			// call returns.
    			bw.write(dataIn);
    			bw.newLine();

    			bw.close();


    		} catch (IOException e) {
    			e.printStackTrace();

    		}

		}

	    /**
  	   * <b>createHeader</b>
  	   * Add a section heading to the log file
  	   *
  	   * @param header Simple log header title
  	   */
  	  public static void createHeader(String header)
  	  {
  	    logActions("");
  	    logActions("********************************************************************************");
  	    logActions("***********************" + header + "********************");
  	    // printTime writes its own line between the banner lines.
  	    printTime();
  	    logActions("********************************************************************************");
  	    logActions("");
  	  }

  	  /**
  	   * <b>printTime</b>
  	   * Print Current Logging Date / Time
  	   *
  	   */
  	  public static void printTime() {

  		  logActions("***********************   Time - " + new java.sql.Timestamp( java.lang.System.currentTimeMillis() ) + "    ********************");


  	  }

/**
 * <b>deleteLog</b>
 * Delete the log along with its contents
 */
public static void deleteLog()
{

		// generate date to be appended to log name
		java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("yyyyMMdd");
		java.util.Calendar cal = java.util.Calendar.getInstance();

  // Must build the same name as logActions or the wrong file is removed; the delete result is
  // ignored, so a missing file is not an error.
  String fileName  = "SPETestJExit_logging_"+ dateFormat.format(cal.getTime()) + ".txt";
  File f = new File(fileName);
  f.delete();
}


}
