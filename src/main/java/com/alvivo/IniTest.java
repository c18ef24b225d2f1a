/*
 * Opens an existing my.ini file with ini4j, sets the port in the mysqld section to 3307, and
 * writes it back, printing only the exception message on failure.
 */
package com.alvivo;

import java.io.File;

import org.ini4j.Wini;

public class IniTest {

	    public static void main (String [] args) {
	        try {
	        	Wini ini = new Wini(new File("C:\\Users\\demo\\Desktop\\delete\\abc\\mysqlweb64\\my.ini"));
	            ini.put("mysqld", "port", Integer.valueOf(3307));
	            ini.store();
	        } catch (Exception e) {
	            System.err.println(e.getMessage());
	        }
	    } 
	}
