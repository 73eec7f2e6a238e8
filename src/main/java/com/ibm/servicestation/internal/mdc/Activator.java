/*
 * Bundle activator that keeps the OSGi bundle context in a static field while the bundle is
 * active, so static helpers can look up services through getContext. start stores the context,
 * runs setup, then logs. stop clears the context before passing control to the superclass.
 */
package com.ibm.servicestation.internal.mdc;

import com.ibm.servicestation.logging.Log;

import java.lang.invoke.MethodHandles;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;

public class Activator extends Plugin {
	
	@SuppressWarnings("unused")
	static final String COPYRIGHT = "Example Confidential\nTechnical Support Appliance Version 2 Release 11 Modification 0\n(C) Copyright Example Corp. 2011, 2022";

	private static final Log logger = Log.getLog(MethodHandles.lookup().lookupClass());
	
	/**
	 * Null before start and after stop, so getContext callers must not run outside that window.
	 */
	private static BundleContext context_;

	public Activator() {
	}

	public static BundleContext getContext() {
		return context_;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext ctx) throws Exception {
		super.start(ctx);

		// Assigned before setup so code reached from setup can already use getContext.
		context_ = ctx;
		
		if (logger.isDebugEnabled())
			logger.debug(NLS.bind(Messages.plugin_starting, ctx.getBundle()
					.getSymbolicName()));
		
		// Calls uninstall on a new MdcInstallation first, then creates the output directories and
		// deletes obsolete ones.
		setup();
		
		if (logger.isDebugEnabled())
			logger.debug(NLS.bind(Messages.plugin_started, ctx.getBundle()
					.getSymbolicName()));
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext ctx) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug(NLS.bind(Messages.plugin_stopping, ctx.getBundle()
					.getSymbolicName()));
		
		// Cleared first, so getContext returns null for the rest of shutdown.
		context_ = null;
		
		super.stop(ctx);
		
		if (logger.isDebugEnabled())
			logger.debug(NLS.bind(Messages.plugin_stopped, ctx.getBundle()
					.getSymbolicName()));
	}

	/*
	 * Set up the plugin's environment.
	 */
	private void setup() {
		MdcInstallation mdcInstallation = new MdcInstallation();
		
		mdcInstallation.uninstall();
		
		MdcDeviceOutputHandler.createDirectories();
		
		MdcDeviceOutputHandler.deleteObsoleteDirectories();
	}

}
