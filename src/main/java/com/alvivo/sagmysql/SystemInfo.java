/*
 * Collects host facts once, in the static initializer, into public static fields: computer name,
 * user, OS name, the Program Files directory, and a 32- or 64-bit flag from WMIC run through cmd.
 * The class is abstract and has only static members, so it is used without instances.
 */
package com.alvivo.sagmysql;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class SystemInfo {
	public static final String SYSTEM_32 = "32";
	public static final String SYSTEM_64 = "64";

	public static String computer = "";
	public static String user = "";
	public static String os = "";
	public static String systemType = "";
	public static String systemProgram = "";

	 static {
		
		System.out.println("load-------- ");
		computer = System.getenv("COMPUTERNAME");
		user = System.getProperty("user.name");
		os = System.getProperty("os.name");
		systemType = getOsBitFromCmd();
		systemProgram = System.getenv("ProgramFiles");
	}

	private static String getOsBitFromCmd() {

		String osbit = null;
		try {

			// Returns 64 if any output line mentions 64, 32 for any other output, and an empty
			// string when there is no output or an IOException occurs.
			Process p = Runtime.getRuntime().exec(getCmd() + " /c " + getWmic() + " os get osarchitecture");
			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String str = "";
			while ((str = br.readLine()) != null) {
				osbit += str;
			}
			br.close();
			if (osbit == null) {
				return "";
			} else if (osbit.contains(SYSTEM_64)) {
				return SYSTEM_64;
			} else {
				return SYSTEM_32;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Prefers the full path under systemroot and falls back to the bare name, which is resolved
	 * through PATH.
	 */
	public static String getCmd() {
		String cmd = System.getenv("systemroot") + File.separator + "System32" + File.separator + "CMD.exe";

		File file = new File(cmd);
		if (file.exists()) {
			return cmd;
		} else {
			return "CMD.exe";
		}

	}

	/**
	 * Same lookup as getCmd but for WMIC.exe; the full candidate path is printed on each call,
	 * even when the bare name is returned.
	 */
	public static String getWmic() {
		String wmic = System.getenv("systemroot") + File.separator + "System32" + File.separator + "wbem"
				+ File.separator + "WMIC.exe";
		System.out.println(wmic);
		File file = new File(wmic);
		if (file.exists()) {
			return wmic;
		} else {
			return "WMIC.exe";
		}
	}

	public static void main(String[] args) {
		System.out.println("------------" + getOsBitFromCmd());

	}
}
