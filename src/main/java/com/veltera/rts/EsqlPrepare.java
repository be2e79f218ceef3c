/*
 * Keeps a named statement prepared from text for use by EsqlCursor. setQuery must come first: it
 * records whether the text is a delete/update or a call and prepares it with the stored type and
 * holdability. exec runs the statement for a cursor and either returns a result set or stores the
 * update count in rowCount. When a cursor asks for a different type or holdability, exec prepares
 * the statement again.
 */
package com.veltera.rts;

import com.veltera.logger.Logger;
import com.veltera.logger.LoggerFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class EsqlPrepare
{
	private String name;
	private boolean deleteUpdate;
	private boolean call=false;
	private int rowCount;
	private Connection con;
	private int type;
	private int holdability;
	private String query;
	private PreparedStatement hstmt;

	// Logger
	private final Logger log = LoggerFactory.get(2048);

	public EsqlPrepare(String name, int type, int holdabilit)
	{
		this.name = name;
		this.type = type;
		holdability=holdabilit;
	}

	/**
	 * Any statement prepared earlier is closed before the new one replaces it; close errors are
	 * ignored.
	 */
	public void setQuery(Connection co,String quer) throws SQLException
	{
		query     = quer;
		con       = co;
		deleteUpdate = EsqlRuntime.isDeleteUpdate(query);
		call         = EsqlRuntime.isCall(query);

		if (hstmt!=null)
			try 
			{ 
				if (log != null)
		    		log.info("Developers log: EsqlPrepare: before close PS "+hstmt);
				hstmt.close(); 
			}
			catch(SQLException esql) { }
		hstmt = EsqlRuntime.getStatement(con, query, type, holdability);
		if (log != null)
    		log.info("Developers log: EsqlPrepare: after open PS "+hstmt);
	}

	/**
	 * Returns null when the execution gives an update count rather than rows.
	 */
	public ResultSet exec(int typ, int holdabilit, EsqlCursor ec) throws SQLException 
	{
		// The statement is re-prepared when type or holdability changes, and the parameters must
		// then be bound again because the new statement has none. The old statement is closed
		// first.
		if (type != typ || holdability != holdabilit)
		{
			type = typ;
			holdability = holdabilit;
			if (hstmt!=null)
				try { hstmt.close(); }
				catch(SQLException esql) { }
			hstmt = EsqlRuntime.getStatement(con, query, type, holdability);
			if (log != null)
	    		log.info("Developers log: EsqlPrepare: after open PS "+hstmt);
			ec.setParams(hstmt); 
		}
		ec.callExecuteHook(query, hstmt);
		rowCount = 0;
		if (hstmt!=null)
		{
			// Fetch size is applied only to statements that are not delete/update and only when
			// the property is non-zero.
			if (!deleteUpdate && Config.getProperty(".jdbc.fetch_size",0)!=0)
				hstmt.setFetchSize(Config.getProperty(".jdbc.fetch_size", 0));
			if (hstmt.execute())
			{
				rowCount=0;
				ResultSet rs = hstmt.getResultSet();
				if (log != null)
		    		log.info("Developers log: EsqlPrepare: after open RS "+hstmt + " call=" + call  + " query[" + query + "]");
				if (call)
				{	
					// For a call, the extra results are drained and the first result set is kept
					// open: it is the one returned.
					while(hstmt.getMoreResults(Statement.KEEP_CURRENT_RESULT))
					{
						if (log != null)
					    		log.info("Developers log: EsqlPrepare in while moreResult "+hstmt + " call=" + call);
					}
					if (log != null)
			    		log.info("Developers log: EsqlPrepare moreResult "+hstmt + " call=" + call);
				} 
				return rs;
			}
			else
				rowCount=hstmt.getUpdateCount();
		}
		else
			EsqlRuntime.esqlError(7,"/Syntax error");
		return null;
	}

	/**
	 * Binds the cursor's parameters on the current statement; EsqlCursor.open calls this before
	 * exec.
	 */
	void setParams(EsqlCursor ec) throws SQLException
	{
		ec.setParams(hstmt);
	}

	public void close() throws SQLException 
	{
		if (hstmt!=null)
		{
			if (log != null)
	    		log.info("Developers log: EsqlPrepare: before close PS "+hstmt);
			hstmt.close();
		}
	}

	public boolean isDeleteUpdate()
	{
		return deleteUpdate;
	}

	public boolean isCall()
	{
		return call;
	}

	public int getRowCount()
	{
		return rowCount;
	}

	public String getQuery()
	{
		return query;
	}

	public String getName()
	{
		return name;
	}
}
