/*
 * Wraps a MySQL installation on Windows. The constructors derive forward-slash home, data and
 * my.ini paths. Each action method launches a process (mysqld.exe, mysql.exe, SC or NET through
 * cmd) and maps its exit code to a boolean, echoing the output to System.out, which the static
 * block redirects to out.txt. The order the code needs is writeMyIni, initialize,
 * addAsWindowService, startService, changePassword, then deleteFile: initialize reads my.ini, and
 * changePassword needs the running server with the password-less root that --initialize-insecure
 * creates. createPasswordTextFile, changePassword and deleteFile share the file mysqlchp.txt in
 * the working directory.
 */
package com.alvivo.sagmysql;

import com.alvivo.sagmysql.model.MysqlModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;

import org.ini4j.Wini;

public class MySQLService {

	/**
	 * Install root with forward slashes, expected to end with a separator because optionFile and
	 * the executable paths are appended to it directly.
	 */
	private String homeDir;
	private String dataDir;
	private String port;
	private String serviceName;
	private String optionFile;
	/**
	 * Root password taken from the model; the four-argument constructor leaves it null.
	 */
	private String password; 
	private static String ERR = "err.txt";
	private static String OUT = "out.txt";


	static {
	    // Runs once on class load. FileOutputStream without append truncates err.txt and out.txt,
	    // and ProgressTask's identical block reopens the same two files.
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
	 * The caller must pass a homeDir ending in a separator, because optionFile is homeDir plus
	 * my.ini with nothing between. For example, C:\mysql\ gives C:/mysql/my.ini, and dataDir D:\db
	 * gives D:/db/data.
	 */
	public MySQLService(String homeDir, String dataDir, String port, String serviceName) {
		super();
		this.homeDir = homeDir.replace("\\", "/");
		this.dataDir = dataDir + File.separator+ "data";
		this.dataDir = this.dataDir.replace("\\", "/");
		this.port = port;
		this.serviceName = serviceName;
		optionFile = this.homeDir + "my.ini";
	}

	/**
	 * Appends the separator itself, so install dir D:\db yields homeDir D:/db/, dataDir D:/db/data
	 * and optionFile D:/db/my.ini.
	 */
	public MySQLService(MysqlModel mModel) {
		super();
		homeDir=mModel.getInsTodir()+File.separator;
		homeDir=homeDir.replace("\\", "/");
		this.dataDir = this.homeDir + "data";
		this.dataDir = this.dataDir.replace("\\", "/");
		this.port = mModel.getServerPort();
		this.serviceName = mModel.getInstName();
		optionFile = this.homeDir + "my.ini";
		password=mModel.getRootPass();
	}

	/**
	 * Returns false only when cmd exits with 0 and the combined output contains the SC
	 * not-installed message. Any other outcome, including an exception, reports the service as
	 * existing.
	 */
	public boolean serviceAlreadyExist()  {
		boolean result = true;
		String[] command = { "cmd" };
		try {
			Process p = Runtime.getRuntime().exec(command);
			PrintWriter input = new PrintWriter(p.getOutputStream());
			input.println(" SC QUERY "+ serviceName);
			// Closing stdin ends cmd's input, so cmd exits after the one command and the read
			// loops below reach end of stream.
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
			// Stderr is appended after stdout, so the message is found whichever stream carries
			// it.
			while ((c = in.read()) != -1) {
				System.out.print((char) c);
				out.append((char) c);
			}
			in.close();
			int exitCode = p.waitFor();
			if (exitCode == 0 && out.toString().contains("The specified service does not exist as an installed service.")) {
				result = false;
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}


	/**
	 * Returns true only on exit code 0; exceptions are printed and yield false instead of
	 * propagating.
	 */
	public boolean initialize()  {
		boolean result = false;
		String[] command = { "cmd" };
		try {
			Process p = Runtime.getRuntime().exec(command);
			PrintWriter input = new PrintWriter(p.getOutputStream());
			String quote="\"";
			// Quotes keep paths containing spaces intact when cmd parses the line.
			String path = quote+homeDir + "bin/mysqld.exe"+quote;
			String option = quote+ optionFile + quote;
			// --initialize-insecure creates the data directory named in my.ini with a root account
			// that has no password, which changePassword relies on.
			input.println(path + " --defaults-file=" + option + " --initialize-insecure --console");
			input.close();
			int c;
			InputStream in = p.getInputStream();
			while ((c = in.read()) != -1) {
				System.out.print((char) c);
			}
			in.close();
			in = p.getErrorStream();
			while ((c = in.read()) != -1) {
				System.out.print((char) c);
			}
			in.close();
			int exitCode = p.waitFor();
			if (exitCode == 0) {
				result = true;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;

	}

	/**
	 * Registers mysqld as a Windows service under serviceName with the same my.ini; unlike
	 * initialize, exceptions are rethrown to the caller.
	 */
	public boolean addAsWindowService() throws Exception {
		boolean result = false;
		String[] command = { "cmd" };
		try {
			Process p = Runtime.getRuntime().exec(command);
			PrintWriter input = new PrintWriter(p.getOutputStream());
			String quote="\"";
			String path = quote+homeDir + "bin/mysqld.exe"+quote;
			String option = quote+ optionFile + quote;
			input.println(path + " --install " + serviceName + " --defaults-file=" + option);
			input.close();
			int c;
			InputStream in = p.getInputStream();
			while ((c = in.read()) != -1) {
				System.out.print((char) c);
			}
			in.close();
			in = p.getErrorStream();
			while ((c = in.read()) != -1) {
				System.out.print((char) c);
			}
			in.close();
			int exitCode = p.waitFor();
			if (exitCode == 0) {
				result = true;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}

		return result;
	}

	/**
	 * Uses the serviceName argument, not the field. It runs mysqld.exe directly without cmd,
	 * passing the arguments as an array so no quoting is needed.
	 */
	public boolean removeFromWindowService(String serviceName) throws Exception {
		boolean flag = false;
		String removeOperation = "";
		try {
			 removeOperation =homeDir+"bin"+File.separator+"mysqld.exe";
			 Process p = Runtime.getRuntime().exec(new String[] { removeOperation, "--remove", serviceName });
			 int exitCode=p.waitFor();
				if (exitCode==0) {
					flag = true;
				}
				System.out.println("waitFor== " + exitCode);
				
			// Only stderr is read, and only after the exit code has been taken.
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			String line;
			while (true) {
				line = r.readLine();
				if (line == null) {
					break;
				}
				System.out.println(line);
			}
			System.out.println("Service remove successfully");
			return flag;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;

		}

	}

	/**
	 * Starts the service with NET START through cmd; returns true only on exit code 0, and
	 * exceptions are rethrown.
	 */
	public boolean startService() throws Exception {
		boolean result = false;
		String[] command = { "cmd" };
		try {
			Process p = Runtime.getRuntime().exec(command);
			PrintWriter input = new PrintWriter(p.getOutputStream());
			input.println(" NET START "+ serviceName);
			input.close();
			int c;
			InputStream in = p.getInputStream();
			while ((c = in.read()) != -1) {
				System.out.print((char) c);
			}
			in.close();
			in = p.getErrorStream();
			while ((c = in.read()) != -1) {
				System.out.print((char) c);
			}
			in.close();
			int exitCode = p.waitFor();
			if (exitCode == 0) {
				result = true;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}

		return result;
	}

	/**
	 * Uses the serviceName argument and runs NET without cmd; Runtime.exec(String) splits the
	 * command on whitespace, so the leading space is dropped.
	 */
	public boolean stopService(String serviceName) throws Exception {
		boolean result = false;
		String stopOperation = "";
		try {
			stopOperation =" NET STOP "+serviceName;
			Process p = Runtime.getRuntime().exec(stopOperation);
			int exitCode=p.waitFor();
			if (exitCode==0) {
				result = true;
			}
			int c;
			InputStream in = p.getInputStream();
			while ((c = in.read()) != -1) {
				System.out.print((char) c);
			}
			in.close();
			in = p.getErrorStream();
			while ((c = in.read()) != -1) {
				System.out.print((char) c);
			}
			in.close();

		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}

		return result;
	}

	/**
	 * Writes the ALTER USER statement to mysqlchp.txt, then has cmd feed it to mysql.exe as root
	 * with no password on this port. cmd is needed for the < redirection, and the relative name
	 * resolves against the working directory cmd inherits, where the file was written. Any
	 * exception, including one from writing the file, yields false, and the file is left for
	 * deleteFile.
	 */
	public boolean changePassword() throws Exception {
		boolean result = false;
		String[] command = { "cmd" };
		try {
			createPasswordTextFile();
			Process p = Runtime.getRuntime().exec(command);
			PrintWriter input = new PrintWriter(p.getOutputStream());
			String quote="\"";
			String path = quote+homeDir + "bin/mysql.exe"+quote;
			input.println(path + " -uroot --skip-password"+" -P"+port+" < mysqlchp.txt");
			input.close();
			int c;
			InputStream in = p.getInputStream();
			while ((c = in.read()) != -1) {
				System.out.print((char) c);
			}
			in.close();
			in = p.getErrorStream();
			while ((c = in.read()) != -1) {
				System.out.print((char) c);
			}
			in.close();
			int exitCode = p.waitFor();
			if (exitCode == 0) {
				result = true;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * Loads the existing my.ini and sets the client and mysqld port, basedir and datadir, plus log
	 * and pid files inside the data directory. For example, dataDir D:/db/data gives datadir
	 * D:/db/data/ and log-error D:/db/data/sag.err. Failures only print their message to stderr.
	 */
	public void writeMyIni() {
		try {
			Wini ini = new Wini(new File(optionFile));
			ini.put("client", "port", port);
			ini.put("mysqld","port",port);
			ini.put("mysqld", "basedir", homeDir);
			ini.put("mysqld", "datadir", dataDir+"/");
			ini.put("mysqld", "log-error", dataDir+"/"+"sag.err");
			ini.put("mysqld", "pid-file", dataDir+"/"+"sag.pid");
			ini.store();
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}

	}

	 /**
	  * Builds the statement that changePassword runs; for example, password a'b\c is written as
	  * a''b\\c inside the quotes. Errors are printed and then rethrown.
	  */
	 private boolean createPasswordTextFile() throws Exception {
		 boolean flag=true;
			try {
				// escape the password so it stays inside the SQL string literal
				String safePassword = password == null ? null
						: password.replace("\\", "\\\\").replace("'", "''");
				// create a writer
				String text="alter user 'root'@'localhost' identified by '"+safePassword+"'";
				FileWriter write = new FileWriter("mysqlchp.txt");
			
				// write into file
				write.write(text);
				write.close();
			} catch (Exception e) {
				e.printStackTrace();
			flag=false;
			throw e;
			}
			return flag;
		}
	
		/**
		 * Removes mysqlchp.txt from the working directory if present, and returns true unless an
		 * exception occurs, which is rethrown.
		 */
		public boolean deleteFile() throws Exception 
		{
			boolean flag=true;
			try {
		      File f = new File("mysqlchp.txt");
			
			    if (f.exists()) {
			      f.delete();
			    }
				
			}catch(Exception e) {
				e.printStackTrace();
				flag=false;
			 throw e;
			}
			return flag;
			
			
		}
	

	public String getHomeDir() {
		return homeDir;
	}

	/**
	 * Stored as given: no slash conversion is done, and optionFile and dataDir keep the values
	 * derived in the constructor.
	 */
	public void setHomeDir(String homeDir) {
		this.homeDir = homeDir;
	}

	public String getDataDir() {
		return dataDir;
	}

	/**
	 * Stored as given, without the data suffix that the constructors append.
	 */
	public void setDataDir(String dataDir) {
		this.dataDir = dataDir;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}
	
	public static void main(String[] args) throws Exception {
	}
}
