/*
 * Carries out embedded-SQL statements for generated programs on top of JDBC: connect and
 * disconnect, cursor declare/open/fetch/close, prepared and immediate execution, stored-procedure
 * calls, commit and rollback. Per-context state lives in an EsqlSqlca stored as the sqlca of the
 * current Factory ThreadDependingData. The runtime itself is one instance per VelteraSystem
 * context, obtained through get(). Most statement methods first call clearSqlca, which links the
 * caller's SQLCA area and resets it, then use the connection from getCConn; on SQLException they
 * call fillSqlca and return false instead of throwing. Connections sit in connectionPool under the
 * upper-cased id plus the suffix strNumTdd, and cursors, prepares and cached queries sit in
 * EsqlSqlca tables, so calls must run in the order connect, then declare or prepare, then open or
 * execute, then fetch, then close.
 */
package com.veltera.rts;

import com.veltera.logger.Logger;
import com.veltera.logger.LoggerFactory;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericLiteralAll;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;
import com.veltera.types.PicX;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Config values in the static fields are read once, when the class loads. cursorType and the
 * execute hook are fixed per instance by the constructor, and connection and cursor state is kept
 * per context through EsqlSqlca.
 */
public class EsqlRuntime {

    /**
     * Per-context state created by clearSqlca the first time a ThreadDependingData has no sqlca.
     * The PicX and NumericVar fields are views at fixed offsets into one 320-byte area: SQLCAID
     * 0-7, SQLCABC 8-11, SQLCODE 12-15, SQLERRML 16-17, SQLERRMC 18-271, SQLERRP 272-279, SQLERRD
     * 280-303, SQLWARN 304-311, SQLSTATE 312-316 and SQLEXT 317-319. Linking SQLCA to the caller's
     * area makes every field write into that area.
     */
    class EsqlSqlca {
        /**
         * One host-variable helper reused by getObject and setParamQ; each call resets it through
         * setHostVar instead of allocating a new one.
         */
        EsqlHostVar hv = null;
        /**
         * Suffix appended to connection ids for pool keys. It is "_TH" plus numTdd when
         * .jdbc.thread_connection is true and numTdd is above 1, otherwise empty; for example
         * numTdd 3 turns id "DEFAULT" into key "DEFAULT_TH3". Only connect and setConnection set
         * it.
         */
        String strNumTdd = "";
        int numTdd = 0;
        /**
         * String prepare names map to EsqlPrepare through prepareFactory, and prepare also stores
         * an ObjectVar name as its own key; free looks entries up by that ObjectVar.
         */
        Hashtable allPrepares = new Hashtable();
        /**
         * Maps the ObjectVar prepare handle passed to declare onto its cursor, so closeCursor and
         * free can find and remove that cursor from allCursors.
         */
        Hashtable allCursHndl = new Hashtable();
        /**
         * PreparedStatement cache filled by prepareQuery under "<connection name>--<name>"; each
         * disconnect drops the entries whose key starts with the closed connection's name.
         */
        Hashtable allSelect = new Hashtable();
        /**
         * SQLCODE remapping table set from Config.getSqlDecode in clearSqlca; decodeErr looks
         * codes up in it by their decimal text.
         */
        Hashtable errDecode;
        Connection currConn;
        String currName;
        /**
         * Declared cursors, searched linearly by name and owner through EsqlCursor.is.
         */
        Vector allCursors = new Vector();
        /**
         * The whole 320-byte area; it has no storage of its own, and clearSqlca or fillSqlca link
         * it to the caller's area before any field is written.
         */
        PicX SQLCA = Factory.getVarAlphanum((byte[]) null, 0, 320, false,
                null, null, null, "SQLCA", false, false);
        PicX SQLCAID = Factory.getVarAlphanum(SQLCA, 0, 8, false,
                null, null, null, "SQLCAID", false, false);
        NumericVar SQLCABC = Factory.getVarNativeBinary(SQLCA, 8, 4,
                false, null, null, null, "SQLCABC", false, 9, 0, true, false,
                false);
        NumericVar SQLCODE = Factory.getVarNativeBinary(SQLCA, 12, 4,
                false, null, null, null, "SQLCODE", false, 9, 0, true, false,
                false);
        NumericVar SQLERRML = Factory.getVarNativeBinary(SQLCA, 16, 2,
                false, null, null, null, "SQLERRML", false, 4, 0, true,
                false, false);
        PicX SQLERRMC = Factory.getVarAlphanum(SQLCA, 18, 254, false,
                null, null, null, "SQLERRMC", false, false);
        PicX SQLERRP = Factory.getVarAlphanum(SQLCA, 272, 8, false,
                null, null, null, "SQLERRP", false, false);
        /**
         * Six 4-byte binary entries from offset 280, reached as at(new int[]{i}) with i from 1 to
         * 6. clearSqlca zeros them, and execute and the fetch methods put the row count in entry
         * 3.
         */
        NumericVar SQLERRD = Factory.getVarNativeBinary(SQLCA, 280, 4,
                false, null, new int[] { 4 }, new int[] { 6 }, "SQLERRD",
                false, 9, 0, true, false, false);
        /**
         * Eight one-byte flags; clearSqlca blanks all of them with one write of eight spaces.
         */
        PicX SQLWARN = Factory.getVarAlphanum(SQLCA, 304, 8, false,
                null, null, null, "SQLWARN", false, false);
        /**
         * The flag fields take absolute SQLCA offsets, 304 to 311, although SQLWARN is given as
         * their parent.
         */
        PicX SQLWARN0 = Factory.getVarAlphanum(SQLWARN, 304, 1, false,
                null, null, null, "SQLWARN0", false, false);
        PicX SQLWARN1 = Factory.getVarAlphanum(SQLWARN, 305, 1, false,
                null, null, null, "SQLWARN1", false, false);
        PicX SQLWARN2 = Factory.getVarAlphanum(SQLWARN, 306, 1, false,
                null, null, null, "SQLWARN2", false, false);
        PicX SQLWARN3 = Factory.getVarAlphanum(SQLWARN, 307, 1, false,
                null, null, null, "SQLWARN3", false, false);
        PicX SQLWARN4 = Factory.getVarAlphanum(SQLWARN, 308, 1, false,
                null, null, null, "SQLWARN4", false, false);
        PicX SQLWARN5 = Factory.getVarAlphanum(SQLWARN, 309, 1, false,
                null, null, null, "SQLWARN5", false, false);
        PicX SQLWARN6 = Factory.getVarAlphanum(SQLWARN, 310, 1, false,
                null, null, null, "SQLWARN6", false, false);
        PicX SQLWARN7 = Factory.getVarAlphanum(SQLWARN, 311, 1, false,
                null, null, null, "SQLWARN7", false, false);
        PicX SQLSTATE = Factory.getVarAlphanum(SQLCA, 312, 5, false,
                null, null, null, "SQLSTATE", false, false);
        /**
         * Packed field of 3 bytes at 317, so the layout ends exactly at byte 320, the value
         * clearSqlca writes to SQLCABC.
         */
        NumericVar SQLEXT = Factory.getVarPackedAcu(SQLCA, 317, 3, false,
                null, null, null, "SQLEXT", false, 5, 0, true, false, false);
    }

    /**
     * Zero literal compared with SQLCODE.num() in execute and executeOracle, so that setCodeNull
     * only replaces a success code.
     */
    static final NumericLiteralAll ZERO = Factory.getAllNumLiteral(0L,
            1, 0, false);
    
    /**
     * Return codes on the JDBC side. SQL_ERROR is what fillSqlca(int, ...) turns into "no data"
     * (SQLCODE 100, state "02000"), and executeImmediate passes it when a query returns no row.
     */
    public final static int SQL_SUCCESS = 0;
    public final static int SQL_NO_DATA_FOUND = 100;
    public final static int SQL_ERROR = -1;
    public final static int SQL_INVALID_HANDLE = -2;
    public final static int SQL_NULL_DATA = -1;
    /**
     * Runtime error codes. Each value is also the row index of its entry in allErrors, so the two
     * lists must grow together.
     */
    public final static int ESQL_SUCCESS = 0;
    public final static int ESQL_DUPLICATE_PREPARE = 1;
    public final static int ESQL_ALREADY_CONNECTED = 2;
    public final static int ESQL_INVALID_SEQUENCE = 3;
    public final static int ESQL_INVALID_PARAMETER = 4;
    public final static int ESQL_CURSOR_NOT_DECLARED = 5;
    public final static int ESQL_INVALID_HANDLE = 6;
    public final static int ESQL_NOT_SUPPORTED = 7;
    public final static int ESQL_INVALID_DRIVER = 8;
    public final static int ESQL_INVALID_DATASOURCE = 9;
    public final static int ESQL_INTERNAL_ERROR = 10;
    public final static int ESQL_CONN_EXCEPTION = 11;
    public final static int ESQL_CONN_UNABLE = 12;
    public final static int ESQL_CONN_NAME_IN_USE = 13;
    public final static int ESQL_CONN_NOT_FOUND = 14;
    public final static int ESQL_CONN_REJECTED = 15;
    public final static int ESQL_CONN_FAILURE = 16;
    public final static int ESQL_CONN_TRANS_UNKNOWN = 17;
    public final static int ESQL_DATA_TRUNCATION = 18;
    public final static int ESQL_JDBC = 19;

    /**
     * Row i holds the SQLSTATE and message prefix for error code i, as used by esqlError. The last
     * row, ESQL_JDBC, also serves any code outside 0 to 18.
     */
    public final static String[][] allErrors =
    {
        {"00000", ""}, // ESQL_SUCCESS = 0
        {"IN001", "Duplicate PREPARE name "}, //ESQL_DUPLICATE_PREPARE = 1
        {"IN002", "Already connected "}, //ESQL_ALREADY_CONNECTED = 2
        {"IN003","Invalid sequence "}, //ESQL_INVALID_SEQUENCE = 3
        {"IN004", "Invalid paramater "}, //ESQL_INVALID_PARAMETER = 4
        {"IN005", "Cursor not declared "}, //ESQL_CURSOR_NOT_DECLARED = 5
        {"IN006","Invalid handle "}, //ESQL_INVALID_HANDLE = 6
        {"IN007", "Not supported call "}, //ESQL_NOT_SUPPORTED = 7
        {"IN008", "Invalid JDBC driver "}, //ESQL_INVALID_DRIVER = 8
        {"IN009", "Invalid data source "}, //ESQL_INVALID_DATASOURCE = 9
        {"IN999", "Internal error "}, //ESQL_INTERNAL_ERROR = 10

        {"08000", "Connection exception "}, //ESQL_CONN_EXCEPTION = 11
        {"08001", "Unable to establish connection "},  //ESQL_CONN_UNABLE = 12
        {"08002", "Connection name in use "}, //ESQL_CONN_NAME_IN_USE = 13
        {"08003", "Connection does not exist "}, //ESQL_CONN_NOT_FOUND = 14
        {"08004", "Server rejected the connection "},  //ESQL_CONN_REJECTED = 15
        {"08006", "Connection failure "},  //ESQL_CONN_FAILURE = 16
        {"08007", "Transaction resolution unknown "},  //ESQL_CONN_TRANS_UNKNOWN = 17
        {"01004", "String data, right truncation "},  //ESQL_DATA_TRUNCATION  = 18
        {"00000", ""} //ESQL_JDBC = 19
    };

    /**
     * CURS_SCROLL_INSENSITIVE and CURS_SCROLL_SENSITIVE take the same values, 2 and 3, that the
     * .jdbc.cursor.type setting uses.
     */
    public final static int CURS_INCR = 10;
    public final static int CURS_FORWARD_ONLY = 1;
    public final static int CURS_SCROLL_INSENSITIVE = 2;
    public final static int CURS_SCROLL_SENSITIVE = 3;
    /**
     * Holdability value meaning "pass none": getStatement then calls the JDBC overloads without a
     * holdability argument.
     */
    public final static int DEFAULT_HOLD = 0;

    /**
     * Truncation modes for indicator handling. typeIndTrunk chooses OPENSQL_TRUNC or
     * PROCOBOL_TRUNC and passes it to EsqlHostVar.toVar for callable results.
     */
    public final static int NO_TRUNC = 1;
    public final static int OPENSQL_TRUNC = 2;
    public final static int PROCOBOL_TRUNC = 3;


