package com.alvivo.sagmysql;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.ServerSocket;
import java.util.Random;

/**
 * What the tests share: the archive stand-in packed into the working folder as stubs/start does it,
 * a free port, the clean-up of a service, and a component looked up in a window.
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

	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
