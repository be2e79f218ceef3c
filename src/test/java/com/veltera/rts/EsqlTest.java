/*
 * Drives Esql the way a compiled program does, passing Object[] argument lists, against an
 * in-memory H2 database. Each test connects to a new database name, creates T with three rows (K=3
 * has a NULL V) and commits, then disconnects after it ends. The results are read back from the
 * 320-byte SQLCA item ca at fixed offsets: SQLCODE at 12, the row count at 288, the message from
 * 18 to 272, the warning flags from 304, and SQLSTATE from 312 to 317. The static methods up, rev,
 * bumpi and rows serve as H2 aliases for procedure tests, and NoAutoCommitDriver provides
 * connections that refuse setAutoCommit.
 */
package com.veltera.rts;

import static org.junit.jupiter.api.Assertions.*;

import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;
import com.veltera.types.PicX;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;
import org.h2.value.Value;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Embedded SQL on an in-process H2 database, driven the way a compiled program calls Esql. */
public class EsqlTest {
	/**
	 * Raised for each test, so no test sees another's tables; DB_CLOSE_DELAY=-1 keeps an H2
	 * in-memory database alive after its connections close, so connect0 can reach it again.
	 */
	static int db;
	/**
	 * Every Esql call writes into this item, and the fields below are views onto its bytes.
	 */
	PicX ca = Factory.getVarAlphanum(new byte[320], 0, 320, false, null, null, null, "SQLCA", false, false);
	/**
	 * A signed 4-byte binary field at offset 12 of the SQLCA memory.
	 */
	NumericVar code = Factory.getVarNativeBinary(ca, 12, 4, false, null, null, null, "SQLCODE", false, 9, 0, true, false, false);
	/**
	 * The field the tests read as a row count: rows changed by a statement, or rows fetched by a
	 * cursor.
	 */
	NumericVar errd3 = Factory.getVarNativeBinary(ca, 288, 4, false, null, null, null, "SQLERRD3", false, 9, 0, true, false, false);
	/**
	 * Z fills the zero-valued slots, and ONE and TWO give parameter and column positions.
	 */
	NumericVar Z = lit(0), ONE = lit(1), TWO = lit(2);
	/**
	 * Passed in the owner slots; a cursor can be found again by its name together with this
	 * object.
	 */
	Object owner = this;

	@BeforeAll
	static void config() {
		// setEnv goes into the runtime configuration; turning autocommit off is what makes COMMIT
		// and ROLLBACK in the tests have an effect.
		Factory.setEnv("jdbc.driver", "org.h2.Driver");
		Factory.setEnv("jdbc.url", "jdbc:h2:mem:");
		Factory.setEnv("jdbc.autocommit", "false");
		Factory.setEnv("jdbc.cursor.type", "2");
		Factory.setEnv("esql.error.negative", "true");
	}

	@BeforeEach
	void connect() {
		// The database name carries the H2 option that keeps the in-memory database open between
		// connections.
		Esql.CONNECT(new Object[] { ca, x("db" + ++db + ";DB_CLOSE_DELAY=-1"), Z, x(""), Z, x(""), Z });
		ok();
		exec("CREATE TABLE T(K INT PRIMARY KEY, V VARCHAR(20), D DECIMAL(7,2))");
		exec("INSERT INTO T VALUES(1,'one',1.50),(2,'two',NULL),(3,NULL,3)");
		// Committed, so a later ROLLBACK returns to exactly these three rows.
		Esql.COMMIT(new Object[] { ca });
	}

	@AfterEach
	void disconnect() {
		Esql.DISCONNECT(new Object[] { ca, ONE });
	}

	public static String up(String s) {
		return s.toUpperCase();
	}

	/**
	 * Reverses and upper-cases; {"ab","cd","ef"} becomes {"EF","CD","AB"}.
	 */
	public static String[] rev(String[] a) {
		String[] r = new String[a.length];
		for (int i = 0; i < a.length; i++)
			r[i] = a[a.length - 1 - i].toUpperCase();
		return r;
	}

