package com.ibm.servicestation.internal.mdc;

import com.ibm.esa.enable.IContact;
import com.ibm.servicestation.collection.CollectionException;
import com.ibm.servicestation.collection.ICollectionProvider;
import com.ibm.servicestation.collection.ICollectionProxy;
import com.ibm.servicestation.connectivity.IEntityIdProvider;
import com.ibm.servicestation.internal.mdc.assembler.MdcAssemblerCommon;
import com.ibm.servicestation.logging.Log;
import com.ibm.servicestation.product.IProductInfo;
import com.ibm.servicestation.utils.FileHelper;
import com.ibm.servicestation.utils.Locations;
import com.ibm.servicestation.utils.Progress;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Dictionary;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.component.ComponentContext;

/**
 * Collection provider that assembles MDC zips and copies the transmission files into the MDC data
 * directory.
 */
public class MdcAdmin implements ICollectionProvider {
	
	@SuppressWarnings("unused")
	static final String COPYRIGHT = "Example Confidential\nTechnical Support Appliance Version 2 Release 11 Modification 0\n(C) Copyright Example Corp. 2011, 2022";
	
	private static Log logger = Log.getLog(MethodHandles.lookup().lookupClass());

	/**
	 * Set by activate and cleared by deactivate; collect does nothing while false.
	 */
	private boolean alive_;

	public MdcAdmin() {
	}

	protected void activate(ComponentContext ctx) {
		alive_ = true;

		Dictionary<String, ?> props = ctx.getProperties();
		
		if ( logger.isDebugEnabled() )
			logger.debug(NLS.bind(Messages.service_activate, this, props));
	}

	protected void deactivate(ComponentContext ctx) {
		if ( logger.isDebugEnabled() )
			logger.debug(NLS.bind(Messages.service_deactivate, this));
		
		alive_ = false;
	}

	protected void setContact(ServiceReference<IContact> ref) {
		MdcRegistration.setContact(ref);
	}

	protected void unsetContact(ServiceReference<IContact> ref) {
		MdcRegistration.unsetContact();
	}

	public void collect(IProgressMonitor monitor, ICollectionProxy proxy, boolean afterTransmissionError)
			throws CollectionException {
		// handle monitor == null
		IProgressMonitor progress = Progress.monitorFor(monitor);
		
		if ( logger.isDebugEnabled() )
			logger.debug(NLS.bind(Messages.collection_begin, this) + " - " + afterTransmissionError);

		// A retry after a failed transmission does no new collection and leaves the earlier output
		// as it is.
		if (afterTransmissionError == true)
		{
			return;
		}
		
		try {
			// Checked inside the try so progress.done still runs on this early return.
			if ( alive_ == false ) return;

			progress.beginTask(Messages.collection_task, 1);

			// ensure any previous transmissions are cleaned
			MdcDeviceOutputHandler.cleanTransmissions();
			// Old transmissions and assemblies are cleared before assembling, so output from an
			// earlier run is not mixed into the new zips.
			MdcDeviceOutputHandler.cleanAssemblies();

			MdcAssemblerCommon.assembleAllFiles();

			MdcDeviceOutputHandler.createMdcOsZip();
			MdcDeviceOutputHandler.createMdcZip();
			
			File mdcTempRawData = Locations.getMdcDataDir();
			if (mdcTempRawData.exists())
			{
				FileHelper.remove(mdcTempRawData);
				// The directory is looked up again after removal; the copy below writes into
				// whatever this second call returns.
				mdcTempRawData = Locations.getMdcDataDir();
			}
			else
				logger.error("MDC temp data dir does not exist");

			copyMdcTransmissionFiles("/mdcData/transmitFiles/mdc", mdcTempRawData.getCanonicalPath());
		}	
		catch (Exception e) {
			// Any failure is logged and reported to the appliance as a CollectionException.
			logger.error("Error occurred", e);
			throw new CollectionException();
		}
		finally {
			progress.done();
		}

		if ( logger.isDebugEnabled() )
			logger.debug(NLS.bind(Messages.collection_end, this));
	}
	
	/**
	 * gets the entity ID for this machine
	 * @return the entity ID, or null if no entity ID provider is available
	 */
	public static String getEntityId()
	{
		// Null before the bundle starts or after it stops, which makes the next call throw.
		BundleContext bundleContext = Activator.getContext();
		ServiceReference<?> serviceReference = bundleContext.getServiceReference(IEntityIdProvider.class.getName());
		
		if ( serviceReference != null)
		{
			IEntityIdProvider entityIdProvider = (IEntityIdProvider)bundleContext.getService(serviceReference);
			// The service is released after use; returns null when no provider is registered.
			try {
				return entityIdProvider.getEntityId();
			} finally {
				bundleContext.ungetService(serviceReference);
			}
		}
		
		return null;	
	}
	
	/**
	 * gets the entityId of the current machine with "/" replaced with "_"
	 * @return the sanitized entity ID, or null if it is not available
	 */
	public static String getSanitizedEntityId()
	{
		String entityId = getEntityId();
		if ( entityId == null ) return null;
		// Example: "A/B/C" becomes "A_B_C".
		return entityId.replace("/", "_");
	}
	
	/**
	 * get the host name for this machine if available...
	 * 
	 * @return the trimmed system name, or null if no product info is available
	 */
	public static String getHostName()
	{	 
		BundleContext bundleContext = Activator.getContext();
		ServiceReference<?> serviceReference = bundleContext.getServiceReference(IProductInfo.class.getName());
		
		if ( serviceReference != null )
		{
			IProductInfo productInfo = (IProductInfo)bundleContext.getService(serviceReference);
			// A null system name would throw here.
			try {
				return productInfo.getSystemName().trim();
			} finally {
				bundleContext.ungetService(serviceReference);
			}
		}
			
		return null;
	}
	
	private void copyMdcTransmissionFiles(String sourcePathName, String destinationPathName) 
	{
		logger.debug("copying MDC transmission files from: " + sourcePathName + "    to: " + destinationPathName);
		File source = new File(sourcePathName);
		File[] sourceFileArray = source.listFiles();
		if (sourceFileArray == null) {
			// source directory missing or unreadable
			logger.error("MDC transmission directory not readable: " + source.getAbsolutePath());
			return;
		}
		// Subdirectories are not copied; only plain files at the top level are.
		for (File sourceFile: sourceFileArray) {
			if (sourceFile.isDirectory()) {
				logger.error("skipping MDC transmission directory: " + sourceFile.getAbsolutePath());
				continue;
			}
			Path sourcePath = sourceFile.toPath();
			// Files.copy without options fails when the target already exists; that file is logged
			// and skipped.
			Path destinationPath = new File(destinationPathName).toPath();
			try {
				Files.copy(sourcePath, destinationPath.resolve(sourcePath.getFileName()));
				logger.trace("Copied file: " + sourceFile.getName());
			} catch (IOException ioe) {
				// log the error and continue to copy next mdc transmission file
				logger.error("MDC transmission file copy failed", ioe);
			}
		}
	}
}
