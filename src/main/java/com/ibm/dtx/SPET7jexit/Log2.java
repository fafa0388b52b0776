package com.ibm.dtx.SPET7jexit;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class Log2 {

static final Logger jLog = Logger.getLogger(Log.class.getPackage().getName());

private static final int LOG_BYTES = 4190208;     // size limit per log file
private static final int LOG_GENERATIONS = 5;     // 5 files to use before wrapping

		public void createJLog(){

	  	  	try {
			// Each call adds another handler to the shared static logger; %u and %g are
			// FileHandler's unique and generation numbers.
			Handler fHandler = new FileHandler("SPETestJExit.%u.%g.log", LOG_BYTES, LOG_GENERATIONS);

			fHandler.setFormatter(new SimpleFormatter());
			jLog.addHandler(fHandler);
			// Keeps records out of the parent console handlers.
			jLog.setUseParentHandlers(false);
	  	  	} catch (IOException ex) { ex.printStackTrace();}


		}

		/**
		 * <b>logActions</b> - client code
		 * @param dataIn  Data to be Logged.
		 */
		public void logActions(String dataIn) {

			jLog.info(dataIn);

		}

}
