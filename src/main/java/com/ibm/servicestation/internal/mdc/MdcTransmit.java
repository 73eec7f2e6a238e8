/*
 * Builds one sender identity and submits every report file whose name starts with "Rpt.V" from a
 * fixed transmit directory to the status-report service, one file per submission. transmit() sets
 * success_ to true, fills the identity and calls transmitMdc, which loops over the files. Any
 * failure, whether for one file or for the whole loop, goes through processException, which clears
 * success_. The shared raw data is cleaned only when no failure was recorded. The serial number
 * comes from an OSGi service lookup and falls back to "unknown".
 */
package com.ibm.servicestation.internal.mdc;

import com.ibm.ecc.common.ECCException;
import com.ibm.ecc.common.ExtendedAttribute;
import com.ibm.ecc.protocol.Identity;
import com.ibm.ecc.protocol.IdentityType;
import com.ibm.ecc.statusservice.StatusReportContext;
import com.ibm.ecc.statusservice.StatusReportData;
import com.ibm.servicestation.logging.Log;
import com.ibm.servicestation.product.IProductInfo;
import com.ibm.servicestation.transmit.ITransmitProvider;

import java.io.File;
import java.lang.invoke.MethodHandles;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class MdcTransmit implements ITransmitProvider {

	static final String COPYRIGHT = "IBM Confidential\n" //$NON-NLS-1$
			+ "Technical Support Appliance Version 2 Release 11 Modification 0\n" //$NON-NLS-1$
			+ "(C) Copyright IBM Corp. 2011, 2022"; //$NON-NLS-1$

	private static Log logger = Log.getLog(MethodHandles.lookup().lookupClass());

	/**
	 * Result flag shared by transmit, transmitMdc and processException; any call to
	 * processException during a run turns it false.
	 */
	private boolean success_;

	/* (non-Javadoc)
	 * @see com.ibm.servicestation.transmit.ITransmitProvider#transmit()
	 */
	public boolean transmit() {
		// Reset first so the return value reflects only this run.
		success_ = true;

		Identity mdcIdentity = new Identity();
		mdcIdentity.setType(IdentityType.other);
		mdcIdentity.setProductName("MDC-TSA");
		mdcIdentity.setVersion("3.5.7");
		mdcIdentity.setSerialNumber(getSerialNumber());
		mdcIdentity.setName("Technical_SupportAppliance_" + MdcAdmin.getSanitizedEntityId());

		mdcIdentity.setCountry(MdcRegistration.getContactCountry());

		// default customer number
		String[] customerNumberArray = { "9999999" };
		mdcIdentity.setCustomerNumber(customerNumberArray);

		transmitMdc(mdcIdentity);

		// clean up if successful transmission
		if (success_) {
			// A single failed file leaves the shared raw data in place, even though the files that
			// did succeed already had their own data deleted inside transmitMdc.
			MdcDeviceOutputHandler.cleanRawData();
		}

		return success_;
	}

	/**
	 * Submits each matching file with its own context and counts attempts and successes. A failure
	 * inside the per-file try does not stop the loop; an exception outside it ends the run early.
	 */
	private void transmitMdc(Identity mdcIdentity) {
		try {

			int attemptCount = 0;
			int successCount = 0;

			File collectionDir = new File("/mdcData/transmitFiles/mdc");
			// If the directory is missing, nothing is attempted: both counts are logged as 0 and
			// success_ stays true.
			if (collectionDir.exists()) {
				// determine all files to submit
				File[] cdFiles = collectionDir.listFiles();

				// for submission
				StatusReportData[] srdtOS = new StatusReportData[1];
				StatusReportContext srcOS = new StatusReportContext();

				for (int i = 0; i < cdFiles.length; i++) {
					File cdf = cdFiles[i];
					String fileName = cdf.getName();

					// skip anything that is not an assembly
					if (!fileName.startsWith("Rpt.V")) {
						logger.info("Skipping file " + cdFiles[i]);
						continue;
					}

					// determine right MIME type
					String srdFormat = "application/zip(application/octet-stream)";
					// For example, "Rpt.VOS.x" is sent as unix-compress and "Rpt.VWP.x" keeps the
					// zip type.
					if (fileName.startsWith("Rpt.VOS")) {
						srdFormat = "application/unix-compress(application/octet-stream)";
					}

					logger.info("Calling home MDC file: " + cdf.getCanonicalPath());

					// The one-slot array is reused and its slot is overwritten for every file, so
					// each submission carries exactly one report.
					srdtOS[0] = new StatusReportData(cdf, srdFormat);

					ExtendedAttribute eat = new ExtendedAttribute("filename", fileName);
					srdtOS[0].setExtendedAttributes(new ExtendedAttribute[] { eat });

					srdtOS[0].setDescriptor("data/ibm.mso.edge");

					// send to ECC
					srcOS = new StatusReportContext();
					srcOS.setStatusReportData(srdtOS);
					srcOS.setSubject(mdcIdentity);

					try {
						// Counted before submit, so failed submissions are included in the
						// attempted total.
						attemptCount++;
						srcOS.submit();

						// the call home was successful, so delete
						successCount++;

						// clean up assembly file and its matching raw data directory
						cdf.delete();
						// Raw-data cleanup is chosen by prefix: "Rpt.VWP" files clear the zip raw
						// data, and all others clear OS raw data keyed by this file name.
						if (fileName.startsWith("Rpt.VWP")) {
							MdcDeviceOutputHandler.deleteMdcZipRawData();
						} else {
							MdcDeviceOutputHandler.deleteOsRawData(fileName);
						}

						logger.info("Called home MDC file: " + fileName);
					} catch (Exception e) {
						logger.warn("Call home failed for MDC file: " + fileName);
						processException(e);
					} finally {
						// Runs whether submit succeeded or threw, so every per-file context is
						// closed.
						srcOS.close();
					}
				}
			}

			logger.info("MDC transmissions - attempted: " + attemptCount + "    success: " + successCount);

		} catch (Exception e) {
			logger.error("Call home for MDC failed", e);
			processException(e);
		}
	}

	/**
	 * Always marks the run failed; only status-service exceptions get extra logging, and all other
	 * exception types add nothing here.
	 */
	private void processException(Exception e) {
		success_ = false;

		if (e instanceof ECCException) {
			if ("Gen.OperationFailed".equals(e.getMessage())) {
				logger.error(e.getMessage() + ". This is likely a connectivity problem with IBM.");
			} else {
				// the message may hold a bare HTTP status code
				int error;
				// The message is read as a number: "403" logs the duplicate-file text, another
				// number such as "500" logs nothing, and text such as "timeout" fails parsing and
				// is logged as it stands.
				try {
					error = Integer.parseInt(e.getMessage());
					switch (error) {
						case 403:
							logger.error("File already exists on IBM Server.");
							break;
					}
				} catch (NumberFormatException nfe) {
					logger.error(e.getMessage());
				}

			}
		}
	}

	/**
	 * Borrows the product-info service only long enough to read the serial, then releases it with
	 * ungetService. With no registered service the default "unknown" is returned.
	 */
	private String getSerialNumber() {
		String serialNumber = "unknown";

		BundleContext bundleContext = Activator.getContext();
		ServiceReference<?> serviceReference = bundleContext.getServiceReference(IProductInfo.class.getName());
		if (serviceReference != null) {
			IProductInfo productInfoProvider = (IProductInfo) bundleContext.getService(serviceReference);
			serialNumber = productInfoProvider.getSystemSerial();
			bundleContext.ungetService(serviceReference);
		}

		return serialNumber;
	}
}
