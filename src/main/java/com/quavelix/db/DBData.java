/*
 * Database file name and schema version passed to every DBConnection the services create.
 */
package com.quavelix.db;

public class DBData {
	
	public static final String DBNAME = "PCM";
	public static final int DBVERSION = 1;
	
}
