/*
 * Windows helpers for checking installer input. They provide a port range check, a netstat-based
 * test for whether a port is in use, and an SC QUERY test for whether a service name is taken.
 * Each static method works alone with no shared state.
 */
package com.alvivo.sagmysql;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class PortNumberUtil {

	public static boolean isPortUsed(String portno) throws IOException {

		String cmdCommand = "";
		// If systemroot is unset, the path begins with null and does not exist, so the bare
		// CMD.exe is used instead, found through PATH.
		String cmd = System.getenv("systemroot") + File.separator + "System32" + File.separator + "CMD.exe";

		File file = new File(cmd);
		if (file.exists()) {
			cmdCommand = cmd;

		} else {
			cmdCommand = "CMD.exe";
		}
		ProcessBuilder p = new ProcessBuilder(cmdCommand, "/c", "netstat -aon |find " + '"' + ":" + portno + " " + '"');

		p.redirectErrorStream(true);
		Process pr = p.start();
		BufferedReader r = new BufferedReader(new InputStreamReader(pr.getInputStream()));
		// Any first line of output, including merged error text, counts as the port being used.
		String line = r.readLine();
		if (line == null) {
			return false;
		}

		System.out.println(line);
		return true;

		
	}

	public static boolean isValidPort(String port) throws IOException {
		try {
			int portNumber = Integer.parseInt(port);
			// Accepts 1024 through 49151 inclusive: 3307 passes, 80 and 50000 fail, and
			// non-numeric text fails through the catch.
			if (portNumber < 1024 || portNumber > 49151) {
				return false;
			}
			return true;
		} catch (NumberFormatException e) {

			return false;
		}

	}

	/**
	 * Same SC QUERY check as MySQLService.serviceAlreadyExist but with the name passed in; it
	 * reports true unless the not-installed message appears together with exit code 0.
	 */
	public static boolean serviceAlreadyExist(String serviceName) {
		boolean result = true;
		String[] command = { "cmd" };
		try {
			Process p = Runtime.getRuntime().exec(command);
			PrintWriter input = new PrintWriter(p.getOutputStream());
			input.println(" SC QUERY " + serviceName);
			input.close();
			StringBuilder out = new StringBuilder("");
			InputStream in = p.getInputStream();
			int c;
			while ((c = in.read()) != -1) {
				System.out.print((char) c);
				out.append((char) c);
			}
			in.close();
			in = p.getErrorStream();
			while ((c = in.read()) != -1) {
				System.out.print((char) c);
				out.append((char) c);
			}
			in.close();
			int exitCode = p.waitFor();
			if (exitCode == 0 && out.toString().contains("The specified service does not exist as an installed service.")) {
				result = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static void main(String[] args) throws IOException {
		if (isValidPort("9999")) {
			System.out.println(isPortUsed("8009"));
		}

	}

}
