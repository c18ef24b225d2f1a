/*
 * Runs several command-line entry points and checks what they print or write. The first test
 * captures System.out while port 8009 is held open, then runs IniTest against a my.ini it creates
 * in the working folder. The second runs SystemInfo in a child JVM whose PATH swaps the
 * basedir/stubs/windows directory for a temporary one holding only a CMD.exe link, so the other
 * programs in that directory drop off the PATH.
 */
package com.alvivo.sagmysql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.ini4j.Wini;
import org.junit.jupiter.api.Test;

import com.alvivo.IniTest;
import com.alvivo.sagmysql.model.MysqlModel;

class CommandLineMainsTest {

	@Test
	void eachMainPrintsOrWritesItsAnswer() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush sends every line from the three mains straight into printed; the finally
		// restores the real stream even when a main throws.
		System.setOut(new PrintStream(printed, true));
		// The socket keeps 8009 bound while the mains run; the pattern below expects ":8009 "
		// somewhere in the output before a line reading true.
		try (ServerSocket used = new ServerSocket(8009)) {
			PortNumberUtil.main(new String[0]);
			SystemInfo.main(new String[0]);
			MysqlModel.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// For example "amd64" gives "64" and "x86" gives "32"; the output must end with twelve
		// dashes, these digits and then mysqlweb64.
		String bits = System.getProperty("os.arch").contains("64") ? "64" : "32";
		// matches() must cover the whole text and (?s) lets .* cross newlines, so the output has
		// to end exactly with "mysqlweb64\n".
		assertTrue(printed.toString().matches("(?s).*:8009 .*\ntrue\n.*------------" + bits + "\nmysqlweb64\n"),
				printed.toString());

		// the Windows path that IniTest names is a plain file name here
		File ini = new File("C:\\Users\\demo\\Desktop\\delete\\abc\\mysqlweb64\\my.ini");
		// The file holds only a [mysqld] section, so a port of 3307 can only come from IniTest.
		Files.write(ini.toPath(), "[mysqld]\n".getBytes());
		IniTest.main(new String[0]);
		assertEquals("3307", new Wini(ini).get("mysqld", "port"));
		ini.delete();
	}

	@Test
	void systemInfoWithoutWmicPrintsNoBitness() throws Exception {
		String stubs = System.getProperty("basedir") + "/stubs/windows";
		File bin = Files.createTempDirectory("nowmic").toFile();
		Files.createSymbolicLink(new File(bin, "CMD.exe").toPath(), Paths.get(stubs, "cmd"));
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "com.alvivo.sagmysql.SystemInfo").redirectErrorStream(true)
				.redirectOutput(new File(bin, "printed.txt"));
		pb.environment().put("PATH", System.getenv("PATH").replace(stubs, bin.getPath()));
		int exit = pb.start().waitFor();
		String printed = new String(Files.readAllBytes(new File(bin, "printed.txt").toPath()));
		assertEquals(0, exit, printed);
		// Twelve dashes and a newline at the very end mean no bitness digits followed them.
		assertTrue(printed.endsWith("------------\n"), printed);
	}
}
