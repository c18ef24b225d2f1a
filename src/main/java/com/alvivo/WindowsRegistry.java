package com.alvivo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class WindowsRegistry {

	public static final int HKEY_LOCAL_MACHINE = -2147483646;
	private static final String REG_SZ = "    REG_SZ    ";

	/**
	 * Reads a REG_SZ value through Windows' reg command. An empty value name reads the key's
	 * default value. Returns the data as reg prints it, or null when the key or value is missing.
	 */
	public static String openSubKey(int hkey, String subKey, String valueName) {
		if (hkey != HKEY_LOCAL_MACHINE) {
			return null;
		}
		String data = null;
		try {
			ProcessBuilder pb = valueName.equals("")
					? new ProcessBuilder("reg", "query", "HKEY_LOCAL_MACHINE\\" + subKey, "/ve")
					: new ProcessBuilder("reg", "query", "HKEY_LOCAL_MACHINE\\" + subKey, "/v", valueName);
			pb.redirectErrorStream(true);
			Process p = pb.start();
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = r.readLine()) != null) {
				System.out.println(line);
				int at = line.indexOf(REG_SZ);
				if (at >= 0 && data == null) {
					data = line.substring(at + REG_SZ.length());
				}
			}
			if (p.waitFor() != 0) {
				data = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
