/*
 * Static logging front that forwards each message to the installed ILogger, or prints it to
 * standard output with a level prefix when none is set.
 */
package com.gr;

public class Logger
{
	/**
	 * Null until setLogger is called; setting it back to null restores console output.
	 */
	static private ILogger s_logger = null;

	public static void setLogger(ILogger a_l) {
		s_logger = a_l;
	}

	public static void debug(String a_m) {
		if (null != s_logger)
			s_logger.debug(a_m);
		else
			System.out.println("DEBUG: " + a_m);
	}

	public static void info(String a_m) {
		if (null != s_logger)
			s_logger.info(a_m);
		else
			System.out.println("INFO: " + a_m);
	}

	public static void error(String a_m) {
		if (null != s_logger)
			s_logger.error(a_m);
		else
			System.out.println("ERROR: " + a_m);
	}

	public static void error(String a_m, Exception a_ex) {
		if (null != s_logger)
			s_logger.error(a_m, a_ex);
		else {
			System.out.println("ERROR: " + a_m);
			a_ex.printStackTrace();
		}
	}
}