    /**
     * Optional VelteraCall built by class name in the constructor. It stays null when
     * .esql.execute.hook is unset or the class cannot be created.
     */
    private VelteraCall executeHook;
    /**
     * Connection and name inherited by every new EsqlSqlca in clearSqlca, and returned by getCConn
     * when the context has no sqlca. connect and setConnection update them only for unsuffixed
     * keys.
     */
    private Connection defConn;
    private String defName;
    /**
     * Pool keyed by id.toUpperCase() plus strNumTdd. clearSqlca shares this same table with
     * ThreadDependingData.connectionPool, in one direction or the other.
     */
    private Hashtable connectionPool = new Hashtable();
    /**
     * Set by createType for the next procedure call: procedureTypes maps a type name to an int
     * code, and procedureTypeNames maps parameter position to that name. procedure clears both
     * after each call, whether it succeeds or fails.
     */
    private Hashtable procedureTypes = new Hashtable();
    private Hashtable procedureTypeNames = new Hashtable();
    /**
     * Current context's EsqlSqlca, assigned again from getSqlca() at the start of most methods,
     * since this runtime serves many contexts.
     */
    private EsqlSqlca actSqlca;
    /**
     * Running counter that numbers contexts as they receive their first EsqlSqlca; the number ends
     * up in strNumTdd.
     */
    private int numTdd = 0;
    private final int cursorType;
    /**
     * Either logger may be null, and every use checks for that; clearSqlca fetches both again on
     * each call.
     */
    private static Logger log = LoggerFactory.get(256);
    private static Logger logDP = LoggerFactory.get(2048);

    /**
     * Default concurrency for statements. getStatement raises it to CONCUR_UPDATABLE only for
     * non-callable statements that ask for it.
     */
    private final static int concurrency = Config.getProperty(".jdbc.cursor.concurrency", ResultSet.CONCUR_READ_ONLY);
    /**
     * Sign applied to error codes taken from an SQLException. With .esql.error.negative true, a
     * code of 123 becomes SQLCODE -123, and a code of 0 becomes -99999.
     */
    private final static int errorFact = Config.getProperty(".esql.error.negative", false) ? -1 : 1;
    /**
     * When true, the vendor code of a warning goes into SQLCODE and cursor or statement warnings
     * are read. When false, a warning still sets SQLWARN0 but SQLCODE stays at success.
     */
    private final static boolean warnings = Config.getProperty(".esql.warnings", false);

    /**
     * Parameter mode used by procedure for arguments marked "D"; it is also the starting value of
     * mode.
     */
    private final static String modeIODef = Config.getProperty(".esql.default_param_type", "INOUT");
    private final static int typeIndTrunk =Config.getProperty(".esql.indicator_trunc_on_call", true) ? OPENSQL_TRUNC : PROCOBOL_TRUNC;

    /**
     * When true, getCConn opens a "DEFAULT" connection with the configured credentials if the
     * context has no current one.
     */
    private final static boolean automaticConnection = 
        Config.getProperty(".jdbc.auto_connect", false);
    /**
     * Shared warning used when a fetch reports truncation but the cursor has no warning of its
     * own. Its state "01004" has '4' as fifth character, so fillSqlca also sets SQLWARN1.
     */
    private final static SQLWarning dataTruncation = new SQLWarning(allErrors[ESQL_DATA_TRUNCATION][1], allErrors[ESQL_DATA_TRUNCATION][0], 1004);

    static {
        VelteraSystem.setLoaded(EsqlRuntime.class);
    }


    public EsqlRuntime() {
       // Maps .jdbc.cursor.type to a JDBC result-set type: 2 gives TYPE_SCROLL_INSENSITIVE, 3
       // gives TYPE_SCROLL_SENSITIVE, and any other value gives TYPE_FORWARD_ONLY.
       switch (Config.getProperty(".jdbc.cursor.type", 1)) {
       case 2:
           cursorType = ResultSet.TYPE_SCROLL_INSENSITIVE;
           break;
       case 3:
           cursorType = ResultSet.TYPE_SCROLL_SENSITIVE;
           break;
       default:
           cursorType = ResultSet.TYPE_FORWARD_ONLY;
       }
       // The hook class must have a public no-argument constructor and implement VelteraCall. Any
       // failure only logs a warning and leaves executeHook null, so construction itself never
       // fails on this.
       String executeHookName = Config.getProperty(".esql.execute.hook", (String) null);
       if (executeHookName != null) {
           try {
               executeHook = (VelteraCall) Class.forName(executeHookName).newInstance();
               if (log != null) {
                   log.info("Execute Hook enabled: " + executeHookName);
               }
           } catch (Exception ex) {
               if (log != null) {
                   log.warning("Execute Hook disabled (" + ex + ")");
               }
           }
       }
   }

   boolean hasExecuteHook() {
       return executeHook != null;
   }

   public static EsqlRuntime get() {
       EsqlRuntime Return = (EsqlRuntime) VelteraSystem
               .get(EsqlRuntime.class);
       // One runtime per VelteraSystem context, created lazily on first use.
       if (Return == null) {
          VelteraSystem.set(EsqlRuntime.class, Return = new EsqlRuntime());
       }
       return Return;
   }
   /**
    * For the runtime bound to thread t, if there is one, ends every pooled connection. The
    * .jdbc.on_stop_run setting "commit" or "rollback" (any case) is applied first, and then the
    * connection is closed. Each SQLException is swallowed, so one failing connection does not stop
    * the others.
    */
   public static void stopRun(Thread t) {
       EsqlRuntime er = (EsqlRuntime) VelteraSystem
       .getIfExists(EsqlRuntime.class, t);
       if (er != null && er.connectionPool != null) {
           Connection conn;
           Logger log = EsqlRuntime.log;
           // Any other value, or no value, skips commit and rollback, but the close step below
           // still runs.
           String ds = Config.getProperty(".jdbc.on_stop_run",null);
           Enumeration en = er.connectionPool.elements();
           while ( en.hasMoreElements() ){
               conn = (Connection)en.nextElement();
               if (ds != null) {
                   if (ds.equalsIgnoreCase("commit")) {
                       try {
                           conn.commit();
                           if (log != null) {
                               log.info("EsqlRuntime: STOP RUN commit "
                                       + " connection ["
                                       + conn
                                       + ((EsqlSqlca) Factory
                                               .getCurrent().getTdd().sqlca).strNumTdd
                                       + "] driver ["
                                       + conn.getMetaData()
                                               .getDriverName()
                                       + "] user name ["
                                       + conn.getMetaData()
                                               .getUserName() + "]");
                           }
                       } catch (SQLException e) {
                       }
    
                   } else if (ds.equalsIgnoreCase("rollback")) {
                       try {
                           conn.rollback();
                           if (log != null) {
                               log.info("EsqlRuntime: STOP RUN rollback "
                                       + " connection ["
                                       + conn
                                       + ((EsqlSqlca) Factory
                                               .getCurrent().getTdd().sqlca).strNumTdd
                                       + "] driver ["
                                       + conn.getMetaData()
                                               .getDriverName()
                                       + "] user name ["
                                       + conn.getMetaData()
                                               .getUserName() + "]");
                           }
                       } catch (SQLException e) {
                       }
                   }
               }
               // Closing happens whatever .jdbc.on_stop_run says. The metadata calls in the log
               // message run before close, so their failure also skips the close of that
               // connection.
               try {
                   if (log != null) {
                       log.info("EsqlRuntime: STOP RUN close "
                               + " connection ["
                               + conn
                               + ((EsqlSqlca) Factory
                                       .getCurrent().getTdd().sqlca).strNumTdd
                               + "] driver ["
                               + conn.getMetaData().getDriverName()
                               + "] user name ["
                               + conn.getMetaData().getUserName()
                               + "]");
                   }
                   conn.close();
               } catch (SQLException e) {
               }
    
           }
       }
   }
   public static PreparedStatement getStatement(Connection con, String query, int type, int holdability) throws SQLException {
      return getStatement(con, query, type, holdability, false);
   }
   /**
    * A trimmed query that starts with '{' is treated as a JDBC escape call, such as "{call p(?)}",
    * and goes to prepareCall; any other query goes to prepareStatement. updt only affects
    * prepareStatement. A blank query makes charAt(0) throw StringIndexOutOfBoundsException.
    */
   public static PreparedStatement getStatement(Connection con, String query, int type, int holdability, boolean updt) throws SQLException {
       
       PreparedStatement Return;
       if (query.trim().charAt(0) != '{') {
           int intConc = concurrency;
           if (updt) {
               intConc = ResultSet.CONCUR_UPDATABLE;
           }
           if (holdability != DEFAULT_HOLD) {
               Return = con.prepareStatement(query, type, intConc, holdability);           
           } else {
               Return = con.prepareStatement(query, type, intConc);           
           }
       } else {
           if (holdability != DEFAULT_HOLD) {
               Return = con.prepareCall(query, type, concurrency, holdability);           
           } else {
               // With forward-only type and no holdability, the plain prepareCall(query) leaves
               // type and concurrency at driver defaults.
               if (type != ResultSet.TYPE_FORWARD_ONLY) {
                   Return = con.prepareCall(query, type, concurrency);           
               } else {
                   Return = con.prepareCall(query);
               }
           }
       }
       return Return;
   }

   /**
    * Drops this context's runtime from VelteraSystem; the next get() builds a fresh one with an
    * empty pool.
    */
   public static Object remove() {
       return VelteraSystem.remove(EsqlRuntime.class);
   }
   
   /**
    * Case-insensitive prefix test after trimming. "  delete from t" gives true, while "INSERT ..."
    * and "SELECT ..." give false.
    */
   public static boolean isDeleteUpdate(String query) {
       return query.trim().toUpperCase().startsWith("DELETE")
               || query.trim().toUpperCase().startsWith("UPDATE");
   }

   /**
    * Matches only when "{CALL" is written with no space after the brace: "{call p}" gives true,
    * but "{ call p}" gives false.
    */
   public static boolean isCall(String query) {
       return query.trim().toUpperCase().startsWith("{CALL");
   }

   /**
    * Counts any '?' character, including one inside a quoted literal.
    */
   public static boolean hasParameters(String query) {
       char[] ca = query.toCharArray();
       for (int i = 0; i < ca.length; i++) {
           if (ca[i] == '?') {
              return true;
           }
       }
       return false;
   }
   
   /**
    * A named prepare is created once per context and cached in allPrepares. Later calls return the
    * cached object as it is, and their type and holdability are ignored. A null name gives a
    * fresh, uncached EsqlPrepare.
    */
   public EsqlPrepare prepareFactory(String prepName, int type, int holdability) {
       EsqlPrepare Return;
       if (prepName != null) {
           if ((Return = (EsqlPrepare) getSqlca().allPrepares.get(prepName)) == null) {
               Return = new EsqlPrepare(prepName, type, holdability);
               getSqlca().allPrepares.put(prepName, Return);
           }
       } else {
           Return = new EsqlPrepare(prepName, type, holdability);
       }      
       return Return;
   }

   public synchronized EsqlCursor cursorFactory(String curName, Object own) {
       return cursorFactory(curName, own, 0);
   }

   public synchronized EsqlCursor cursorFactory(String curName, Object own, int sensitive) {
       EsqlCursor Return = null;
       int end;
       int intCursorType = cursorType;
       // As with .jdbc.cursor.type, sensitive == 2 selects scroll-insensitive and 3 selects
       // scroll-sensitive; any other value keeps the configured cursor type.
       if (sensitive == CURS_SCROLL_INSENSITIVE) {
          intCursorType = ResultSet.TYPE_SCROLL_INSENSITIVE;
       } else if (sensitive == CURS_SCROLL_SENSITIVE) {
           intCursorType = ResultSet.TYPE_SCROLL_SENSITIVE;
       }
       // A named cursor already present for the same owner is returned unchanged, keeping its
       // original type whatever sensitive says; otherwise a new cursor is appended to allCursors.
       // Unnamed cursors are never registered.
       if (curName != null) {
           actSqlca = getSqlca();
           end = actSqlca.allCursors.size();
           for (int i = 0; i < end; i++) {
               if ((Return = (EsqlCursor) actSqlca.allCursors.get(i)).is(curName, own )) {
                   return Return;
               }
           }
           getSqlca().allCursors.addElement(Return = new EsqlCursor(curName, intCursorType, own));           
       } else {
           Return = new EsqlCursor(curName, intCursorType, own);
       }      
       return Return;
   }


