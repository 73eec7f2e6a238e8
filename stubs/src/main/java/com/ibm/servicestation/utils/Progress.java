/*
 * Stand-in for the appliance's Progress utility (com.ibm.servicestation.utils).
 */
package com.ibm.servicestation.utils;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class Progress {

	/**
	 * @return the monitor, or a monitor that does nothing for null
	 */
	public static IProgressMonitor monitorFor(IProgressMonitor monitor) {
		return monitor == null ? new NullProgressMonitor() : monitor;
	}
}
