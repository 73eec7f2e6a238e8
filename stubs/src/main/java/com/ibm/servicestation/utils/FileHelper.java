/*
 * Stand-in for the appliance's FileHelper utility (com.ibm.servicestation.utils). The appliance runs
 * these as root; this process is root already, so they run directly.
 */
package com.ibm.servicestation.utils;

import com.ibm.servicestation.logging.Log;

import java.io.File;
import java.lang.invoke.MethodHandles;

/**
 * File operations done with the system tools. A failure, such as an account this machine lacks, is
 * logged and not thrown.
 */
public class FileHelper {

	private static Log logger = Log.getLog(MethodHandles.lookup().lookupClass());

	public static boolean existsUsingRoot(String path) {
		return new File(path).exists();
	}

	public static void mkdirUsingRoot(String directory, String user, String group) {
		run("mkdir", directory);
		run("chown", user + ":" + group, directory);
	}

	public static void changeOwnerDirectory(String directory, String user, String group) {
		run("chown", "-R", user + ":" + group, directory);
	}

	public static void chmod(String path, String mode) {
		run("chmod", mode, path);
	}

	public static void chmodRecursive(String path, String mode) {
		run("chmod", "-R", mode, path);
	}

	public static void remove(File file) {
		run("rm", "-rf", file.getPath());
	}

	private static void run(String... command) {
		NativeCommand nativeCommand = new NativeCommand();
		if (nativeCommand.exec(command) != 0) {
			logger.error(String.join(" ", command) + " failed: " + nativeCommand.getCommandOutput());
		}
	}
}
