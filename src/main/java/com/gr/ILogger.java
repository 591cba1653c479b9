/*
 * Logging sink with debug, info and error levels; error can also carry an exception.
 */
package com.gr;

public interface ILogger
{
	void debug(String a_message);
	void info(String a_message);
	void error(String a_message);
	void error(String a_message, Exception a_ex);
}
