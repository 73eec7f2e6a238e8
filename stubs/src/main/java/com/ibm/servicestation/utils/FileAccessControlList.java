/*
 * Stand-in for the appliance's FileAccessControlList utility (com.ibm.servicestation.utils), with
 * setfacl from Debian's acl package.
 */
package com.ibm.servicestation.utils;

import java.io.IOException;

/**
 * Gives a user permissions on a path through its access control list; a failure throws.
 */
public class FileAccessControlList {

	public static void set(String path, String user, String permissions) throws IOException {
		setfacl(new String[] { "setfacl", "-m", "u:" + user + ":" + permissions, path });
	}

	public static void setRecursive(String path, String user, String permissions) throws IOException {
		setfacl(new String[] { "setfacl", "-R", "-m", "u:" + user + ":" + permissions, path });
	}

	private static void setfacl(String[] command) throws IOException {
		NativeCommand nativeCommand = new NativeCommand();
		if (nativeCommand.exec(command) != 0) {
			throw new IOException(nativeCommand.getCommandOutput());
		}
	}
}
