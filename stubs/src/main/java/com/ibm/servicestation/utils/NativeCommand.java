/*
 * Stand-in for the appliance's NativeCommand utility (com.ibm.servicestation.utils): runs a program
 * and keeps what it printed.
 */
package com.ibm.servicestation.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Runs one program and waits for it. The output holds stdout and stderr together; when the program
 * cannot be started the exit code is non-zero and the output says why.
 */
public class NativeCommand {

	private String workingDirectory_;

	private String commandOutput_ = "";

	public void setWorkingDirectory(String directory) {
		workingDirectory_ = directory;
	}

	/**
	 * Splits the command on white space, so an argument cannot hold a space.
	 */
	public int exec(String command) {
		return exec(command.trim().split("\\s+"));
	}

	public int exec(String[] command) {
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		if (workingDirectory_ != null) {
			builder.directory(new File(workingDirectory_));
		}
		try {
			Process process = builder.start();
			commandOutput_ = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			return process.waitFor();
		} catch (IOException | InterruptedException e) {
			commandOutput_ = "unable to run " + command[0] + ": " + e.getMessage();
			return -1;
		}
	}

	public String getCommandOutput() {
		return commandOutput_;
	}
}