	/**
	 * A routine with an INT parameter, as PostgreSQL finds it: by its arguments' types, so that a
	 * NUMERIC argument finds no bumpi(int). H2 hands a Value parameter over as it was bound.
	 */
	public static int bumpi(Value k) throws SQLException {
		// Only a parameter bound as INTEGER passes, so a caller that binds another numeric type
		// gets SQLSTATE 42883.
		if (k.getValueType() != Value.INTEGER)
			throw new SQLException("function bumpi(" + k.getType() + ") does not exist", "42883");
		return k.getInt() + 1;
	}

	/**
	 * H2 passes the current connection for a first parameter of type Connection; the result holds
	 * rows K=1 and K=2.
	 */
	public static ResultSet rows(Connection c) throws SQLException {
		return c.createStatement().executeQuery("SELECT V FROM T WHERE K<3 ORDER BY K");
	}

	/** A driver whose connections refuse setAutoCommit. */
	public static class NoAutoCommitDriver implements Driver {
		/**
		 * Set once any proxied connection's close is called.
		 */
		static boolean closed;

		static {
			// Registration happens when the class is initialized.
			try {
				DriverManager.registerDriver(new NoAutoCommitDriver());
			} catch (SQLException e) {
				throw new ExceptionInInitializerError(e);
			}
		}

		public Connection connect(String url, Properties info) {
			// Returns null for URLs this driver does not accept, so DriverManager goes on to other
			// drivers; every other method call on the proxy returns null.
			return !acceptsURL(url) ? null : (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class }, (p, m, a) -> {
				if (m.getName().equals("setAutoCommit"))
					throw new SQLException("autocommit not supported", "HYC00");
				closed |= m.getName().equals("close");
				return null;
			});
		}

		public boolean acceptsURL(String url) {
			return url.startsWith("jdbc:noac:");
		}

