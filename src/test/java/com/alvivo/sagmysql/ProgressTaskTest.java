/*
 * Builds a zip by hand and checks that unzipFile replaces an existing copy of the unpacked folder,
 * writes file contents intact and skips an entry that climbs out of the target. It then checks
 * extension stripping and recursive deletion.
 */
package com.alvivo.sagmysql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

class ProgressTaskTest {

	@Test
	void unzipFileReplacesTheOldCopyAndRefusesEntriesOutsideTheTarget() throws Exception {
		File top = Files.createTempDirectory("unzip").toFile();
		File dest = new File(top, "dest");
		File zip = new File(top, "mysqlweb64.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Names ending in "/" are directory entries.
			out.putNextEntry(new ZipEntry("mysqlweb64/"));
			out.putNextEntry(new ZipEntry("mysqlweb64/bin/"));
			out.putNextEntry(new ZipEntry("mysqlweb64/bin/mysqld.exe"));
			out.write("server".getBytes(StandardCharsets.UTF_8));
			// "../evil.txt" would resolve to top, one level above dest.
			out.putNextEntry(new ZipEntry("../evil.txt"));
			out.write("outside".getBytes(StandardCharsets.UTF_8));
		}
		// A file already in dest/mysqlweb64 must be gone after unzipping.
		File old = new File(dest, "mysqlweb64/old.txt");
		old.getParentFile().mkdirs();
		old.createNewFile();

		ProgressTask task = new ProgressTask(null, zip.getPath(), dest.getPath());
		task.unzipFile(zip.getPath(), dest.getPath());

		assertEquals("server", new String(Files.readAllBytes(new File(dest, "mysqlweb64/bin/mysqld.exe").toPath()),
				StandardCharsets.UTF_8));
		assertFalse(old.exists());
		assertFalse(new File(top, "evil.txt").exists());
		// "mysqlweb64.zip" loses only its ".zip".
		assertEquals("mysqlweb64", task.getFileNameWithoutExtension(zip.getPath()));
		// Deletes top with everything under it, dest and the zip included.
		task.deleteDir(top);
		assertFalse(top.exists());
	}
}
