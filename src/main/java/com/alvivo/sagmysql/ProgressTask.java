/*
 * Runs the MySQL installation off the Swing event thread. It extracts the archive into the install
 * directory, reporting a percentage and each entry name to the Installer, then drives MySQLService
 * through my.ini, data initialization, service registration, start and password change. Each step
 * runs only if the previous one returned true. A false result shows an error dialog and resets
 * progress to 0, while an exception resets progress and is rethrown to the SwingWorker. unzip,
 * unzipFile and deleteDir perform the same extraction without progress reporting.
 */
package com.alvivo.sagmysql;

import com.alvivo.sagmysql.model.MysqlModel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public class ProgressTask extends SwingWorker<Void, Void> {

	private String zipFilePath;
	private String destDirectory;
	private Installer gui;
	private MysqlModel mModel;
	private static String ERR = "err.txt";
	private static String OUT = "out.txt";

	static {
		// Same redirection as in MySQLService; whichever class loads second truncates and reopens
		// err.txt and out.txt.
		try {
			System.setErr(new PrintStream(new FileOutputStream(new File(ERR))));
			System.setOut(new PrintStream(new FileOutputStream(new File(OUT))));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			try {
				throw e;
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Sets only the archive path and destination; mModel stays null.
	 */
	public ProgressTask(Installer gui, String zipFilePath, String destDirectory) {
		this.gui = gui;
		this.zipFilePath = zipFilePath;
		this.destDirectory = destDirectory;
	}

	/**
	 * The destination comes from the model's install directory, the same one MySQLService uses as
	 * its home.
	 */
	public ProgressTask(Installer gui, String zipFilePath, MysqlModel mModel) {
		this.gui = gui;
		this.zipFilePath = zipFilePath;
		this.destDirectory = mModel.getInsTodir();
		this.mModel = mModel;
	}

	@Override
	protected Void doInBackground() throws Exception {

		try {

			boolean isExtract = startExtractProgress();
			gui.setPercentage("File Extraction Complete");
			// Extraction used the range 0 to 100, so the bar restarts here and the later steps
			// report the fixed values 5, 30, 50, 90 and 100.
			setProgress(0);
			if (isExtract) {
				MySQLService mysqlService = new MySQLService(mModel);
				gui.setPercentage("Updating my.ini file");
				mysqlService.writeMyIni();
				setProgress(5);
				gui.setPercentage("updating my.ini completed");
				gui.setPercentage("Initializing Data Directory");
				boolean isInitialize = mysqlService.initialize();
				if (isInitialize) {
					setProgress(30);
					gui.setPercentage("Data Directory Initialized");
					gui.setPercentage("Adding Mysql Service As Window Service");
					boolean isServiceAdded = mysqlService.addAsWindowService();
					if (isServiceAdded) {
						setProgress(50);
						gui.setPercentage("Added Mysql Service As Window Service");
						gui.setPercentage("Starting Mysql Service");
						boolean isServiceStart = mysqlService.startService();
						if (isServiceStart) {
							setProgress(90);
							gui.setPercentage("Mysql Service Started Sucessfully");
							gui.setPercentage("Updating  password");
							boolean isPassword = mysqlService.changePassword();
							if (isPassword) {
								setProgress(100);
								gui.setPercentage("Password update successfully");
								// mysqlchp.txt is deleted only after a successful password change.
								mysqlService.deleteFile();
								gui.getjLabel13().setText("Process Completed...");
								gui.setPercentage("Mysql service is running on port " + mysqlService.getPort());
							} else {
								JOptionPane.showMessageDialog(gui, "Error While Updating password ", "Error",
										JOptionPane.ERROR_MESSAGE);
								setProgress(0);
							}
						} else {
							JOptionPane.showMessageDialog(gui, "Error While Starting Mysql Service ", "Error",
									JOptionPane.ERROR_MESSAGE);
							setProgress(0);
						}
					} else {
						JOptionPane.showMessageDialog(gui, "Error While Adding Mysql Service As Window Service ",
								"Error", JOptionPane.ERROR_MESSAGE);
						setProgress(0);
					}
				} else {
					JOptionPane.showMessageDialog(gui, "Error While Initializing Data Directory: ", "Error",
							JOptionPane.ERROR_MESSAGE);
					setProgress(0);
				}
			} else {
				JOptionPane.showMessageDialog(gui, "Error Extracting File: ", "Error", JOptionPane.ERROR_MESSAGE);
			}
		} catch (Exception e) {
			// A rethrown exception is kept by the SwingWorker and surfaces through get().
			e.printStackTrace();
			setProgress(0);
			throw e;
		}

		return null;
	}

	private boolean startExtractProgress() throws Exception {
		boolean flag = true;
		try {
			// Fixed denominator for the percentage, not read from the archive; once totalBytesRead
			// reaches half of it, the bar shows 50.
			long fileSize = 1763569664;
			long totalBytesRead = 0;
			int percentCompleted = 0;
			File destDir = new File(destDirectory);
			if (!destDir.exists()) {
				// mkdir creates one level only, so the parent of the destination must already
				// exist.
				destDir.mkdir();
			}
			ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
			ZipEntry entry = zipIn.getNextEntry();
			// iterates over entries in the zip file
			while (entry != null) {
				String filePath = resolveEntryPath(destDirectory, entry.getName());
				if (!entry.isDirectory()) {
					// if the entry is a file, extracts it
					totalBytesRead = extractFile(zipIn, filePath, totalBytesRead);
					System.out.println("Total byte read== " + totalBytesRead);
					// The product is computed as a long, and Math.min keeps the value within the 0
					// to 100 range that setProgress accepts.
					percentCompleted = (int) Math.min(100, totalBytesRead * 100 / fileSize);
					setProgress(percentCompleted);
					gui.setPercentage(entry.getName());
				} else {
					// if the entry is a directory, make the directory
					File dir = new File(filePath);
					// Only one level is created, so files depend on their directory entries
					// appearing earlier in the archive; a missing parent makes FileOutputStream
					// throw.
					dir.mkdir();
				}
				zipIn.closeEntry();
				entry = zipIn.getNextEntry();
			}
			zipIn.close();
		} catch (Exception ex) {
			flag = false;
			ex.printStackTrace();
			setProgress(0);
			// Cancelling marks the worker as cancelled, so done leaves the progress bar visible.
			cancel(true);
			throw ex;
		}
		return flag;
	}

	@Override
	protected void done() {
		// Runs on the event thread after doInBackground ends, whether it returned or threw.
		if (!isCancelled()) {
			gui.getProgressBar().setVisible(false);
		}
	}

	public void unzip(String zipFilePath, String destDirectory) throws IOException {
		File destDir = new File(destDirectory);
		if (!destDir.exists()) {
			destDir.mkdir();
		}
		ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
		ZipEntry entry = zipIn.getNextEntry();
		// iterates over entries in the zip file
		while (entry != null) {
			String filePath = resolveEntryPath(destDirectory, entry.getName());
			// Unlike startExtractProgress, each file's byte count starts at 0 and is discarded.
			if (!entry.isDirectory()) {
				// if the entry is a file, extracts it
				extractFile(zipIn, filePath, 0);
			} else {
				// if the entry is a directory, make the directory
				File dir = new File(filePath);
				dir.mkdir();
			}
			zipIn.closeEntry();
			entry = zipIn.getNextEntry();
		}
		zipIn.close();
	}

	/**
	 * Canonicalizes both paths and rejects entries that resolve outside the destination; with
	 * destination C:\x, entry ../a.txt resolves to C:\a.txt and throws. Path.startsWith compares
	 * whole name elements, so C:\xy does not count as inside C:\x.
	 */
	private String resolveEntryPath(String destDirectory, String entryName) throws IOException {
		File base = new File(destDirectory + File.separator).getCanonicalFile();
		File target = new File(destDirectory + File.separator + entryName).getCanonicalFile();
		if (!target.toPath().startsWith(base.toPath())) {
			throw new IOException("Entry is outside of the target directory: " + entryName);
		}
		return target.getPath();
	}

	/**
	 * Extracts a zip entry (file entry) and returns the running total of bytes read.
	 */
	private long extractFile(ZipInputStream zipIn, String filePath, long totalBytesRead) throws IOException {
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
		byte[] bytesIn = new byte[BUFFER_SIZE];
		int read = 0;
		// Copies in BUFFER_SIZE chunks until the entry ends; an incoming total of 10000 and a
		// 5000-byte entry return 15000.
		while ((read = zipIn.read(bytesIn)) != -1) {
			bos.write(bytesIn, 0, read);
			totalBytesRead += read;
		}

		bos.close();
		return totalBytesRead;
	}

	/**
	 * Deletes depth first, so each directory is emptied before its own delete; symbolic links are
	 * not descended into.
	 */
	public void deleteDir(File file) {
		File[] contents = file.listFiles();
		if (contents != null) {
			for (File f : contents) {
				if (!Files.isSymbolicLink(f.toPath())) {
					deleteDir(f);
				}
			}
		}
		file.delete();
	}

	/**
	 * Removes the folder named after the archive under the destination before unzipping; for
	 * example, C:\dl\mysql.zip into D:\db first deletes D:\db\mysql. Returns false on any
	 * IOException.
	 */
	public boolean unzipFile(String zipFilePath, String destDirectory) {
		try {
			deleteDir(new File(destDirectory + File.separator + getFileNameWithoutExtension(zipFilePath)));
			unzip(zipFilePath, destDirectory);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Splits only on File.separator: C:\dl\mysql-8.zip gives mysql-8, a name without a separator
	 * is used whole, and a name without a dot makes substring throw.
	 */
	public String getFileNameWithoutExtension(String path) {

		String fileName = path.substring(path.lastIndexOf(File.separator) + 1);
		fileName = fileName.substring(0, fileName.lastIndexOf("."));

		return fileName;
	}

	private static final int BUFFER_SIZE = 4096;
}