		public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
			return new DriverPropertyInfo[0];
		}

		public int getMajorVersion() {
			return 1;
		}

		public int getMinorVersion() {
			return 0;
		}

		public boolean jdbcCompliant() {
			return false;
		}

		public java.util.logging.Logger getParentLogger() {
			return null;
		}
	}

	static NumericVar lit(long v) {
		// A 9-digit integer literal.
		return Factory.getNumLiteral(v, 9, 0, false);
	}

	static PicX x(String s) {
		return x(s.length(), s);
	}

	static PicX x(int n, String s) {
		// set pads with spaces to n bytes, as x(10, "ten") reading back "ten       " shows.
		PicX r = Factory.getVarAlphanum(new byte[n], 0, n, false, null, null, null, "X", false, false);
		r.set(s);
		return r;
	}

	static NumericVar num(int decimals) {
		// A signed 4-byte binary field with the given decimals; num(2) set to 1234 with 2 decimals
		// holds 12.34.
		return Factory.getVarNativeBinary(new byte[4], 0, 4, false, null, null, null, "N", false, 9, decimals, true, false, false);
	}

	static ObjectVar hndl(String name) {
		// The name matters: CLOSE_HNDL finds a cursor by it.
		return Factory.getVarObject(new byte[4], 0, 4, false, null, null, null, name, false, 18, 0, false, false, false);
	}

	/** Bytes of the SQLCA: its binary fields are no text. */
	String sqlca(int from, int to) {
		// ISO-8859-1 maps each byte to one char, so offsets match and binary bytes cannot break
		// the decoding.
		return new String(ca.getMemory(), from, to - from, StandardCharsets.ISO_8859_1);
	}

	String state() {
		return sqlca(312, 317);
	}

	String msg() {
		return sqlca(18, 272).trim();
	}

	void ok() {
		// The supplier builds the state and message only when the assertion fails.
		assertEquals(0, code.toint(), () -> state() + " " + msg());
		assertEquals("00000", state());
	}

	void exec(String sql) {
		Esql.EXECUTE_IMMEDIATE(new Object[] { ca, sql });
	}

	/** DECLARE_STMT of an unnamed statement; params and into are bound in order. */
	void single(String sql, CobolVar[] params, CobolVar[] into, NumericVar ind) {
		ObjectVar h = hndl("ESQL-HNDL-S");
		// With no cursor name, DECLARE_STMT returns the statement's id, which is stored in the
		// handle for the calls that follow.
		h.set(Esql.DECLARE_STMT(new Object[] { ca, null, null, sql, null, null, owner }).toint());
		for (int i = 0; params != null && i < params.length; i++)
			Esql.SET_PARAM(new Object[] { h, params[i], Z, lit(i + 1), null, null, null, "I", owner });
		for (int i = 0; into != null && i < into.length; i++)
			Esql.BIND_COL(new Object[] { h, into[i], Z, lit(i + 1), null, null, i == 0 ? ind : null, owner });
		Esql.EXECUTE(new Object[] { ca, h });
	}

	@Test
	void connectSwitchAndDisconnect() {
		// CONNECT in connect() has filled the SQLCA header.
		assertEquals("SQLCA   ", sqlca(0, 8));
		// Connecting the default connection a second time is refused with -32002 / IN002.
		Esql.CONNECT(new Object[] { ca, x("db" + db), Z, x(""), Z, x(""), Z });
		assertEquals(-32002, code.toint());
		assertEquals("IN002", state());
		// The eighth element names the connection; B becomes the current one.
		Object[] connB = { ca, x("other"), Z, x(""), Z, x(""), Z, x("B"), Z };
		Esql.CONNECT(connB);
		ok();
		ObjectVar q = hndl("ESQL-HNDL-Q");
		// A query cached on B, reused after B is opened again below.
		Object[] prepQ = { ca, q, null, "Q", "SELECT 1" };
		Esql.PREPARE_QUERY(prepQ);
		PicX v = x(20, "");
		// B is current now: T does not exist there
		single("SELECT V FROM T WHERE K=1", null, new CobolVar[] { v }, null);
		assertTrue(code.toint() < 0);
		assertEquals("42", state().substring(0, 2));
		assertTrue(msg().contains("T"), msg());
		Esql.SET_CONNECTION(new Object[] { ca, x("DEFAULT") });
		ok();
		single("SELECT V FROM T WHERE K=1", null, new CobolVar[] { v }, null);
		assertEquals("one", v.toString().trim());
		Esql.SET_CONNECTION(new Object[] { ca, x("NOSUCH") });
		// An unknown connection name gives 08003.
		assertEquals("08003", state());
		// closing B, which is not current, keeps DEFAULT current
		Esql.DISCONNECT(new Object[] { ca, null, x("B") });
		ok();
		single("SELECT V FROM T WHERE K=2", null, new CobolVar[] { v }, null);
		assertEquals("two", v.toString().trim());
		// B's cached query went with it: connected again, B prepares it anew
		Esql.CONNECT(connB);
		Esql.PREPARE_QUERY(prepQ);
		// This succeeds only because PREPARE_QUERY prepared Q again on the new B.
		Esql.EXECUTE_QUERY(new Object[] { ca, q });
		ok();
		Esql.SET_CONNECTION(new Object[] { ca, x("DEFAULT") });
		Esql.DISCONNECT(new Object[] { ca });
		ok();
		// With no connection left, DISCONNECT reports 08003 and -32014.
		Esql.DISCONNECT(new Object[] { ca });
		assertEquals("08003", state());
		assertEquals(-32014, code.toint());
		// Connects again so that @AfterEach has a connection to close.
		connect0();
	}

	void connect0() {
		Esql.CONNECT(new Object[] { ca, x("db" + db), Z, x(""), Z, x(""), Z });
	}

	@Test
	void connectFailsWhenAutocommitIsRefused() {
		Factory.setEnv("jdbc.driver.noac", NoAutoCommitDriver.class.getName());
		Factory.setEnv("jdbc.url.noac", "jdbc:noac:");
		Esql.CONNECT(new Object[] { ca, x("x"), Z, x(""), Z, x(""), Z, x("NOAC"), Z });
		// A refused setAutoCommit fails the CONNECT with the driver's SQLSTATE, and the connection
		// is closed.
		assertEquals("HYC00", state());
		assertTrue(NoAutoCommitDriver.closed);
	}

	@Test
	void singletonStatements() {
		NumericVar k = num(0), d = num(2), ind = num(0);
		PicX v = x(10, "ten");
		k.set(10);
		// 1234 with 2 decimals is 12.34.
		d.set(1234, 2, false, false);
		single("INSERT INTO T VALUES(?,?,?)", new CobolVar[] { k, v, d }, null, null);
		ok();
		// One row inserted.
		assertEquals(1, errd3.toint());
		PicX vo = x(10, "");
		NumericVar dout = num(2);
		single("SELECT V, D FROM T WHERE K=?", new CobolVar[] { k }, new CobolVar[] { vo, dout }, ind);
		ok();
		assertEquals("ten       ", vo.toString());
		// Scaling by 100 and rounding avoids comparing a double directly: 12.34 becomes 1234.
		assertEquals(1234, (int) Math.round(dout.todouble() * 100));
		assertEquals(0, ind.toint());
		single("UPDATE T SET V='x' WHERE K<3", null, null, null);
		ok();
		// Rows K=1 and K=2 match K<3.
		assertEquals(2, errd3.toint());
		single("DELETE FROM T WHERE K=99", null, null, null);
		ok();
		assertEquals(0, errd3.toint());
		// NOT FOUND
		k.set(99);
		single("SELECT V FROM T WHERE K=?", new CobolVar[] { k }, new CobolVar[] { vo }, null);
		assertEquals(100, code.toint());
		assertEquals("02000", state());
		// NULL with an indicator, then without one
		single("SELECT V FROM T WHERE K=3", null, new CobolVar[] { vo }, ind);
		ok();
		assertEquals(-1, ind.toint());
		single("SELECT V FROM T WHERE K=3", null, new CobolVar[] { vo }, null);
		// A NULL with no indicator to receive it gives SQLCODE 1405.
		assertEquals(1405, code.toint());
		// too many rows counts only when configured
		single("SELECT V FROM T", null, new CobolVar[] { vo }, null);
		// The default counts several rows as no error.
		ok();
		Factory.setEnv("esql.value_too_many_rows", "-811");
		try {
			single("SELECT V FROM T", null, new CobolVar[] { vo }, null);
			assertEquals(-811, code.toint());
		} finally {
			Factory.setEnv("esql.value_too_many_rows", "0");
		}
	}

	@Test
	void hostVariableConversions() {
		// truncation: the indicator gets the full length, SQLWARN0/1 are set, SQLCODE stays 0
		PicX v3 = x(3, "");
		NumericVar ind = num(0);
		// 'abcdef' into 3 bytes: "abc" is kept, and the indicator gets the full length of 6.
		single("SELECT 'abcdef'", null, new CobolVar[] { v3 }, ind);
		assertEquals(0, code.toint());
		assertEquals("01004", state());
		assertEquals("WW", sqlca(304, 306));
		assertEquals("abc", v3.toString());
		assertEquals(6, ind.toint());
		// kept_spaces: 1 leaves one space of blank text, 0 none, -1 keeps all
		NumericVar n = num(0);
		// Each case is the kept_spaces setting, the text in a 6-byte item, and the expected
		// length; with 1, "ab    " loses its padding and gives 2, while -1 keeps all 6 bytes.
		String[][] cases = { { "1", "ab", "2" }, { "1", "", "1" }, { "0", "", "0" }, { "-1", "ab", "6" } };
		try {
			for (String[] c : cases) {
				Factory.setEnv("jdbc.kept_spaces", c[0]);
				single("SELECT LENGTH(CAST(? AS VARCHAR(10)))", new CobolVar[] { x(6, c[1]) }, new CobolVar[] { n }, null);
				assertEquals(Integer.parseInt(c[2]), n.toint(), c[0] + "/" + c[1]);
			}
		} finally {
			Factory.setEnv("jdbc.kept_spaces", "1");
		}
		// an input indicator < 0 binds NULL
		ind.set(-1);
		ObjectVar h = hndl("ESQL-HNDL-N");
		h.set(Esql.DECLARE_STMT(new Object[] { ca, null, null, "SELECT COALESCE(?, 'was null')", null, null, owner }).toint());
		// The negative indicator makes the parameter NULL although the item holds "abc".
		Esql.SET_PARAM(new Object[] { h, x("abc"), Z, ONE, null, null, ind, "I", owner });
		PicX out = x(10, "");
		Esql.BIND_COL(new Object[] { h, out, Z, ONE, null, null, null, owner });
		Esql.EXECUTE(new Object[] { ca, h });
		assertEquals("was null", out.toString().trim());
		// dates through .jdbc.dateformat with TYPE DATE
		Factory.setEnv("jdbc.dateformat", "yyyyMMdd");
		try {
			h.set(Esql.DECLARE_STMT(new Object[] { ca, null, null, "SELECT DATEADD(DAY, 1, CAST(? AS DATE))", null, null, owner }).toint());
			// With type DATE, the text is parsed with the pattern set in .jdbc.dateformat, and the
			// result column is formatted back with the same pattern.
			Esql.SET_PARAM(new Object[] { h, x("20240131"), lit(Types.DATE), ONE, null, null, null, "I", owner });
			PicX dd = x(8, "");
			Esql.BIND_COL(new Object[] { h, dd, Z, ONE, null, null, null, owner });
			Esql.EXECUTE(new Object[] { ca, h });
			ok();
			assertEquals("20240201", dd.toString());
		} finally {
			Factory.setEnv("jdbc.dateformat", "");
		}
	}

	@Test
	void cursorFetchesInEachDirection() {
		ObjectVar h = hndl("ESQL-HNDL-C1");
		// The cursor name C1 makes this a cursor that OPEN and FETCH_INTO use through the handle.
		h.set(Esql.DECLARE_STMT(new Object[] { ca, "C1", null, "SELECT K, V FROM T ORDER BY K", null, null, owner }).toint());
		NumericVar k = num(0), ind = num(0);
		PicX v = x(10, "");
		Esql.BIND_COL(new Object[] { h, k, Z, ONE, null, null, null, owner });
		Esql.BIND_COL(new Object[] { h, v, Z, TWO, null, null, ind, owner });
		Esql.OPEN(new Object[] { ca, h });
		ok();
		StringBuilder seen = new StringBuilder();
		// Fetches until SQLCODE is no longer 0; row 3's NULL V shows up as "-" through the
		// indicator.
		for (Esql.FETCH_INTO(new Object[] { ca, h, ONE, owner }); code.toint() == 0; Esql.FETCH_INTO(new Object[] { ca, h, ONE, owner }))
			seen.append(k.toint()).append(ind.toint() < 0 ? "-" : v.toString().trim());
		assertEquals("1one2two3-", seen.toString());
		assertEquals(100, code.toint());
		// Three rows fetched in all.
		assertEquals(3, errd3.toint());
		// Scroll fetches: FIRST gives K=1, LAST gives K=3, and PRIOR from the last row gives K=2.
		Esql.FETCH_INTO(new Object[] { ca, h, lit(EsqlCursor.SQL_FETCH_FIRST), owner });
		assertEquals(1, k.toint());
		Esql.FETCH_INTO(new Object[] { ca, h, lit(EsqlCursor.SQL_FETCH_LAST), owner });
		assertEquals(3, k.toint());
		Esql.FETCH_INTO(new Object[] { ca, h, lit(EsqlCursor.SQL_FETCH_PRIOR), owner });
		assertEquals(2, k.toint());
		NumericVar hn = num(0);
		Esql.GETCURSORHANDLE(new Object[] { "C1", null, hn, owner });
		// Looking the cursor up by name and owner gives the id held in h.
		assertEquals(h.toint(), hn.toint());
		Esql.CLOSE(new Object[] { ca, "C1", null, owner });
		ok();
		Esql.FETCH_INTO(new Object[] { ca, h, ONE, owner });
		// Fetching from a closed cursor reports IN006.
		assertEquals("IN006", state());
		// CLOSE_HNDL finds a cursor by the handle's name and the owner when the handle holds no id
		ObjectVar h2 = hndl("ESQL-HNDL-C2");
		Esql.DECLARE_STMT(new Object[] { ca, "C2", null, "SELECT K FROM T", null, null, owner });
		Esql.CLOSE_HNDL(new Object[] { ca, h2, owner });
		ok();
	}

	@Test
	void cursorOnCallCountsTruncatedRows() {
		// H2 passes the connection to rows(Connection), so ROWS() returns its result set.
		exec("CREATE ALIAS ROWS FOR \"com.veltera.rts.EsqlTest.rows\"");
		Esql.PREPARE(new Object[] { ca, "S2", null, "{call ROWS()}" });
		ObjectVar h = hndl("ESQL-HNDL-R");
		h.set(Esql.DECLARE(new Object[] { ca, "R", null, "S2", null, null, owner }).toint());
		PicX v = x(2, "");
		Esql.BIND_COL(new Object[] { h, v, Z, ONE, null, null, null, owner });
		Esql.OPEN(new Object[] { ca, h });
		ok();
		Esql.FETCH_INTO(new Object[] { ca, h, ONE, owner });
		// "one" into 2 bytes gives "on" with a truncation warning.
		assertEquals("01004", state());
		assertEquals("on", v.toString());
		Esql.FETCH_INTO(new Object[] { ca, h, ONE, owner });
		assertEquals("tw", v.toString());
		// Both rows count as fetched although each was truncated.
		assertEquals(2, errd3.toint());
	}

	@Test
	void dynamicSql() {
		// V='dyn' for K>=2 changes rows 2 and 3.
		Esql.PREPARE(new Object[] { ca, "S1", null, "UPDATE T SET V=? WHERE K>=?" });
		ok();
		ObjectVar h = hndl("ESQL-HNDL-S1");
		// DECLARE with no cursor name returns the prepared statement's id.
		h.set(Esql.DECLARE(new Object[] { ca, null, null, "S1" }).toint());
		Esql.SET_PARAM(new Object[] { h, x("dyn"), Z, ONE, null, null, null, "I", owner });
		Esql.SET_PARAM(new Object[] { h, lit(2), Z, TWO, null, null, null, "I", owner });
		Esql.EXECUTE(new Object[] { ca, h });
		ok();
		assertEquals(2, errd3.toint());
		// a statement prepared into a handle, read through a cursor, then freed
		ObjectVar st = hndl("ESQL-HNDL-P");
		// The statement goes into the handle st rather than under a name, and the cursor below is
		// declared on that handle.
		Esql.PREPARE(new Object[] { ca, st, null, "SELECT V FROM T WHERE K=3" });
		ObjectVar c = hndl("ESQL-HNDL-D1");
		c.set(Esql.DECLARE(new Object[] { ca, "D1", null, st, null, null, owner }).toint());
		PicX v = x(5, "");
		Esql.BIND_COL(new Object[] { c, v, Z, ONE, null, null, null, owner });
		Esql.OPEN(new Object[] { ca, c });
		Esql.FETCH_INTO(new Object[] { ca, c, ONE, owner });
		ok();
		assertEquals("dyn  ", v.toString());
		// FREE clears the handle's id, and the cursor declared on it can no longer fetch.
		Esql.FREE(new Object[] { st });
		assertNull(st.getId());
		Esql.FETCH_INTO(new Object[] { ca, c, ONE, owner });
		assertEquals("IN006", state());
		// immediate: DDL, a query with no row, bad SQL
		exec("CREATE TABLE T2(A INT)");
		ok();
		exec("SELECT A FROM T2");
		// A query with no row run as immediate SQL gives 100.
		assertEquals(100, code.toint());
		exec("SELECT * FROM NOSUCH");
		assertTrue(code.toint() < 0);
		assertEquals("42", state().substring(0, 2));
		// The message names the missing table.
		assertTrue(msg().contains("NOSUCH"), msg());
	}

	@Test
	void cachedQuery() {
		ObjectVar h = hndl("ESQL-HNDL-Q");
		// The marker in the text is replaced by the third element's value, here the table name T.
		Esql.PREPARE_QUERY(new Object[] { ca, h, x("T"), "Q1", "SELECT V, D FROM --isFromVar-- WHERE K=?" });
		ok();
		// Binds 1 to the only parameter, so the row K=1 is read.
		Esql.SET_PARAMQ(new Object[] { h, lit(1), Z, ONE, null, null, null, null });
		Esql.EXECUTE_QUERY(new Object[] { ca, h });
		ok();
		PicX v = x(5, "");
		NumericVar d = num(2);
		Esql.GET_OBJECT(new Object[] { h, v, Z, ONE, null, null, null });
		Esql.GET_OBJECT(new Object[] { h, d, Z, TWO, null, null, null });
		assertEquals("one  ", v.toString());
		// D for K=1 is 1.50, which scales to 150.
		assertEquals(150, (int) Math.round(d.todouble() * 100));
		Esql.GET_OBJECT(new Object[] { h, v, Z, lit(9), null, null, null });
		// Column 9 does not exist, and SQLCODE becomes 100.
		assertEquals(100, code.toint());
		Esql.CLOSEPREPARED_STAT(new Object[] { ca, h });
		// Closing the query clears the handle's id.
		assertNull(h.getId());
	}

	@Test
	void commitRollbackAndStopRun() {
		exec("INSERT INTO T VALUES(4,'four',4)");
		Esql.ROLLBACK(new Object[] { ca });
		ok();
		NumericVar n = num(0);
		single("SELECT COUNT(*) FROM T", null, new CobolVar[] { n }, null);
		// The rolled-back row 4 is gone, leaving the three committed rows.
		assertEquals(3, n.toint());
		exec("INSERT INTO T VALUES(4,'four',4)");
		Esql.COMMIT(new Object[] { ca });
		ok();
		exec("INSERT INTO T VALUES(5,'five',5)");
		Factory.setEnv("jdbc.on_stop_run", "commit");
		try {
			// With .jdbc.on_stop_run set to commit, stopping the run commits the pending row 5.
			EsqlRuntime.stopRun(Thread.currentThread());
		} finally {
			Factory.setEnv("jdbc.on_stop_run", "");
		}
		// Drops this thread's Esql state, so connect0 opens a new connection to the same database.
		EsqlRuntime.remove();
		connect0();
		ok();
		single("SELECT COUNT(*) FROM T", null, new CobolVar[] { n }, null);
		// Rows 4 and 5 both survived, so both commits took effect.
		assertEquals(5, n.toint());
	}

	@Test
	void procedureInAndOut() {
		exec("CREATE ALIAS UP FOR \"com.veltera.rts.EsqlTest.up\"");
		PicX in = x(6, "abc"), out = x(6, "");
		NumericVar ind = num(0);
		// After the call text and a null, each parameter comes as a group of variable, indicator,
		// SQL type and direction.
		Esql.PROCEDURE(new Object[] { ca, "{? = call UP(?)}", null, out, ind, Types.VARCHAR, "O", in, null, Types.VARCHAR, "I" });
		ok();
		assertEquals("ABC   ", out.toString());
		PicX small = x(2, "");
		// The 2-byte output gets "AB" with a truncation warning, and the indicator gets the full
		// length of 3.
		Esql.PROCEDURE(new Object[] { ca, "{? = call UP(?)}", null, small, ind, Types.VARCHAR, "O", in, null, Types.VARCHAR, "I" });
		assertEquals("01004", state());
		assertEquals("AB", small.toString());
		assertEquals(3, ind.toint());
		// OCCURS tables as ARRAY parameters, typed by CREATETYPE
		exec("CREATE ALIAS REV FOR \"com.veltera.rts.EsqlTest.rev\"");
		// Three elements of 5 bytes over 15 bytes of memory; elements are filled with "ab", "cd",
		// "ef".
		PicX tin = Factory.getVarAlphanum(new byte[15], 0, 5, false, null, new int[] { 5 }, new int[] { 3 }, "IN", false, false);
		PicX tout = Factory.getVarAlphanum(new byte[15], 0, 5, false, null, new int[] { 5 }, new int[] { 3 }, "OUT", false, false);
		for (int i = 1; i <= 3; i++)
			tin.intAt(new int[] { i }).set("abcdef".substring(2 * i - 2, 2 * i));
		Esql.CREATETYPE(new Object[] { ca, 0, "VARCHAR", Types.ARRAY, 0 });
		Esql.CREATETYPE(new Object[] { ca, 1, "VARCHAR", Types.ARRAY, 0 });
		Esql.PROCEDURE(new Object[] { ca, "{? = call REV(?)}", null, tout, null, Types.ARRAY, "O", tin, null, Types.ARRAY, "I" });
		ok();
		// rev's {"EF","CD","AB"} lands in the three elements, each padded to 5.
		assertEquals("EF   CD   AB   ", new String(tout.getMemory(), StandardCharsets.ISO_8859_1));
	}

	@Test
	void numericParameterBoundWithItsDeclaredType() {
		exec("CREATE ALIAS BUMPI FOR \"com.veltera.rts.EsqlTest.bumpi\"");
		NumericVar in = num(0), out = num(0);
		in.set(41);
		// The declared Types.INTEGER makes the parameter bind as INTEGER, which bumpi accepts: 41
		// becomes 42.
		Esql.PROCEDURE(new Object[] { ca, "{? = call BUMPI(?)}", null, out, null, Types.INTEGER, "O", in, null, Types.INTEGER, "I" });
		ok();
		assertEquals(42, out.toint());
	}

	@Test
	void positionedUpdateAndDelete() {
		ObjectVar h = hndl("ESQL-HNDL-U1");
		// DECLARE_UPDT gives a cursor whose current row can be changed or deleted.
		h.set(Esql.DECLARE_UPDT(new Object[] { ca, "U1", null, "SELECT K, V FROM T ORDER BY K", null, null, owner }).toint());
		NumericVar k = num(0);
		Esql.BIND_COL(new Object[] { h, k, Z, ONE, null, null, null, owner });
		Esql.OPEN(new Object[] { ca, h });
		Esql.FETCH_INTO(new Object[] { ca, h, ONE, owner });
		// Changes V in the current row, K=1, to "changed".
		Esql.RS_UPDATE_COL(new Object[] { ca, h, "V", x(8, "changed"), Z, ONE, null, null, null });
		Esql.RS_UPDATE_ROW(new Object[] { ca, h });
		ok();
		Esql.FETCH_INTO(new Object[] { ca, h, ONE, owner });
		// Deletes the second fetched row, K=2, leaving two rows.
		Esql.RS_DELETE_ROW(new Object[] { ca, h });
		ok();
		Esql.CLOSE(new Object[] { ca, "U1", null, owner });
		PicX v = x(10, "");
		single("SELECT V FROM T WHERE K=1", null, new CobolVar[] { v }, null);
		assertEquals("changed", v.toString().trim());
		NumericVar n = num(0);
		single("SELECT COUNT(*) FROM T", null, new CobolVar[] { n }, null);
		assertEquals(2, n.toint());
	}

	@Test
	void blobThroughFileAndColumn(@TempDir Path dir) throws Exception {
		// The bytes include 255 and a newline so the round trip shows binary data passes
		// unchanged.
		byte[] data = { 0, 1, 2, (byte) 255, 10 };
		Path f = dir.resolve("in.bin");
		Files.write(f, data);
		ObjectVar b = hndl("B");
		// Mode 1 reads the file into the handle b and returns the byte count of 5.
		assertEquals(5, Esql.BLOB(new CobolVar[] { lit(1), b, x(f.toString()) }).toint());
		exec("CREATE TABLE B(K INT, X BLOB)");
		single("INSERT INTO B VALUES(1, ?)", new CobolVar[] { b }, null, null);
		ok();
		ObjectVar b2 = hndl("B2");
		single("SELECT X FROM B", null, new CobolVar[] { b2 }, null);
		ok();
		Path g = dir.resolve("out.bin");
		// Mode 2 writes b2's 5 bytes to the file g.
		assertEquals(5, Esql.BLOB(new CobolVar[] { lit(2), b2, x(g.toString()) }).toint());
		assertArrayEquals(data, Files.readAllBytes(g));
		// Mode 3 clears b's id; it still returns 5.
		assertEquals(5, Esql.BLOB(new CobolVar[] { lit(3), b, x("") }).toint());
		assertNull(b.getId());
	}

	@Test
	void connectWithoutDriverFails() {
		Factory.setEnv("jdbc.driver.nodrv", "no.such.Driver");
		// An unloadable driver class throws instead of setting a code in the SQLCA.
		assertThrows(VelteraRuntimeException.class,
				() -> Esql.CONNECT(new Object[] { ca, x("x"), Z, x(""), Z, x(""), Z, x("NODRV"), Z }));
	}
}
