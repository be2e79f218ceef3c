package com.veltera.rts;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A user plug-in that opens the JDBC connections of CONNECT. The class named by
 * {@code .jdbc.datasource} is created with its no-argument constructor and used instead of
 * DriverManager.
 */
public interface MyDataSource
{
	/** Opens a connection to the data source dsn as user with password pwd. */
	Connection connect(String dsn, String user, String pwd) throws SQLException;
}
