/*
 * Checks MySQLService against real files and a registered service. The first test writes a my.ini
 * containing only [mysqld] and reads back the ports and folders. The second unpacks the server
 * archive, then initialises, registers and starts a service before stopping and removing it.
 */
package com.alvivo.sagmysql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.Socket;
import java.nio.file.Files;

import org.ini4j.Wini;
import org.junit.jupiter.api.Test;

class MySQLServiceTest {

	@Test
	void writeMyIniSetsThePortsAndFolders() throws Exception {
		File home = Files.createTempDirectory("ini").toFile();
		try (FileWriter w = new FileWriter(new File(home, "my.ini"))) {
			w.write("[mysqld]\n");
		}
		// The arguments are the base folder with a trailing slash, the home folder, the port and
		// the service name.
		new MySQLService(home.getPath() + "/", home.getPath(), "3399", "MySql-INI").writeMyIni();

		Wini ini = new Wini(new File(home, "my.ini"));
		// The data folder is the base folder plus "data/", and the error and pid files live inside
		// it.
		String data = home.getPath() + "/data/";
		assertEquals("3399", ini.get("client", "port"));
		assertEquals("3399", ini.get("mysqld", "port"));
		assertEquals(home.getPath() + "/", ini.get("mysqld", "basedir"));
		assertEquals(data, ini.get("mysqld", "datadir"));
		assertEquals(data + "sag.err", ini.get("mysqld", "log-error"));
		assertEquals(data + "sag.pid", ini.get("mysqld", "pid-file"));
	}

	@Test
	void stopAndRemoveActOnTheRegisteredService() throws Exception {
		TestHost.packArchives();
		String home = Files.createTempDirectory("service home").toString();
		new ProgressTask(null, "mysqlweb64.zip", home).unzipFile("mysqlweb64.zip", home);
		int port = TestHost.freePort();
		String name = "MySql-SERVICE-" + port;
		MySQLService service = new MySQLService(home + "/", home, String.valueOf(port), name);
		try {
			service.writeMyIni();
			// The order matters: the ini has to exist before initialise, and the service has to be
			// registered before it can start.
			assertTrue(service.initialize());
			assertTrue(service.addAsWindowService());
			assertTrue(service.startService());
			assertTrue(service.serviceAlreadyExist());

			assertTrue(service.stopService(name));
			// After the stop, nothing accepts connections on the port any more.
			assertThrows(Exception.class, () -> new Socket("127.0.0.1", port).close());
			assertTrue(service.removeFromWindowService(name));
			assertFalse(service.serviceAlreadyExist());
		} finally {
			// Runs even after a failed assertion, so no service stays registered.
			TestHost.dropService(home, name);
		}
	}
}
