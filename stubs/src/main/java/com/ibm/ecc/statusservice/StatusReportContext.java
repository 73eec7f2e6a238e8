/*
 * Stand-in for IBM's ECC call-home client and server (com.ibm.ecc.statusservice). The server is a
 * receiving directory, the system property ecc.receiving.dir.
 */
package com.ibm.ecc.statusservice;

import com.ibm.ecc.common.ECCException;
import com.ibm.ecc.protocol.Identity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Sends status reports about a subject. Each report's file is delivered into the receiving
 * directory, with a text record beside it of what was sent with it.
 */
public class StatusReportContext {

	private StatusReportData[] statusReportData_ = {};

	private Identity subject_;

	public void setStatusReportData(StatusReportData[] statusReportData) {
		statusReportData_ = statusReportData;
	}

	public void setSubject(Identity subject) {
		subject_ = subject;
	}

	/**
	 * @throws ECCException Gen.OperationFailed when the server cannot be reached, 403 when it holds
	 *             a file of that name already
	 */
	public void submit() throws ECCException {
		File server = new File(System.getProperty("ecc.receiving.dir", "/opt/ibm/tsa/ecc/received"));
		if (!server.isDirectory()) {
			throw new ECCException("Gen.OperationFailed");
		}
		for (StatusReportData data : statusReportData_) {
			File received = new File(server, data.file_.getName());
			if (received.exists()) {
				throw new ECCException("403");
			}
			String record = subject_ + "\nformat=" + data.format_ + "\ndescriptor=" + data.descriptor_
					+ "\nextendedAttributes=" + Arrays.toString(data.extendedAttributes_) + "\n";
			try {
				Files.copy(data.file_.toPath(), received.toPath());
				Files.writeString(new File(server, received.getName() + ".txt").toPath(), record);
			} catch (IOException e) {
				throw new ECCException("Gen.OperationFailed");
			}
		}
	}

	/**
	 * Ends the context; it sends nothing more.
	 */
	public void close() {
		statusReportData_ = new StatusReportData[0];
		subject_ = null;
	}
}
