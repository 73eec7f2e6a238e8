package com.ibm.servicestation.internal.mdc;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.launch.Framework;

/**
 * Tests that run on a clean /mdcData, prepared by the Activator started on the appliance's framework.
 */
abstract class ActivatorStartedTest {

	@TempDir
	Path dir;

	Framework framework;

	@BeforeEach
	void startActivator() throws Exception {
		// /mdcData is a fixed path shared by all tests; it is wiped so the Activator builds it
		// afresh.
		MdcTestSupport.clean("/mdcData");
		framework = MdcTestSupport.startActivator(dir);
	}

	@AfterEach
	void stopFramework() throws Exception {
		framework.stop();
		framework.waitForStop(0);
	}
}
