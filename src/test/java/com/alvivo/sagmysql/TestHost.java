package com.alvivo.sagmysql;

import java.io.File;
import java.net.ServerSocket;
import java.util.Random;

/**
 * What the tests share: the archive stand-in packed into the working folder as stubs/start does it,
 * a free port and the clean-up of a service.
 */
class TestHost {

	static void packArchives() throws Exception {
		String stubs = System.getProperty("basedir") + "/stubs/pack";
		if (new ProcessBuilder(stubs, new File("").getAbsolutePath()).inheritIO().start().waitFor() != 0) {
			throw new IllegalStateException("stubs/pack failed");
		}
	}

	/** A port that takes a server now and that netstat does not name. */
	static int freePort() throws Exception {
		Random random = new Random();
		while (true) {
			int port = 20000 + random.nextInt(20000);
			try (ServerSocket probe = new ServerSocket(port)) {
			} catch (Exception e) {
				continue;
			}
			if (!PortNumberUtil.isPortUsed(String.valueOf(port))) {
				return port;
			}
		}
	}

	/** Stops and unregisters what a test installed in home, through the stand-ins; no error if it is gone. */
	static void dropService(String home, String name) throws Exception {
		new ProcessBuilder("NET", "STOP", name).start().waitFor();
		new ProcessBuilder(home + "/bin/mysqld.exe", "--remove", name).start().waitFor();
	}
}