   /**
    * Always throws. The empty loop stops at i == nativeError for codes 0 to 18, and at 19
    * (ESQL_JDBC) otherwise. For example, ESQL_CONN_NOT_FOUND with desc "X" gives message
    * "Connection does not exist X", state "08003" and vendor code 32014. The vendor code always
    * uses nativeError itself.
    */
   static void esqlError(int nativeError, String desc) throws SQLException {
       int i = 0;
       for (; i < ESQL_JDBC && i != nativeError; i++) {
       }
       throw new SQLException(allErrors[i][1] + desc, allErrors[i][0], 32000
               + nativeError);
   }
   /**
    * Prepares the context for a statement and resets the caller's SQLCA. It runs first in most
    * public methods, because getSqlca(), actSqlca and getCConn depend on the EsqlSqlca it creates.
    */
   private void clearSqlca(CobolVar sqlca) {
       ThreadDependingData tdd = Factory.getCurrent().getTdd();
       log = LoggerFactory.get(256);
       logDP = LoggerFactory.get(2048);
       Logger log = EsqlRuntime.log;   
       // If the ThreadDependingData already has sqlca_n, its pool is adopted by this runtime;
       // otherwise this runtime's pool is published to it, so both sides end up using one table.
       if (tdd.sqlca_n != null) {
           connectionPool = tdd.connectionPool;
       } else {
           tdd.connectionPool = connectionPool;
       }
       // First use in this context. Numbering follows the counter: with numTdd at 0 and no
       // sqlca_n, numEsqlTdd becomes 0 and the counter becomes 1, so the new sqlca's numTdd is 1
       // and the next context gets 2. With sqlca_n present, the counter restarts from
       // numEsqlTdd+1.
       if (tdd.sqlca == null) {
           tdd.sqlca = new EsqlSqlca();
           if (tdd.sqlca_n == null) { 
              tdd.numEsqlTdd = numTdd++;
           } else {
               numTdd = tdd.numEsqlTdd+1; 
           }
           ((EsqlSqlca)tdd.sqlca).errDecode = Config.getSqlDecode();
           ((EsqlSqlca)tdd.sqlca).numTdd = numTdd;
           ((EsqlSqlca)tdd.sqlca).currName = defName;
           ((EsqlSqlca)tdd.sqlca).currConn = defConn;
           if (log != null) {
               log.info("EsqlRuntime NEW THREAD: [" + tdd + "] strNumTdd ["
                    + numTdd + "]");
           }
       }
       actSqlca = getSqlca();
       // Linking must come before the writes below, so that they land in the caller's area rather
       // than in the previous one.
       actSqlca.SQLCA.link(sqlca);
       actSqlca.SQLCAID.set("SQLCA   ");
       actSqlca.SQLWARN.set("        ");
       // SQLCABC receives the full length of the area, 320.
       actSqlca.SQLCABC.set(getSqlca().SQLCA.getLength());
       // The success code goes through decodeErr as well, so errDecode can map 0 to another value.
       actSqlca.SQLCODE.set(decodeErr(SQL_SUCCESS));
       actSqlca.SQLSTATE.set("00000");
       actSqlca.SQLERRML.set(0);
       actSqlca.SQLERRMC.set("");
       // SQLERRD is indexed from 1, so the six entries are 1 to 6.
       for (int i = 1; i <= 6; i++) {
           actSqlca.SQLERRD.at(new int[] { i }).set(0);
       }
   }
   /**
    * Copies an exception or warning into the SQLCA. A null argument leaves it as it is, which lets
    * callers pass getWarnings() straight in. Fields that are not written keep what clearSqlca set.
    */
   void fillSqlca(SQLException sqlex, CobolVar sqlca) {
       int errCode;
       String state;
       if (sqlex == null) {
           return;
       }
       state = sqlex.getSQLState();
       // A driver without an SQLSTATE gets the placeholder "XXXXX", so charAt(4) below always
       // finds a fifth character.
       if (state == null) {
           state = "XXXXX";
       }
       
       actSqlca = getSqlca();
       actSqlca.SQLCA.link(sqlca);
       actSqlca.SQLSTATE.set(state);
       actSqlca.SQLERRMC.set(sqlex.getMessage());
       actSqlca.SQLERRML.set(sqlex.getMessage().length());
       // Warning path. SQLWARN0 is always flagged; SQLCODE takes the decoded vendor code only when
       // warnings is on, and otherwise the decoded success code.
       if (sqlex instanceof SQLWarning) {
           if (warnings) {
               actSqlca.SQLCODE.set(decodeErr(sqlex.getErrorCode()));                    
           } else {
               actSqlca.SQLCODE.set(decodeErr(SQL_SUCCESS));
           }
           actSqlca.SQLWARN0.set("W");
           // A fifth state character of '4' also sets SQLWARN1; for example "01004" sets it, while
           // "01000" does not.
           if (state.charAt(4) == '4') {
               actSqlca.SQLWARN1.set("W");
           }
       } else { // SQLException
           errCode = sqlex.getErrorCode();
           // A vendor code of 0 becomes 99999, so a failure can never look like success. errorFact
           // then sets the sign and decodeErr applies any remapping.
           errCode = errorFact * (errCode == 0 ? 99999 : errCode);
           actSqlca.SQLCODE.set(decodeErr(errCode));           
       }
   }
   /**
    * Turns a fetch return code into SQLCA values. SQL_ERROR means no data (100, "02000"),
    * SQL_SUCCESS only reports warnings, and truncation reports the cursor warning or
    * dataTruncation. Any other code must equal .esql.value_too_many_rows, or a
    * VelteraRuntimeException is thrown.
    */
   void fillSqlca(int fetchRc, CobolVar sqlca, EsqlCursor ec) {
       // Warnings are read only when enabled and when a cursor is given; executeImmediate and
       // procedure pass null, so for them warn is always null.
       SQLWarning warn = (warnings && ec != null ? ec.getWarnings() : null);
       actSqlca = getSqlca();
       switch (fetchRc) {
       case SQL_ERROR:
           actSqlca.SQLCA.link(sqlca);
           actSqlca.SQLCODE.set(decodeErr(SQL_NO_DATA_FOUND));    
           actSqlca.SQLSTATE.set("02000");                      
           break;
       case SQL_SUCCESS:
           if (warn != null) {
               fillSqlca(warn, sqlca);
           }
           break;
       case EsqlCursor.SQL_FETCH_TRUNC: // data truncated
           actSqlca.SQLCA.link(sqlca);
           if (warn != null) {
              fillSqlca(warn, sqlca);
           } else {
               fillSqlca(dataTruncation, sqlca);
           }
           break;
       default:
           // With the default setting of 0, every unlisted code, including 0 itself when it falls
           // here, ends in the runtime exception.
           if (Config.getProperty(".esql.value_too_many_rows", 0) != fetchRc)
              throw new VelteraRuntimeException(3, "fillSqlca I");
           actSqlca.SQLCA.link(sqlca);
           actSqlca.SQLCODE.set(decodeErr(fetchRc));
       }
   }

   
   public boolean connect(CobolVar sqlca, String dsn, String usr, String pwd) {
       return connect(sqlca, dsn, usr, pwd, "DEFAULT");
   }
   /**
    * Opens a connection under id and makes it current for this context. Failures, including
    * esqlError codes and a rejected setAutoCommit, fill the SQLCA and return false. Class-loading
    * problems raise VelteraRuntimeException instead.
    */
   public synchronized boolean connect(CobolVar sqlca, String dsn, String us, String pw,
           String id) {
       clearSqlca(sqlca);
       String usr = us, pwd = pw;
       // Empty or null credentials fall back to .jdbc.user and .jdbc.password, both defaulting to
       // "".
       if (usr == null || usr.length() == 0) {
           usr = Config.getProperty(".jdbc.user", "");
       }
       if (pwd == null || pwd.length() == 0) {
           pwd = Config.getProperty(".jdbc.password", "");
       }
       try {
           // The suffix is computed here, before the pool lookup, so one id can be open once per
           // context when .jdbc.thread_connection is on.
           if (actSqlca.numTdd > 1 && Config.getProperty(".jdbc.thread_connection", false) ) {
               actSqlca.strNumTdd = "_TH" + actSqlca.numTdd;
           } else {
              actSqlca.strNumTdd = "";
           }
            // Pool keys are upper-cased, so "Sales" and "SALES" count as the same connection and
            // the second connect fails with ESQL_ALREADY_CONNECTED (state "IN002").
            if (connectionPool.get(id.toUpperCase()+actSqlca.strNumTdd) != null) {
               esqlError(ESQL_ALREADY_CONNECTED, "");
            }
           if (log != null) {
               log.info("EsqlRuntime: CONNECT id ["+id+actSqlca.strNumTdd+"]");
           }

           Connection conn = null;
           String ds = Config.getProperty(".jdbc.datasource", null);
           boolean ac = Config.getProperty(".jdbc.autocommit", true);
           // With an empty password, a user of the form "u1/p1" is split into user "u1" and
           // password "p1". A '/' in the first position (idx 0) is not split.
           if ((pwd == null || pwd.length() == 0) && usr != null) {
               int idx = usr.indexOf('/');
               if (idx > 0) {
                   pwd = usr.substring(idx + 1, usr.length());
                   usr = usr.substring(0, idx);
               }
           }

           // .jdbc.datasource names a MyDataSource class that opens the connection. Reflection or
           // cast failures become VelteraRuntimeException, which the SQLException handler below
           // does not catch.
           if (ds != null) {
               MyDataSource mds;
               try {
                   mds = (MyDataSource) Class.forName(ds).newInstance();
               } catch (ClassNotFoundException ex) {
                   throw new VelteraRuntimeException(3, ""+ex);
               } catch (InstantiationException ex) {
                   throw new VelteraRuntimeException(3, ""+ex);
               } catch (IllegalAccessException ex) {
                   throw new VelteraRuntimeException(3, ""+ex);
               } catch (ClassCastException ex) {
                   throw new VelteraRuntimeException(3, ""+ex);
               }
               conn = mds.connect(dsn, usr, pwd);
           } else {
               // Without a data source, DriverManager is used. For ids other than "DEFAULT", the
               // keys ".jdbc.driver.<id>" and ".jdbc.url.<id>" (id lower-cased and trimmed)
               // override the shared ones. The URL is simple concatenation: url "jdbc:x:" with dsn
               // "db1" gives "jdbc:x:db1".
               String driver = Config.getProperty(".jdbc.driver", "jdbc.odbc.JdbcOdbcDriver");
               String url = Config.getProperty(".jdbc.url", "jdbc:odbc:");
               if (!id.equalsIgnoreCase("DEFAULT")) {
                   driver = Config.getProperty(".jdbc.driver."+id.toLowerCase().trim(), driver);
                   url = Config.getProperty(".jdbc.url."+id.toLowerCase().trim(), url);
               }
               try {
                   // Loading the class lets the driver register itself with DriverManager before
                   // getConnection.
                   Class.forName(driver);
               } catch (ClassNotFoundException ex) {
                   throw new VelteraRuntimeException(3, ""+ex);
               }
               String tim = Config.getProperty(".jdbc.connection.login.timeout", null);
               if (tim != null) {
                   // DriverManager.setLoginTimeout is JVM-wide, so the value also applies to later
                   // DriverManager connections. A non-numeric value throws NumberFormatException.
                   DriverManager.setLoginTimeout(Integer.parseInt(tim));
               }
               // Only when both user and password are empty are the comma-separated key=value
               // pairs from .jdbc.options passed as Properties. Tokens whose '=' is absent or
               // first are dropped: "a=1,b,c=x=y" gives a=1 and c=x=y.
               if ((usr == null || usr.length() == 0)
                       && (pwd == null || pwd.length() == 0)) {
                   String pp = Config.getProperty(".jdbc.options", null);
                   if (pp == null) {
                       conn = DriverManager.getConnection(url + dsn);
                   } else {
                       StringTokenizer st = new StringTokenizer(pp, ",");
                       Properties prop = new Properties();
                       while (st.hasMoreElements()) {
                           String key = st.nextToken();
                           String value;
                           int offs;
                           if ((offs = key.indexOf('=')) > 0) {
                               value = key.substring(offs + 1);
                               key = key.substring(0, offs);
                               prop.setProperty(key, value);
                           }
                       }
                       conn = DriverManager.getConnection(url + dsn, prop);
                   }
               } else {
                   conn = DriverManager.getConnection(url + dsn, usr, pwd);
               }
           }
           // A data source may return null; this turns that into ESQL_CONN_UNABLE with dsn in the
           // message.
           if (conn == null) {
               esqlError(ESQL_CONN_UNABLE, dsn);
           }
           // A driver that rejects setAutoCommit fails the connect: the connection is closed and
           // neither named current nor pooled.
           try {
               conn.setAutoCommit(ac);
               actSqlca.currConn = conn;
           } catch (SQLException e) {
               conn.close();
               throw e;
           }
           // currName keeps id as given, while the pool key uses the upper-cased form, so lookups
           // built from currName upper-case it again.
           actSqlca.currName = id;
           // Only unsuffixed connections become the runtime defaults that new contexts inherit.
           if (actSqlca.strNumTdd.equals("")) {
               defName = id;
               defConn = conn;
           }
           connectionPool.put(id.toUpperCase()+actSqlca.strNumTdd, conn);
           if (log != null) {
               log.info("EsqlRuntime: CONNECT "
                       + " connection [" + conn + "] connection ID [" + id
                       + "] strNumTdd [" + actSqlca.strNumTdd + "] driver ["
                       + conn.getMetaData().getDriverName()
                       + "] user name [" + conn.getMetaData().getUserName()
                       + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");
           }
           return true;
       } catch (SQLException ex) {
            fillSqlca(ex, sqlca);
           if (log != null) {
               log.info("EsqlRuntime: CONNECT "
                       + " exception [" + ex + "] connection ID [" + id
                       + "] SQLCODE [" + actSqlca.SQLCODE.toString() +"]");
           }
           return false;
       }
   }
   public boolean disconnect(CobolVar sqlca) {        
        return disconnect(sqlca, true);
   }
   /**
    * With all true, every pooled connection is closed, including those under other contexts'
    * suffixes, since the pool is shared; an empty pool gives ESQL_CONN_NOT_FOUND. With all false,
    * only the current connection is closed, and afterwards the context has no current connection.
    */
   public synchronized boolean disconnect(CobolVar sqlca, boolean all) {
       boolean Return = true;       
       Enumeration en;
       String sel;
       SQLException closeErr = null;
       
       clearSqlca(sqlca);
       try {
            if (all) {  
                if (connectionPool.isEmpty()) {
                    esqlError(ESQL_CONN_NOT_FOUND, "");                  
                } else {
                    en = connectionPool.elements();
                    while(en.hasMoreElements()) {
                        try {
                            ((Connection)en.nextElement()).close();
                        } catch (SQLException e) {
                            closeErr = e;
                        }
                    }
                }
                // Closing every pooled connection also drops every cached PREPARE QUERY statement,
                // since those statements belong to the closed connections. A close failure is
                // reported once all are closed.
                connectionPool.clear();
                actSqlca.allSelect.clear();
                actSqlca.currConn = null;
                actSqlca.currName = null;
                // Connections are closed before the pool is cleared, so every close is tried even
                // when one fails, and the last failure is the one reported.
                if (closeErr != null) {
                    throw closeErr;
                }
            } else {
                // esqlError throws, so the code below only runs with a current connection.
                if (getCConn() == null) {
                    esqlError(ESQL_CONN_NOT_FOUND, "");
                }
                if (log != null && getCConn() != null) {
                    log.info("EsqlRuntime: DISCONNECT "
                        + " current "
                        + " connection [" + getCName() + actSqlca.strNumTdd + "] driver ["
                        + getCConn().getMetaData().getDriverName()
                         + "] user name [" + getCConn().getMetaData().getUserName() + "]");
                } else if (log != null){
                    log.info("EsqlRuntime: DISCONNECT "
                    + " current "
                    + " connection null ");
                    
                }
                getCConn().close();
                // The key is rebuilt from the current name and suffix, matching the key connect
                // used, so the pool entry and the cached query statements under "<name>--"
                // prefixes are dropped together.
                connectionPool.remove(getCName().toUpperCase()+actSqlca.strNumTdd);
                en = actSqlca.allSelect.keys();
                while (en.hasMoreElements()) {
                    if ((sel = (String)en.nextElement()).startsWith(getCName().trim()+"--")) {
                        actSqlca.allSelect.remove(sel);
                    }
                }
                actSqlca.currConn = null;
                actSqlca.currName = null;
            }
            if (log != null && all) {
                 log.info("EsqlRuntime: DISCONNECT ALL, SQLCODE [" + actSqlca.SQLCODE.toString() + "]");                 
            }
       } catch (SQLException ex) {
           Return = false;
           fillSqlca(ex, sqlca);
           if (log != null && all) {
               log.info("EsqlRuntime: DISCONNECT ALL, exception ["
                       + ex + "]");               
           } else if (log != null && getCConn() != null) {
               log.info("EsqlRuntime: DISCONNECT  current"
                  + ", exception [" + ex + "]");
           }
       }
       return Return;
   }

   
   /**
    * Closes the connection stored under id. The suffix used is strNumTdd as last set by connect or
    * setConnection in this context; a context that has never run them has "".
    */
   public synchronized boolean disconnect(CobolVar sqlca, String id) {
       boolean Return = true;
       Connection conn;
       
       Enumeration en;
       String sel;
       clearSqlca(sqlca);
       conn = (Connection) connectionPool.get(id.toUpperCase()+actSqlca.strNumTdd);
       try {
           if (conn == null) {
              // esqlError throws here, so conn is non-null on the lines after the log.
              esqlError(ESQL_CONN_NOT_FOUND, id);                  
           } 
           if (log != null && conn != null) {
               log.info("EsqlRuntime: DISCONNECT  id ["+id+"]"                       
                       + " connection [" + conn + "] strNumTdd ["
                       + actSqlca.strNumTdd + "] driver ["
                       + conn.getMetaData().getDriverName() + "] user name ["
                       + conn.getMetaData().getUserName() + "]");
           } else if (log != null) {
               log.info("EsqlRuntime: DISCONNECT  id [" + id + "] connection NULL");
           }
           conn.close();

           connectionPool.remove(id.toUpperCase()+actSqlca.strNumTdd);
           en = actSqlca.allSelect.keys();
           while (en.hasMoreElements()) {
               // prepareQuery keys start with the trimmed current name, and startsWith is
               // case-sensitive, so the entries only match when id has the same case as the name
               // used at connect.
               if ((sel = (String)en.nextElement()).startsWith(id.trim()+"--")) {
                   actSqlca.allSelect.remove(sel);
               }
           }

           // If the closed connection was current, the context falls back to its "DEFAULT"
           // connection when one is pooled; otherwise it has no current connection.
           if (conn == getCConn()) {
               if ((actSqlca.currConn = (Connection) connectionPool.get("DEFAULT"+actSqlca.strNumTdd)) == null) {
                   actSqlca.currName = null;
               } else {
                   actSqlca.currName = "DEFAULT";
               }
           }
       } catch (SQLException ex) {
           Return = false;
           fillSqlca(ex, sqlca);
           if (log != null) {
               log.info("EsqlRuntime: DISCONNECT "
                   + " id ["+id+"]"
                   + " exception ["
                   + ex + "]");
           }
       }
       return Return;
   }

   /**
    * Switches the current connection of this context to a pooled id, computing the suffix the same
    * way connect does. Naming the connection that is already current changes nothing, and an
    * unknown id gives ESQL_CONN_NOT_FOUND.
    */
   public synchronized boolean setConnection(CobolVar sqlca, String id) {
       boolean Return = true;
       Connection conn;

       clearSqlca(sqlca);
       if (actSqlca.numTdd > 1 && Config.getProperty(".jdbc.thread_connection", false) ) {
           actSqlca.strNumTdd = "_TH" + actSqlca.numTdd;
       } else {
          actSqlca.strNumTdd = "";
       }
       conn = (Connection) connectionPool.get(id.toUpperCase()+actSqlca.strNumTdd);
       try {
           if (conn == null) {
              esqlError(ESQL_CONN_NOT_FOUND, id);
              if (log != null) {
                  log.info("EsqlRuntime: SET CONNECT "
                      + "id [" + id + actSqlca.strNumTdd
                      + "] not found");
              }
           } else if (conn != getCConn()) {
               actSqlca.currConn = conn;
               actSqlca.currName = id;
               // As in connect, only unsuffixed connections update the runtime defaults.
               if (actSqlca.strNumTdd.equals("")) {
                   defConn = conn;
                   defName = id;
               }
                   
               if (log != null && conn != null) {
                   log.info("EsqlRuntime: SET CONNECT "
                       + " id ["+id+actSqlca.strNumTdd+"]"                       
                       + " connection [" + conn + actSqlca.strNumTdd + "] driver ["
                       + conn.getMetaData().getDriverName()
                       + "] user name ["
                       + conn.getMetaData().getUserName() + "]");
               }
           }
       } catch (SQLException ex) {
           Return = false;
           fillSqlca(ex, sqlca);
           if (log != null) {
               log.info("EsqlRuntime: SET CONNECT "
                   + "id [" + id + actSqlca.strNumTdd
                   + "] exception ["
                   + ex + "]");
           }
       }

       return Return;
   }

   /**
    * Only the String values "1" (HOLD_CURSORS_OVER_COMMIT) and "2" (CLOSE_CURSORS_AT_COMMIT) are
    * recognized. Null, other text, or an Integer 1 all give DEFAULT_HOLD.
    */
   private int getHoldability(Object isHold) {
       int Return = DEFAULT_HOLD;
       if (isHold != null) {
           if ("1".equals(isHold)) {
              Return = ResultSet.HOLD_CURSORS_OVER_COMMIT;
           } else if ("2".equals(isHold)) {
               Return = ResultSet.CLOSE_CURSORS_AT_COMMIT;
            }        
       }
       return Return;
   }
   public int declareStmt(CobolVar sqlca, String curName, String query, Object isHold, Object own) {
       return declareStmt(sqlca, curName, query, isHold, own, false); 
   }
   public int declareStmt(CobolVar sqlca, String curName, String query, Object isHold, Object own, boolean updt) {
       return declareStmt(sqlca, curName, query, isHold, own, updt, 0);
   }
   /**
    * Registers or reuses a cursor for a literal statement and returns its handle. The trimmed
    * query is only stored here, so no database access happens and no database error can arise
    * until open or execute.
    */
   public synchronized int declareStmt(CobolVar sqlca, String curName, String query,
           Object isHold, Object own, boolean updt, int sensitive) {
       clearSqlca(sqlca);
       EsqlCursor ec = cursorFactory(curName, own, sensitive);
       ec.setQuery(query.trim());
       ec.setHoldability(getHoldability(isHold));
       if (updt) {
          ec.setUpdatable();      
       }
       if (log != null) {
           log.info("EsqlRuntime: DECLARE STMT "
               + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] name ["
               + curName + "] sensitive [" + sensitive + "] statement [" + query + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");
           
       }
       return ec.getHandle();
   }
  
   
   public synchronized int declareStmtOracle(CobolVar sqlca, String curName, String query,
           Object isHold, Object own) {
       return declareStmtOracle(sqlca, curName, query, isHold, own, 0);
   }
   /**
    * Builds a new EsqlOraPrepStat on every call and prepares the trimmed query on the current
    * connection; curName and sensitive only appear in the log. The returned handle is resolved
    * later through UserHandles, and a prepare failure fills the SQLCA and returns 0.
    */
   public synchronized int declareStmtOracle(CobolVar sqlca, String curName, String query,
           Object isHold, Object own, int sensitive) {
       clearSqlca(sqlca);
       EsqlOraPrepStat ec = new EsqlOraPrepStat("callable", 0, DEFAULT_HOLD);
       try {
           ec.setQuery(getCConn(), query.trim());
           if (log != null) {
               log.info("EsqlRuntime: DECLARE STMTC ORACLE "
                   + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] name ["
                   + curName + "] sensitive [" + sensitive + "] statement [" + query + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");
               
           }         
       }catch(SQLException ex){
               fillSqlca(ex, sqlca);
               if (log != null) {
                   log.info("EsqlRuntime: DECLARE STMC "
                       
                       + " ORACLE[" + actSqlca.strNumTdd
                       + "] exception ["
                       + ex + "]");
               }   
            return 0;
       }
       return ec.getHandle();
   }

   
   /**
    * Declares a cursor over a prepared statement. prep is either an ObjectVar whose id is an
    * EsqlPrepare, as set by prepare with an ObjectVar name, or a name resolved through
    * prepareFactory. The cursor handle is returned, or 0 when the ObjectVar holds no EsqlPrepare.
    */
   public synchronized int declare(CobolVar sqlca, String curName, Object prep,
           Object isHold, Object own) {
       clearSqlca(sqlca);
       EsqlCursor ec = cursorFactory(curName, own);
       ec.setHoldability(getHoldability(isHold));
       if (prep instanceof ObjectVar) {
           Object obj = ((ObjectVar) prep).getId();
           // An earlier mapping for the same handle is dropped first, so allCursHndl points at the
           // latest cursor declared for it.
           if (actSqlca.allCursHndl.get(prep) != null) {
               actSqlca.allCursHndl.remove(prep);
           }
           if (curName != null) {
              actSqlca.allCursHndl.put(prep, ec);
           }
           if (obj instanceof EsqlPrepare) {
               ec.setPrepare((EsqlPrepare) obj);
           } else {
               try {
                   esqlError(ESQL_INVALID_HANDLE, prep.toString());                  
               } catch (SQLException ex) {
                   fillSqlca(ex, sqlca);
                   return 0;
               }
           }
       } else {
           // prepareFactory creates the named prepare if needed, and prepare later returns the
           // same object before setting its query, so DECLARE may come before or after PREPARE.
           ec.setPrepare(prepareFactory(prep.toString(), ec.getType(), ec.getHoldability()));
       }
       if (log != null) {
           log.info("EsqlRuntime: DECLARE "
               + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] name ["
               + curName + "] statement [" + (ec == null ? "invalid --> NULL" : ec.getQuery()) + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");           
       }
       return ec.getHandle();
   }

   /**
    * Returns the handle of the first cursor matching name and owner, or 0 when none is declared.
    */
   public synchronized int getCursorHandle(String curName, Object own) {
       EsqlCursor ec;
       int end;
       actSqlca = getSqlca();
       end = actSqlca.allCursors.size();
       for (int i = 0; i < end; i++) {
           if ((ec = (EsqlCursor) actSqlca.allCursors.get(i)).is(curName, own)) {
               return ec.getHandle();
           }
       }
       return 0;    
   }
   
  

   private EsqlCursor getCursor(ObjectVar hndl) throws SQLException {
       return getCursor(hndl, (Object) null);
   }
   /**
    * The handle's id is normally the cursor itself. When it is null and an owner is given, cursors
    * are searched by the handle's name without its first 10 characters, compared
    * case-insensitively, with owners matched by class; with several matches the last one found
    * wins. Any other id type gives ESQL_INVALID_HANDLE.
    */
   private EsqlCursor getCursor(ObjectVar hndl, Object own) throws SQLException {
       EsqlCursor Return = null;

       try {
           Return = (EsqlCursor) hndl.getId();
           int end;
           String curName;
           if (Return == null && own != null) {
               curName = hndl.getName().substring(10);
               actSqlca = getSqlca();
               end = actSqlca.allCursors.size();
               for (int i = 0; i < end; i++) {
                   EsqlCursor ec = (EsqlCursor) actSqlca.allCursors.get(i);
                   if (ec != null && ec.name.equalsIgnoreCase(curName) &&
                           ec.owner.getClass().toString().equals(own.getClass().toString())) {
                       Return = ec;
                   }
               }
           }
               
           if (Return == null) {
              esqlError(ESQL_INVALID_HANDLE, "" + hndl.toString()); 
           }
       } catch (ClassCastException ex) {
           esqlError(ESQL_INVALID_HANDLE, "" +hndl.getId());           
       }
       return Return;
   }

   public synchronized boolean getCursor(CobolVar sqlca, ObjectVar hndl) {
       return getCursor(sqlca, hndl, null);
   }
   /**
    * Only checks that the handle resolves to a cursor; the result is reported through the SQLCA
    * and the return value.
    */
   public synchronized boolean getCursor(CobolVar sqlca, ObjectVar hndl, Object own) {
       clearSqlca(sqlca);
       try {
           getCursor(hndl, own);
           return true;
       } catch (SQLException ex) {
           fillSqlca(ex, sqlca);
           return false;
       }
   }

   
   public synchronized boolean closeCursor(CobolVar sqlca, ObjectVar hndl) {
       return closeCursor(sqlca, hndl, null);
   }
   /**
    * Closes the cursor behind hndl and frees the handle. If the handle was mapped in allCursHndl,
    * that cursor is also removed from allCursors along with its mapping; other cursors stay
    * registered and can be reused by name.
    */
   public synchronized boolean closeCursor(CobolVar sqlca, ObjectVar hndl, Object own) {
       EsqlCursor ec = null;

       clearSqlca(sqlca);
       try {
           ec = getCursor(hndl, own);
           if (log != null) {
            log.info("EsqlRuntime: CLOSE CURSOR "
                + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] name ["
                + ec.name + "]");                
           }
           ec.close();
           if (actSqlca.allCursHndl.get(hndl) != null) {
               int end = actSqlca.allCursors.size();
               for (int i = 0; i < end; i++) {
                   ec = (EsqlCursor) actSqlca.allCursors.get(i);
                   if (ec == (EsqlCursor) actSqlca.allCursHndl.get(hndl)) {
                       actSqlca.allCursors.remove(i);
                       break;
                   }
               }
               actSqlca.allCursHndl.remove(hndl);
           }
           hndl.free();
           return true;
       } catch (SQLException ex) {
           fillSqlca(ex, sqlca);
           if (log != null) {
            log.info("EsqlRuntime: CLOSE CURSOR "
                + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "]] exception ["
                + ex + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");
           }
           return false;
       }       
   }
   /**
    * Closes and removes the first cursor matching name and owner. Finding none still returns true,
    * with the SQLCA left as clearSqlca set it.
    */
   public synchronized boolean closeCursor(CobolVar sqlca, String curName, Object own) {
       EsqlCursor ec = null;

       clearSqlca(sqlca);
       try
       {
           int end = actSqlca.allCursors.size();
           for (int i = 0; i < end; i++)
           {
               if ((ec = (EsqlCursor) actSqlca.allCursors.get(i)).is(curName, own)) {
                   if (log != null) {
                       log.info("EsqlRuntime: CLOSE CURSOR " + "connection ["
                               + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] name ["
                               + ec.name + "]");
                   }
                   ec.close();
                   actSqlca.allCursors.remove(i);
                   return true;
               }
           }
           return true;
       }
       catch (SQLException ex)
       {
          fillSqlca(ex, sqlca);
          if (log != null)
          {
              log.info("EsqlRuntime: CLOSE CURSOR "
                      + "connection ["
                      + (getCName() == null ? "invalid --> NULL" : getCName())
                      + actSqlca.strNumTdd + "] exception [" + ex + " name ["
                      + (ec == null ? "invalid --> NULL" : ec.name)
                      + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");
          }
          return false;
       }       
   }
   
   public boolean bindCol(
           ObjectVar cursHndl, CobolVar val, int type, int order,
           NumericVar ind, NumericVar len) {
       return bindCol(cursHndl, val, type, order, ind, len, null);       
   }

   /**
    * Binds an output column on the cursor. There is no clearSqlca or fillSqlca here, so a failure
    * shows only as false, and the SQLCA keeps what the previous statement left.
    */
   public boolean bindCol(
           ObjectVar cursHndl, CobolVar val, int type, int order,
           NumericVar ind, NumericVar len, Object own) {
       EsqlCursor ec;

       try {
           ec = getCursor(cursHndl, own);
           ec.bindCol(val, type, order, ind, len);
           return true;
       } catch (SQLException ex) {
           return false;
       }
   }   

   /**
    * The handle's int value is resolved through UserHandles. Only SQLException is turned into
    * false, so a handle that does not hold an EsqlOraPrepStat raises ClassCastException to the
    * caller.
    */
   public boolean bindColOra(
           ObjectVar cursHndl, CobolVar val, int type, int order,
           NumericVar ind, NumericVar len) {
       EsqlOraPrepStat ec;
       try {
           ec =(EsqlOraPrepStat) UserHandles.getId(cursHndl.toint());
           ec.bindCol(val, type, order, ind, len);
           return true;
       } catch (SQLException ex) {
           return false;
       }       
   }

   /**
    * Copies column order of the ResultSet stored in the handle by executeQuery into val. Any
    * SQLException, including a handle that holds no ResultSet, is reported as no data (decoded
    * 100, "02000"), written into whichever SQLCA area was linked last.
    */
   public boolean getObject(ObjectVar cursHndl, CobolVar val, int type, int order, NumericVar ind, NumericVar len) {
       ResultSet rs;

       actSqlca = getSqlca();
       try {
           rs = null;          
           if (cursHndl.getId() instanceof ResultSet) {
               rs = (ResultSet) cursHndl.getId();
           } else {
               esqlError(ESQL_INVALID_HANDLE, "" +cursHndl.getId());           
           }
           if (actSqlca.hv == null) {
               actSqlca.hv = new EsqlHostVar(val, type, order, ind, len);              
           } else {
               actSqlca.hv.setHostVar(val, type, order, ind, len, null);
           }
           return actSqlca.hv.toVar(order, rs);
       } catch (SQLException ex) {
           actSqlca.SQLCODE .set(decodeErr(SQL_NO_DATA_FOUND));
           actSqlca.SQLSTATE.set("02000");
           if (log != null) {
               log.info("EsqlRuntime: exception in getObject "
                   + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] Exception ["
                   + ex + "] var [" + val.getName() + "] thread [" + Factory .getCurrent() .getTdd() + "] hndl ["
                   + cursHndl.getId() + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");
           }
           return false;
       }
   }
   
   public boolean setParam(ObjectVar cursHndl, CobolVar val, int type, int order, NumericVar ind, NumericVar len, String mode) {
       return setParam(cursHndl, val, type, order, ind, len, mode, null);
   }
   public boolean setParam(ObjectVar cursHndl, CobolVar val, int type, int order, NumericVar ind, NumericVar len, String mode, Object own) {
       EsqlCursor ec;

       try {
           ec = getCursor(cursHndl, own);
           ec.setParam(val, type, order, ind, len, mode);
           return true;
       } catch (SQLException ex) {
           return false;
       }
   }


   public boolean setParamOra(ObjectVar cursHndl, CobolVar val, int type, int order, NumericVar ind, NumericVar len, String mode) {
       EsqlOraPrepStat ec;

       try {
           ec = (EsqlOraPrepStat) UserHandles.getId(cursHndl.toint());
           ec.setParam(val, type, order, ind, len);
           return true;
       } catch (SQLException ex) {
           return false;
       }
   }

   /**
    * Binds val at position order of the PreparedStatement stored in the handle by prepareQuery,
    * trimming according to .jdbc.kept_spaces (default 1). Every Exception, such as a handle that
    * now holds a ResultSet, gives false without touching the SQLCA.
    */
   public boolean setParamQ(ObjectVar cursHndl, CobolVar val, int type, int order, NumericVar ind, NumericVar len, String mode) {
       PreparedStatement ps;
       int trimType = Config.getProperty(".jdbc.kept_spaces", 1);

       actSqlca = getSqlca();
       try {        
           ps = (PreparedStatement) cursHndl.getId();
           if (actSqlca.hv == null) {
               actSqlca.hv = new EsqlHostVar(val, type, order, ind, len);              
           } else {
               actSqlca.hv.setHostVar(val, type, order, ind, len, null);
           }
           actSqlca.hv.fromVar(order, ps, trimType);
           return true;
       } catch (Exception ex) {
           if (log != null) {
               log.info("EsqlRuntime: setParamq "
                   + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()).toString() + actSqlca.strNumTdd + "] exception " +
                   ex + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");               
           }
           return false;
       }
   }

   /**
    * Opens the cursor on the current connection. Without one, the SQLCA gets state "IN003" and
    * message "Invalid sequence : Missing connection". Cursor lookup here uses no owner.
    */
   public synchronized boolean open(CobolVar sqlca, ObjectVar cursHndl) {
       EsqlCursor ec = null;

       clearSqlca(sqlca);
       try {
           if (getCConn() == null) {
              esqlError(ESQL_INVALID_SEQUENCE, ": Missing connection");
           }
           ec = getCursor(cursHndl);
           ec.open(getCConn());
           if (warnings) {
               fillSqlca(ec.getWarnings(), sqlca);
           }
           if (log != null) {
               log.info("EsqlRuntime: OPEN CURSOR "
                   + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] name ["
                   + ec.name + "] statement [" + ec.getQueryLog() + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");
           }
           return true;
       } catch (SQLException ex) {
           fillSqlca(ex, sqlca);
           if (log != null) {
            log.info("EsqlRuntime: OPEN CURSOR "
                + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] name ["
                + (ec == null ? "invalid --> NULL" : ec.name) + "] statement [" + (ec == null ? "invalid --> NULL" : ec.getQueryLog()) + "] exception ["
                + ex + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");
           }
           return false;
       }
   }

   /**
    * Runs a declared statement once and closes its cursor, on success and on failure alike. When
    * open returns true, the first row is fetched into the host variables. Otherwise the row count
    * goes to SQLERRD(3).
    */
   public synchronized boolean execute(CobolVar sqlca, ObjectVar cursHndl) {
       EsqlCursor ec = null;
       int noDataCode;
       int tooManyRowsCode;

       clearSqlca(sqlca);
       try {
           if (getCConn() == null) {
              esqlError(ESQL_INVALID_SEQUENCE, ": Missing connection");
           }
           ec = getCursor(cursHndl);           
           if (ec == null) {
              esqlError(ESQL_INVALID_HANDLE, ": Execute" ); 
           }
           if (ec.open(getCConn())) {
               fillSqlca(ec.fetch(EsqlCursor.SQL_FETCH_NEXT, true, 0), sqlca, ec);
               // A row-less result is reported as the decoded 100 unless
               // .esql.value_sqlcode_on_no_data is non-zero, in which case that value replaces it.
               noDataCode = Config.getProperty(".esql.value_sqlcode_on_no_data", 0);
               if (actSqlca.SQLCODE.toint() == decodeErr(SQL_NO_DATA_FOUND) && noDataCode != 0) {
                   actSqlca.SQLCODE.set(noDataCode);
               } else {
                   // With .esql.value_too_many_rows set, a second fetch with its second argument
                   // false checks for another row; SQL_FETCH_OK replaces SQLCODE with the
                   // configured value.
                   tooManyRowsCode = Config.getProperty(".esql.value_too_many_rows", 0);
                   if (tooManyRowsCode != 0 && ec.fetch(EsqlCursor.SQL_FETCH_NEXT, false, 0) == EsqlCursor.SQL_FETCH_OK) {
                       actSqlca.SQLCODE.set(tooManyRowsCode);
                   }
               }
           } else {
               if (warnings) {
                   fillSqlca(ec.getWarnings(), sqlca);
               }
               actSqlca.SQLCA.link(sqlca);
               actSqlca.SQLERRD.at(new int[] { 3 }).set(ec.getRowCount());
               // A DELETE or UPDATE that touched 0 rows stays a success unless
               // .esql.value_sqlcode_on_no_data is non-zero.
               if (ec.isDeleteUpdate()) {
                   if (ec.getRowCount() == 0) {
                       noDataCode = Config.getProperty(".esql.value_sqlcode_on_no_data", 0);
                       if (noDataCode != 0) {
                           actSqlca.SQLCODE.set(noDataCode);
                       }
                   }
               }
           }
           // Only a success code is replaced by setCodeNull when the cursor reports a null result;
           // error and no-data codes stay as they are.
           if (actSqlca.SQLCODE.num().compareTo(ZERO.num())==0 && ec.hasNullResult()) {
               setCodeNull();
           }
           ec.searchCallExc();            
           if (log != null) {
               log.info("EsqlRuntime: EXECUTE "
                   + " connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] statement ["
                   + ec.getQueryLog() + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");
           }
           ec.close();
           return true;
       } catch (SQLException ex) {
           fillSqlca(ex, sqlca);
           if (log != null) {
               if (ec != null) {
                log.info("EsqlRuntime: EXECUTE "
                    + " connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] statement ["
                    + ec.getQueryLog() + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "] exception ["
                    + ex + "]");
               } else {
                   log.info("EsqlRuntime: EXECUTE "
                           + " connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "]] SQLCODE ["
                           + actSqlca.SQLCODE.toString() + "] exception ["
                           + ex + "]");                   
               }
           }
           if (ec != null) {
               try {
                   ec.close();
               } catch (SQLException e) {}
           }
           return false;
       }

   }
 
   /**
    * Executes a statement built by declareStmtOracle, puts its row count in SQLERRD(3), and frees
    * the UserHandles entry afterwards. Each handle therefore serves one execution, on failure as
    * well.
    */
   public synchronized boolean executeOracle(CobolVar sqlca, ObjectVar cursHndl) {
       EsqlOraPrepStat ec = null;

       clearSqlca(sqlca);
       try {
           if (getCConn() == null) {
              esqlError(ESQL_INVALID_SEQUENCE, ": Missing connection");
           }
           ec = (EsqlOraPrepStat)  UserHandles.getId(cursHndl.toint());
           if (ec == null) {
              esqlError(ESQL_INVALID_HANDLE, ": Execute"); 
           }
           ec.exec();
           if (warnings) {
               fillSqlca(ec.getWarnings(), sqlca);
           }
           actSqlca.SQLCA.link(sqlca);
           actSqlca.SQLERRD.at(new int[] { 3 }).set(ec.getRowCount());
           
           if (actSqlca.SQLCODE.num().compareTo(ZERO.num())==0 && ec.hasNullResult()) {
               setCodeNull();
           }
           if (log != null) {               
               log.info("EsqlRuntime: EXECUTEC ORACLE "
                   + " connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] statement ["
                   + ec.getQueryLog() + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");
           }
           UserHandles.free(cursHndl.toint());
           return true;
       } catch (SQLException ex) {
           fillSqlca(ex, sqlca);
           if (log != null) {
               if (ec != null) {
                log.info("EsqlRuntime: EXECUTE ORACLE"
                    + " connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] statement ["
                    + ec.getQueryLog() + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "] exception ["
                    + ex + "]");
               } else {
                   log.info("EsqlRuntime: EXECUTEC ORACLE "
                           + " connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "]] SQLCODE ["
                           + actSqlca.SQLCODE.toString() + "] exception ["
                           + ex + "]");                   
               }
           }
           if (ec != null) {
               UserHandles.free(cursHndl.toint());
           }
           return false;
       }       
   }

       

   /**
    * Executes the PreparedStatement stored in the handle by prepareQuery and replaces the handle's
    * id with the ResultSet. From then on, getObject reads from the handle and
    * closePreparedStatement closes it, while the statement itself stays cached in allSelect.
    */
   public synchronized boolean executeQuery(CobolVar sqlca, ObjectVar cursHndl) {
       PreparedStatement stmt;
       ResultSet rs;

       clearSqlca(sqlca);
       try {
           stmt = (PreparedStatement) cursHndl.getId();
           if (getCConn() == null) {
               esqlError(ESQL_INVALID_SEQUENCE, ": Missing connection");
           }
           if (stmt == null) {
               esqlError(ESQL_INVALID_HANDLE, ": Execute Query");
           }
           rs = stmt.executeQuery();
           if (warnings) {
               fillSqlca(rs.getWarnings(), sqlca);
           }
           actSqlca.SQLCA.link(sqlca);
           // Moves to the first row so that getObject can read columns right away; an empty result
           // is not reported here.
           rs.next();
           cursHndl.setId(rs);
           if (log != null) {
               log.info("EsqlRuntime: EXECUTE Query "
                   + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "]] stmt [" + rs +"] resultSet ["
                   + rs+"] rows [" + rs.getRow()
                   + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");
           }
           return true;
       } catch (SQLException ex) {
           fillSqlca(ex, sqlca);
           if (log != null) {               
               log.info("EsqlRuntime: EXECUTE query "
                   + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "]] SQLCODE ["
                   + actSqlca.SQLCODE.toString() + "] exception ["
                   + ex + "]");
           }
           return false;
       }

   }

   /**
    * Closes only the ResultSet left in the handle by executeQuery and frees the handle; the
    * PreparedStatement stays cached for reuse. There is no clearSqlca or fillSqlca, so failures
    * are only logged and returned as false.
    */
   public synchronized boolean closePreparedStatement(CobolVar sqlca, ObjectVar cursHndl) {
       ResultSet res;

       actSqlca = getSqlca();
       try {
           if (getCConn() == null) {
               esqlError(ESQL_INVALID_SEQUENCE, ": Missing connection");
           }
           res = null;
           if (cursHndl.getId() instanceof ResultSet) {
               res = (ResultSet) cursHndl.getId();
           } else {
               esqlError(ESQL_INVALID_HANDLE, ": Close Prepared Statement");
           }
           if (log != null) {
               log.info("EsqlRuntime: CLOSE PREPARED STATEMENT "
                   + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] res ["
                   + res + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");
           }
           if (logDP != null) {
               logDP.info("Developers log: EsqlRuntime: before close RS " + res);
           }
           res.close();
           cursHndl.free();
           return true;
       } catch (SQLException ex) {
           if (log != null) {
            log.info("EsqlRuntime: PREPARED CLOSE STATEMENT "
                + " connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "]] SQLCODE ["
                + actSqlca.SQLCODE.toString() + "] exception ["
                + ex + "]");
           }
           return false;
       }
   }

   /**
    * Runs query once through a plain Statement. A query that returns no row is reported as no data
    * through fillSqlca(SQL_ERROR, ...). Rows are never copied to host variables, and the statement
    * is closed in finally on every path.
    */
   public synchronized boolean executeImmediate(CobolVar sqlca, String query) {
       Statement stmt = null;
       ResultSet rs;

       clearSqlca(sqlca);
       try {
           if (getCConn() == null) {
               esqlError(ESQL_INVALID_SEQUENCE, ": Missing connection");
           }
           stmt = getCConn().createStatement();
           if (logDP != null) {
               logDP.info("Developers log: EsqlRuntime: after open ST " + stmt);
           }
           if ( stmt.execute(query) ) {
               rs = stmt.getResultSet();
               if (warnings) {
                   fillSqlca(stmt.getWarnings(), sqlca);
               }
               if (!rs.next()) {
                 fillSqlca(SQL_ERROR, sqlca, null);
               }
           } else {
               if (warnings) {
                   fillSqlca(stmt.getWarnings(), sqlca);
               }
           }
           if (log != null) {
               log.info("EsqlRuntime: EXECUTE_IMMEDIATE "
                        + " connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] statement ["
                        + query + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");
           }
           return true;
       } catch (SQLException ex) {
           fillSqlca(ex, sqlca);
           if (log != null) {
            log.info("EsqlRuntime: EXECUTE_IMMEDIATE "
                + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] statement ["
                + query + "] exception ["
                + ex + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");
           }
           return false;
       } finally {
           if (stmt != null) {
               try {
                   if (logDP != null) {
                       logDP.info("Developers log: EsqlRuntime: before close ST " + stmt);
                   }
                   stmt.close();
               } catch (SQLException e) {
               }
           }
       }

   }

   public synchronized boolean fetch(CobolVar sqlca, ObjectVar cursHndl, int type) {
       return fetch(sqlca, cursHndl, type, null);
   }
   /**
    * Fetches with the given direction type and stores the cursor's row count in SQLERRD(3).
    */
   public synchronized boolean fetch(CobolVar sqlca, ObjectVar cursHndl, int type, Object own) {
       EsqlCursor ec = null;

       clearSqlca(sqlca);
       try {
           ec = getCursor(cursHndl, own);
           fillSqlca(ec.fetch(type, true, 0), sqlca, ec);
           actSqlca.SQLERRD.at(new int[] { 3 }).set(ec.getRowCount());
           if (log != null) {
               log.info("EsqlRuntime: FETCH "
                   + " connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] cursor ["
                   + ec.name + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");
           }
           return true;
       } catch (SQLException ex) {
           fillSqlca(ex, sqlca);
           if (log != null) {
               if (ec != null) {
                   log.info("EsqlRuntime: FETCH "
                     + " connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] cursor ["
                     + ec.name + "] exception ["  + ex + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");
               } else {
                   log.info("EsqlRuntime: FETCH "
                           + " connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] cursor [null] exception ["
                           + ex + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");                           
               }
           }
           return false;
       }
   }
   public synchronized boolean fetchInto(CobolVar sqlca, ObjectVar cursHndl, int type) {
       return fetchInto(sqlca, cursHndl, type, null);
   }
   /**
    * Works like fetch, except that a cursor past its end gets .esql.value_sqlcode_on_no_data in
    * place of the normal code when that setting is non-zero.
    */
   public synchronized boolean fetchInto(CobolVar sqlca, ObjectVar cursHndl, int type, Object own) {
       EsqlCursor ec = null;
       int noDataCode;       

       clearSqlca(sqlca);
       try {
            ec = getCursor(cursHndl, own);
            noDataCode = Config.getProperty(".esql.value_sqlcode_on_no_data", 0);
            fillSqlca(ec.fetch(type, true, 0), sqlca, ec);
            actSqlca.SQLERRD.at(new int[] { 3 }).set(ec.getRowCount());
            if (noDataCode != 0 && ec.isCursorOutEnd()) {
               actSqlca.SQLCODE.set(noDataCode);
            }
            if (log != null) {
               log.info("EsqlRuntime: FETCH INTO "
                   + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] cursor ["
                   + ec.name + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");
           }
           return true;
       } catch (SQLException ex) {
           fillSqlca(ex, sqlca);
           if (log != null) {
               if (ec != null) {
                log.info("EsqlRuntime: FETCH INTO "
                   + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "," +actSqlca.currConn + "] cursor ["
                   + ec.name + "] exception ["
                   + ex + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");               
               } else {
                   log.info("EsqlRuntime: FETCH INTO "
                           + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] cursor [null] exception ["
                           + ex + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");                                              
               }               
           }
           return false;
       }
   }

   /**
    * An ObjectVar name gets an unnamed EsqlPrepare stored in its id and is used as its own key in
    * allPrepares, which free relies on. A String-like name is resolved through prepareFactory,
    * which has already cached it, so the put below only adds ObjectVar keys.
    */
   public synchronized boolean prepare(CobolVar sqlca, Object name, String stat) {
       EsqlPrepare p;
       clearSqlca(sqlca);
       try {
           if (getCConn() == null) {
               esqlError(ESQL_INVALID_SEQUENCE, ": Missing connection");
           }
           if (name instanceof ObjectVar) {
               ((ObjectVar) name).setId(p = prepareFactory(null, cursorType, DEFAULT_HOLD)); 
           } else  {
               p = prepareFactory(name.toString(), cursorType, DEFAULT_HOLD);
           }
           p.setQuery(getCConn(), stat);
           EsqlPrepare pre = (EsqlPrepare) actSqlca.allPrepares.get(name);
           if (pre == null) {
               actSqlca.allPrepares.put(name, p);
           }
           if (log != null) {
            log.info("EsqlRuntime: PREPARE "
                + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] name ["
                + p.getName() + "] statement [" + stat + "]] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");                
           }
           return true;
       } catch (SQLException ex) {
           fillSqlca(ex, sqlca);
           if (log != null) {
            log.info("EsqlRuntime: PREPARE "
                + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] name ["
                + name + "] statement [" + stat + "] exception ["  + ex + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");                
           }
           return false;
       }
   }

   /**
    * Prepares a query statement once per connection name and cache name, then stores it in hndl
    * for setParamQ and executeQuery.
    */
   public synchronized boolean prepareQuery(CobolVar sqlca, ObjectVar hndl, CobolVar fromVar, String stat, String name) {
       PreparedStatement stmt;
       
       clearSqlca(sqlca);
       try {
           if (getCConn() == null) {
               esqlError(ESQL_INVALID_SEQUENCE, ": Missing connection");
           }
           // The text of fromVar replaces the placeholder and extends the cache name, so each
           // distinct value gets its own statement. Name "Q" with fromVar "T1" on connection
           // "DEFAULT" is cached as "DEFAULT--QT1".
           if (fromVar != null) {
               stat = stat.replace("--isFromVar--", fromVar.toString());
               name += fromVar;
           }
           stmt = (PreparedStatement) actSqlca.allSelect.get(getCName().trim()+ "--" + name);
           if (stmt == null) {
               stmt = getCConn().prepareStatement(stat);                      
               actSqlca.allSelect.put(getCName().trim()+ "--" + name, stmt);
           }
           if (log != null) {
               log.info("EsqlRuntime: PREPARE QUERY "
                   + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] prep [" + stmt + "] name ["
                   + name + "] statement ["+ stat + "]] SQLCODE ["
                   + actSqlca.SQLCODE.toString() + "]");                
              }
           hndl.setId(stmt);           
           return true;
       } catch (SQLException ex) {
           fillSqlca(ex, sqlca);
           if (log != null) {
            log.info("EsqlRuntime: PREPARE QUERY "
                + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] hndl [" + hndl + "] statement ["
                + stat + "] exception ["  + ex + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");                
           }
           return false;
       }
   }

   /**
    * Commits the current connection; no effect on pooled connections other than the current one.
    */
   public synchronized boolean commit(CobolVar sqlca) {
       clearSqlca(sqlca);
       try {
           if (getCConn() == null) {
               esqlError(ESQL_INVALID_SEQUENCE, ": Missing connection");
           }
           getCConn().commit();
           if (log != null) {
               log.info("EsqlRuntime: COMMIT "
                   + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "]] SQLCODE ["
                   + actSqlca.SQLCODE.toString() + "]");                
              }
           return true;
       } catch (SQLException ex) {
           fillSqlca(ex, sqlca);
           if (log != null) {
            log.info("EsqlRuntime: COMMIT "
                + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] exception ["
                + ex + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");                
           }
           return false;
       }
   }

   /**
    * Rolls back the current connection only.
    */
   public synchronized boolean rollback(CobolVar sqlca) {
       clearSqlca(sqlca);
       try {
           if (getCConn() == null) {
               esqlError(ESQL_INVALID_SEQUENCE, ": Missing connection");
           }
           getCConn().rollback();
           if (log != null) {
               log.info("EsqlRuntime: ROLLBACK "
                   + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "]] SQLCODE ["
                   + actSqlca.SQLCODE.toString() + "]");                
              }
           return true;
       } catch (SQLException ex) {
           fillSqlca(ex, sqlca);
           if (log != null) {
            log.info("EsqlRuntime: ROLLBACK "
                + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] exception ["
                + ex + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");                
           }
           return false;
       }

   }
 
  
   /**
    * Element 0 of params is a placeholder, so host variables sit at their 1-based JDBC positions.
    * Binding stops at the first null element. For a CallableStatement every bound position is then
    * registered as an output parameter as well.
    */
   public static void setParams(PreparedStatement st, Vector params) throws SQLException {
       int end = params.size();
       int trimType = Config.getProperty(".jdbc.kept_spaces", 1);
       EsqlHostVar hv;

       for (int i = 1; i < end && (hv = (EsqlHostVar) params.get(i)) != null; i++) {
           hv.fromVar(i, st, trimType);
       }
       if (st instanceof CallableStatement) {
           CallableStatement cs = (CallableStatement) st;
           for (int i = 1; i < end && (hv = (EsqlHostVar) params.get(i)) != null; i++) {
               hv.regOutVar(i, cs);
           }
       }
   }
 
   /**
    * Copies callable results back into host variables and returns true if any toVar call returned
    * true, which procedure treats as truncation. It uses the truncation mode in typeIndTrunk.
    */
   public static boolean fillHostVars(CallableStatement hstmt, Vector params) throws SQLException {
       EsqlHostVar hv;
       int end = params.size();

       boolean Return = false;
       for (int i = 1; i < end && (hv = (EsqlHostVar) params.get(i)) != null; i++) {
           Return |= hv.toVar(i, hstmt, typeIndTrunk);
       }
       return Return;
   }

   public static boolean fillHostVars(ResultSet hstmt, Vector params) throws SQLException {
       EsqlHostVar hv;
       int end = params.size();

       boolean Return = false;
       for (int i = 1; i < end && (hv = (EsqlHostVar) params.get(i)) != null; i++) {
           Return |= hv.toVar(i, hstmt);
       }
       return Return;
   }

   /**
    * Stops at the first host variable that reports a null result.
    */
   static boolean searchNullWithoutInd(Vector params) throws SQLException {
       EsqlHostVar hv;
       int end = params.size();
       boolean Return = false;
       for (int i = 1; i < end && Return == false && (hv = (EsqlHostVar) params.get(i)) != null; i++) {
           Return = hv.isResultNull();
       }
       return Return;
   }

   /**
    * Builds the hook arguments as the query, the statement, then the host variables sorted by
    * column. For example, params [null, col 2, col 1] gives [query, stmt, var1, var2]. An
    * IsInitial hook is created anew for each call. Hook failures are only logged, so they never
    * stop the statement.
    */
   @SuppressWarnings("unchecked")
   protected void callExecuteHook(String query, Statement stmt, Vector<EsqlHostVar> params) {
       Vector params2 = new Vector<EsqlHostVar>(params);
       if (params2.size() > 0 && params2.elementAt(0) == null) {
           params2.removeElementAt(0);
       }
       if (params2.size() > 1) {
           Collections.sort(params2, new Comparator() {                
                public int compare(Object o1, Object o2) {
                   EsqlHostVar hv1 = (EsqlHostVar) o1;
                   EsqlHostVar hv2 = (EsqlHostVar) o2;
                   return hv1.getCol() - hv2.getCol();
               }
            });            
       }
       int i = 0;
       Object[] args = new Object[params2.size() + 2];
       args[i++] = query;
       args[i++] = stmt;
       for (Iterator it = params2.iterator(); it.hasNext(); ) {
           args[i++] = ((EsqlHostVar) it.next()).getVar();
       }
       VelteraCall call = executeHook;
       try {
           if (call instanceof IsInitial) {
               call = ((VelteraCall) call.getClass().newInstance());
           }
           call.call(args);
       } catch (Exception ex) {
          if (log != null) {
              log.warning("Entering hook failed: " + ex);               
          }
       }
   }
   /**
    * Calls a stored procedure on the current connection. args come in groups of four: the host
    * variable, its indicator NumericVar, an Integer SQL type or null, and a mode string. The order
    * is bind, hook, executeUpdate, then copying results back; a failure fills the SQLCA and
    * returns false.
    */
   public synchronized boolean procedure(CobolVar sqlca, String query, Object[] args) {
       CallableStatement cs = null;
       Vector params = null;
       EsqlHostVar[] vars = null;
       EsqlCursorHndl[] curs = null;

       clearSqlca(sqlca);
       boolean trunc = false;
       String mode = modeIODef;
       String parMode = modeIODef;

       try {
           if (getCConn() == null) {
               esqlError(ESQL_INVALID_SEQUENCE, ": Missing connection");
           }
           cs = getCConn().prepareCall(query);
           if (args != null && args.length > 0) {
               int i = 0;
               params = new Vector();
               // The null placeholder lines params up with 1-based JDBC indexes, so parameter j
               // sits at j+1.
               params.addElement(null);
               int j = 0;
               while (i < args.length) {
                   // args.length must be a multiple of four, or args[i+3] runs past the end of the
                   // array.
                   parMode = (String) args[i + 3];
                   // "I" gives IN, "O" gives OUT, "D" gives the configured default, and any other
                   // letter gives INOUT.
                   if (parMode.equals("I")) {
                       mode = "IN";
                   } else if (parMode.equals("O")) {
                       mode = "OUT";
                   } else if (parMode.equals("D")) {
                       mode = modeIODef;
                   } else {
                       mode = "INOUT";
                   }
                   if (args[i + 2] != null && ((Integer) args[i + 2]).intValue() == java.sql.Types.ARRAY) {
                       int type = 0;
                       // Positions are 1-based like createType's ord+1, so a type registered with
                       // ord 2 applies to the third argument (j = 2). Without a registered name
                       // the type code stays 0.
                       String name = (String) procedureTypeNames.get(j+1);
                       if (name != null) {
                           type = ((Integer) procedureTypes.get(name)).intValue();
                       }
                       EsqlHostVar hv;
                       params.addElement(hv = new EsqlOraHostVar(
                                (CobolVar) args[i], 
                                0,
                                j + 1, 
                                (NumericVar) args[i + 1], 
                                null,  
                                mode));
                       hv.setName(name);
                       hv.setSpecType(type);
                   } else {
                       EsqlHostVar  hv;
                       params.addElement(hv = new EsqlHostVar((CobolVar) args[i], 
                               args[i + 2] != null ? ((Integer) args[i + 2]).intValue() : 0,
                               j + 1, 
                               (NumericVar) args[i + 1], 
                               null, 
                               mode));
                   }
                   i += 4;
                   j++;
               }
               setParams(cs, params);
           } 
           if (log != null) {
                int trimType = Config.getProperty(".jdbc.kept_spaces", 1);
                String quer = "] trimType[" + trimType + "] using[";
                if (params != null && params.size() > 0) {
                   for (int col = 1; col < params.size(); col++) {
                       if (col > 1) {
                           quer += ", ";
                       }
                       if (params.get(col) != null) {
                           if (trimType == EsqlCursor.TRIM_NONE) {
                              quer += "'" + ((EsqlHostVar) params.get(col)).getVar().toString() + "'";
                           } else {
                              quer += "'" + EsqlHostVar.rtrim(((EsqlHostVar) params.get(col)).getVar(), trimType, trimType) + "'";
                           }                                              
                       } else {
                          quer += "null";  
                       }                     
                   }                
                }
                log.info("EsqlRuntime: PROCEDURE before execute "
                    + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] statement ["
                    + query + quer + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");               
           }
           if (hasExecuteHook()) {
              callExecuteHook(query, cs, params);
           }
           cs.executeUpdate();           
           if (params != null) {
               trunc = fillHostVars(cs, params);
               // Truncation is reported through the int form of fillSqlca with code 1. Otherwise a
               // null result in a variable without indicator goes through setCodeNull.
               if (trunc) {
                   fillSqlca(1, sqlca, null);
               } else if (searchNullWithoutInd(params)) {
                   setCodeNull();
               }
           } 
           // Registered types apply to a single call only, so they are cleared here and in the
           // failure path.
           procedureTypes.clear();
           procedureTypeNames.clear();

           cs.close();                                        
           if (log != null) {
               String quer = "] result[";
               if (params != null && params.size() > 0) {
                  for (int col = 1; col < params.size(); col++) {
                      if (col > 1) {
                          quer += ", ";
                      }
                      if (params.get(col) != null) {
                          quer += "'" + ((EsqlHostVar) params.get(col)).getVar().toString() + "'";                                                
                      } else {
                         quer += "null";  
                      }                    
                  }                
               }
               
               log.info("EsqlRuntime: PROCEDURE "
                   + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] statement ["
                   + query + quer + "] SQLCODE ["
                   + actSqlca.SQLCODE.toString() + "]");               
           }
           return true;
       } catch (SQLException ex) {
           fillSqlca(ex, sqlca);
           if (log != null) {
                int trimType = Config.getProperty(".jdbc.kept_spaces", 1);
                String quer = "] trimType[" + trimType + "] using[";
                if (params != null && params.size() > 0) {
                   for (int col = 1; col < params.size(); col++) {
                       if (col > 1) {
                           quer += ", ";
                       }
                       if (params.get(col) != null) {
                           if (trimType == EsqlCursor.TRIM_NONE) {
                              quer += "'" + ((EsqlHostVar) params.get(col)).getVar().toString() + "'";
                           } else {
                              quer += "'" + EsqlHostVar.rtrim(((EsqlHostVar) params.get(col)).getVar(), trimType, trimType) + "'";
                           }                                              
                       } else {
                          quer += "null";  
                       }
                   }                
                }
                log.info("EsqlRuntime: PROCEDURE "
                    + "connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] statement ["
                    + query + quer + "] exception ["
                    + ex + "] SQLCODE ["
                    + actSqlca.SQLCODE.toString() + "]");               
           }   
           procedureTypes.clear();
           procedureTypeNames.clear();

           try
           {
               if (cs != null)
                   cs.close();
           }
           catch (Exception exCS)
           {}
           return false;
       }

   }
  
   /**
    * Registers, for the next procedure call, type name with the int code newType, and the
    * parameter position ord+1 with name; ord counts from 0. newType must be an Integer. sqlca is
    * not touched.
    */
   public synchronized boolean createType(CobolVar sqlca, int ord, String name, int type, Object newType) {
       procedureTypes.put(name, ((Integer) newType).intValue());
       procedureTypeNames.put(ord + 1, name);
       return true;
   }

  
   /**
    * Creates a cursor handle with the configured cursor type, then writes its int handle into
    * hostVar and returns it.
    */
   public int allocate(ObjectVar hostVar, Object own, int sqlType) {
       EsqlCursorHndl ec = new EsqlCursorHndl(cursorType, sqlType, own);
       hostVar.set(ec.getHandle());
       return ec.getHandle();
   }

   /**
    * Full cleanup applies only to ObjectVars kept in allPrepares by prepare: their mapped cursor
    * is closed and removed, then the prepare is closed and removed, with SQLExceptions swallowed.
    * The handle is freed in every case, and the result is always SQL_SUCCESS.
    */
   public int free(ObjectVar hostVar) {
       EsqlPrepare ret;
       actSqlca = getSqlca();
       if ((ret = (EsqlPrepare)actSqlca.allPrepares.get(hostVar)) != null) {
           try {
               EsqlCursor ec;
               if (actSqlca.allCursHndl.get(hostVar) != null) {
                   for (int i = 0; i < actSqlca.allCursors.size(); i++) {
                       ec = (EsqlCursor) actSqlca.allCursors.get(i);
                       if (ec == (EsqlCursor) actSqlca.allCursHndl.get(hostVar)) {
                           try {
                               ec.close();
                           } catch (SQLException e) {
                           }
                           actSqlca.allCursors.remove(i);
                           break;
                       }
                   }
                   actSqlca.allCursHndl.remove(hostVar);
               }
               ret.close();
               actSqlca.allPrepares.remove(hostVar);
           } catch (SQLException e) {
           }
       }
       hostVar.free();
       return SQL_SUCCESS;
   }

   /**
    * Gives other runtime classes the current connection of this context's runtime; like getCConn,
    * it may open the automatic connection.
    */
   public static Connection getCurrConnection() {
       return get().getCConn();
   }

   /**
    * Passes an updated column value to the cursor for a positioned update. There is no clearSqlca,
    * but a failure still fills the caller's SQLCA.
    */
   public boolean rsUpdateCol(CobolVar sqlca, ObjectVar cursHndl, String name, CobolVar val, int type, int order, NumericVar ind, NumericVar len) {
       EsqlCursor ec = null;
       try {
           ec = getCursor(cursHndl);
           ec.updateCol(val, name, type, order, ind, len);
           return true;
       } catch (SQLException ex) {
           fillSqlca(ex, sqlca);
           return false;
       }    
   }
    
   /**
    * Applies the pending column updates of the current row through the cursor.
    */
   public boolean rsUpdateRow(CobolVar sqlca, ObjectVar cursHndl) {
       EsqlCursor ec = null;
       try {
           ec = getCursor(cursHndl);
           ec.updateRow();
           if (log != null) {
               log.info("EsqlRuntime: UPDATE CURRENT ["
                   + ec.name
                   + "] connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] SQLCODE ["
                   + actSqlca.SQLCODE.toString() + "]");
           }
           return true;
       } catch (SQLException ex) {
           fillSqlca(ex, sqlca);
           if (log != null) {    
               String name = "null";   
               if (ec != null) {
                   name = ec.name;
               }
               log.info("EsqlRuntime: UPDATE CURRENT ["
                   + name
                   + "] connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] exception ["
                   + ex + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");
           }
           return false;
       }    
   }

   /**
    * Sets the named column of the current row to null through the cursor.
    */
   public boolean rsUpdateNull(CobolVar sqlca, ObjectVar cursHndl, String name) {
       try {
           EsqlCursor ec = getCursor(cursHndl);
           ec.updateNull(name);
           return true;
       } catch (SQLException ex) {
           fillSqlca(ex, sqlca);
           return false;
       }    
   }
   
   /**
    * Deletes the current row through the cursor.
    */
   public boolean rsDeleteRow(CobolVar sqlca, ObjectVar cursHndl) {
       EsqlCursor ec = null;
       try {
           ec = getCursor(cursHndl);
           ec.deleteRow();
           if (log != null) {              
               log.info("EsqlRuntime: DELETE CURRENT ["
                   + ec.name 
                   + "] connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] SQLCODE ["
                   + actSqlca.SQLCODE.toString() + "]");
           }
           return true;
       } catch (SQLException ex) {
           fillSqlca(ex, sqlca);
           if (log != null) {    
               String name = "null";   
               if (ec != null) {
                   name = ec.name;
               }
               log.info("EsqlRuntime: DELETE CURRENT ["
                   + name
                   + "] connection [" + (getCName() == null ? "invalid --> NULL" : getCName()) + actSqlca.strNumTdd + "] exception ["
                   + ex + "] SQLCODE [" + actSqlca.SQLCODE.toString() + "]");
           }
           return false;
       }
   }
   
   /**
    * Replaces SQLCODE with .esql.value_sqlcode_on_null (default 1405), written directly without
    * decodeErr, and puts a fixed explanation in SQLERRMC.
    */
   public void setCodeNull()
   {
       int codeNull = Config.getProperty(".esql.value_sqlcode_on_null", 1405);
       actSqlca = getSqlca();
       actSqlca.SQLCODE.set(codeNull);
       actSqlca.SQLERRMC.set("velteRa Compatibily Error: column/columns at null value!");
   }
   
   /**
    * Returns null until clearSqlca has run in the current context; callers that use the result
    * directly need that call to have run first.
    */
   private EsqlSqlca getSqlca() {
       return ((EsqlSqlca) Factory.getCurrent().getTdd().sqlca);
   }

   private String getCName() {
        return getSqlca().currName;
   }
   
   /**
    * Uses the context's current connection, or defConn when the context has no sqlca yet. With
    * .jdbc.auto_connect on and no connection, it runs connect with id "DEFAULT" and configured
    * credentials, then reads the result again; if that connect fails, null is still returned.
    */
   private Connection getCConn() {
       EsqlSqlca sqlca = getSqlca();
       Connection Return;
       if (sqlca == null){
           Return = defConn;
       } else {
           Return = sqlca.currConn;
       }
       if (Return == null && automaticConnection) {
           if (sqlca != null) {
              connect(sqlca.SQLCA, "", "", "", "DEFAULT");
           } else {
              connect(null, "", "", "", "DEFAULT");
           }
           if (sqlca == null){
               Return = defConn;
           } else {
               Return = sqlca.currConn;
           }
       }
       return Return;
   }
   
   /**
    * Looks up the decimal text of err in errDecode. An entry "100" mapped to "250" makes 100 come
    * out as 250, and a code without an entry is returned unchanged. The context must already have
    * its sqlca.
    */
   private int decodeErr(int err) {
       if (getSqlca().errDecode.get(""+err) != null) {   
           return Integer.parseInt((String)getSqlca().errDecode.get(""+err));
       }
       return err;
   }

}
