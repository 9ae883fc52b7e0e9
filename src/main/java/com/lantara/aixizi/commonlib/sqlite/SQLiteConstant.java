/*
 * Holds the database file name, the schema version and the create and drop SQL for the t_user and
 * t_makeproblem tables that SQLiteHelper runs.
 */
package com.lantara.aixizi.commonlib.sqlite;

public class SQLiteConstant {
	static final String DB_NAME = "aixizi.db";
	/**
	 * Raising this above the installed version makes SQLiteHelper.onUpgrade drop and recreate both
	 * tables.
	 */
	static final int DB_VERSION = 1;


	static final String SQL_CREATE_TABLE_USER= "CREATE TABLE IF NOT EXISTS t_user(" + "_id INTEGER PRIMARY KEY autoincrement," + "username VARCHAR(30),"
			+ "nickname VARCHAR(30)," + "mugshot VARCHAR(100)," + "last_login_ip VARCHAR(25)," + "book VARCHAR(200)," + "token VARCHAR(500) NOT NULL)";

	static final String SQL_DROP_TABLE_USER="DROP TABLE IF EXISTS t_user";


	static final String SQL_CREATE_TABLE_MAKEPROBLEM= "CREATE TABLE IF NOT EXISTS t_makeproblem(" + "_id INTEGER PRIMARY KEY autoincrement," + "interpret_tree_id VARCHAR(100),"
			+ "question VARCHAR(100)," + "question_index INTEGER," + "filepath VARCHAR(100))";

	static final String SQL_DROP_TABLE_MAKEPROBLEM="DROP TABLE IF EXISTS t_makeproblem";

}
