/*
 * Stand-in for the appliance's logging API (com.ibm.servicestation.logging), which the appliance
 * provides to its bundles; it hands on to java.util.logging.
 */
package com.ibm.servicestation.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger of one class, with the appliance's levels mapped onto java.util.logging levels.
 */
public class Log {

	private final Logger logger_;

	private Log(Logger logger) {
		logger_ = logger;
	}

	public static Log getLog(Class<?> type) {
		return new Log(Logger.getLogger(type.getName()));
	}

	public boolean isDebugEnabled() {
		return logger_.isLoggable(Level.FINE);
	}

	public void trace(String message) {
		logger_.finest(message);
	}

	public void debug(String message) {
		logger_.fine(message);
	}

	public void info(String message) {
		logger_.info(message);
	}

	public void warn(String message) {
		logger_.warning(message);
	}

	public void error(String message) {
		logger_.severe(message);
	}

	public void error(String message, Throwable t) {
		logger_.log(Level.SEVERE, message, t);
	}
}
