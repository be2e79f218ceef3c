/*
 * Exposes embedded-SQL operations as static entry points that take positional argument arrays,
 * cast each slot to the expected variable type and forward the call to the runtime returned by
 * EsqlRuntime.get(). Most entry points unpack their array with a switch on argv.length - 1 whose
 * cases fall through, so a longer array fills every lower slot and a shorter one leaves the
 * trailing parameters null. Results reach the caller through the passed variables and through a
 * numeric literal: 0 for plain status calls, the runtime's object id for ALLOCATE and the DECLARE
 * family, and a byte count for BLOB. CONNECT can also write driver and URL settings through
 * Factory.setEnv before it forwards its call.
 */
package com.veltera.rts;

import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds no instance state; every entry point is static and fetches the runtime anew through
 * EsqlRuntime.get() on each call, so this class keeps nothing between calls.
 */
public class Esql {

    /**
     * Operation codes read from argv[0] by BLOB: 1 loads a file into a handle, 2 writes a handle's
     * bytes to a file, 3 frees the handle; any other code gives the 0 result.
     */
    private static final int GET_BLOB_FROM_FILE = 1;
    private static final int PUT_BLOB_INTO_FILE = 2;
    private static final int FREE_BLOB_HANDLE   = 3;

    public Esql() {
    }

    /**
     * Forwards HNDL, OWNER and a type to the runtime's allocate and returns the id it gives. With
     * a null array nothing is forwarded and the returned id is 0.
     */
    public static NumericVar ALLOCATE(Object[] argv) {
        long objId = 0L;
        ObjectVar HNDL = null;
        CobolVar TYPE = null;
        Object OWNER = null;
        /* convert input parameter to proper type */
        if(argv != null) {
            // Cases fall through from the highest slot down: two elements give length - 1 = 1, so
            // case 1 sets OWNER from argv[1], falls into case 0 for HNDL, and TYPE stays null;
            // three or more elements reach default and fill all three. An empty array hits case -1
            // and sets nothing.
            switch(argv.length - 1) {
            default:
                    TYPE = (CobolVar)argv[2];
            case 1:
                    OWNER = argv[1];
            case 0:
                    HNDL = (ObjectVar)argv[0];
            case -1:
            }
            // Without a TYPE argument the type is read from configuration under the two property
            // names shown, with -16 as the given default; a supplied TYPE is converted with
            // toint().
            objId = EsqlRuntime.get().allocate(HNDL,OWNER,TYPE == null ? Config.getProperty(".jdbc.allocate_type",".jdbc.allocate.type",-16) : TYPE.toint());
        }
        /* return parameters */
        return Factory.getNumLiteral(objId,18,0,false);
        
    }

    /**
     * Forwards VALUE with its TYPE, ORDER, IND and LEN for the handle HNDL, plus OWNER, to the
     * runtime's bindCol. TYPE and ORDER must be present, so at least four elements are needed,
     * because integer() is called on both without a null check.
     */
    public static NumericVar BIND_COL(Object[] argv) {
        /* declare procedure variable */
        ObjectVar HNDL = null;
        CobolVar  VALUE = null;
        NumericVar TYPE = null;
        NumericVar ORDER = null;
        NumericVar LEN = null;
        NumericVar DEC = null;
        NumericVar IND = null;
        Object OWNER = null;  
        /* convert input parameter to proper type */
        if(argv != null) {
            // Eight or more elements reach default and take OWNER from argv[7]; with exactly
            // seven, OWNER stays null and the runtime receives null as owner.
            switch(argv.length - 1) {
            default:
                 OWNER = argv[7];
            case 6:
                 IND = (NumericVar)argv[6];
            case 5:
                 DEC = (NumericVar)argv[5];
            case 4:
                 LEN = (NumericVar)argv[4];
            case 3:
                 ORDER = (NumericVar)argv[3];
            case 2:
                 TYPE = (NumericVar)argv[2];
            case 1:
                 VALUE = (CobolVar)argv[1];
            case 0:
                 HNDL = (ObjectVar)argv[0];
            case -1:
            }
            /* execute statement */  
            EsqlRuntime.get().bindCol(HNDL,VALUE,TYPE.integer(),ORDER.integer(),IND,LEN,OWNER);
        }
        /* return parameters */
        return Factory.getNumLiteral(0,1,0,false);
    }

    /**
     * Same unpacking as BIND_COL without an owner slot: seven or more elements fill every
     * parameter, and TYPE and ORDER are again required before the call to bindColOra.
     */
    public static NumericVar BIND_COL_ORA(Object[] argv) {
        /* declare procedure variable */
        ObjectVar HNDL = null;
        CobolVar  VALUE = null;
        NumericVar TYPE = null;
        NumericVar ORDER = null;
        NumericVar LEN = null;
        NumericVar DEC = null;
        NumericVar IND = null;  
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 IND = (NumericVar)argv[6];
            case 5:
                 DEC = (NumericVar)argv[5];
            case 4:
                 LEN = (NumericVar)argv[4];
            case 3:
                 ORDER = (NumericVar)argv[3];
            case 2:
                 TYPE = (NumericVar)argv[2];
            case 1:
                 VALUE = (CobolVar)argv[1];
            case 0:
                 HNDL = (ObjectVar)argv[0];
            case -1:
            }
            /* execute statement */  
            EsqlRuntime.get().bindColOra(HNDL,VALUE,TYPE.integer(),ORDER.integer(),IND,LEN);
        }
        /* return parameters */
        return Factory.getNumLiteral(0,1,0,false);
    }

    /**
     * Forwards the same seven slots as BIND_COL_ORA to the runtime's getObject; TYPE and ORDER
     * must be supplied since integer() is called on both.
     */
    public static NumericVar GET_OBJECT(Object[] argv) {
        /* declare procedure variable */
        ObjectVar HNDL = null;
        CobolVar  VALUE = null;
        NumericVar TYPE = null;
        NumericVar ORDER = null;
        NumericVar LEN = null;
        NumericVar DEC = null;
        NumericVar IND = null;  
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 IND = (NumericVar)argv[6];
            case 5:
                 DEC = (NumericVar)argv[5];
            case 4:
                 LEN = (NumericVar)argv[4];
            case 3:
                 ORDER = (NumericVar)argv[3];
            case 2:
                 TYPE = (NumericVar)argv[2];
            case 1:
                 VALUE = (CobolVar)argv[1];
            case 0:
                 HNDL = (ObjectVar)argv[0];
            case -1:
            }
            /* execute statement */  
            EsqlRuntime.get().getObject(HNDL,VALUE,TYPE.integer(),ORDER.integer(),IND,LEN);
        }
        /* return parameters */
        return Factory.getNumLiteral(0,1,0,false);
    }

    /**
     * Moves bytes between a file and an ObjectVar whose id holds a byte array. argv[0] selects the
     * operation, argv[1] must be an ObjectVar and, for the two file operations, argv[2] holds the
     * path, trimmed before use. On success the returned literal carries the byte count; a bad
     * code, wrong argument type, missing path or IOException ends at the 0 literal at the bottom.
     */
    public static CobolVar BLOB(CobolVar[] argv) {
        // The ObjectVar check guards every cast of argv[1] below; with fewer than two elements or
        // another type nothing is done and 0 is returned.
        if(argv != null && argv.length > 1 && argv[1] instanceof ObjectVar) {
            Object obj; 
            // argv[0] must be non-null because toint() is called on it to pick the operation.
            switch(argv[0].toint()) {
            case GET_BLOB_FROM_FILE:
                if(argv.length > 2) {
                    // try-with-resources closes the stream on both the success return and the
                    // IOException path.
                    try (FileInputStream blobStream = 
                            new FileInputStream(File.get(argv[2].toString().trim()))) {
                        // The count comes from available() before any read; it sizes the array,
                        // bounds the single read call and is returned, so a file reporting 10
                        // available bytes gives a 10-byte id and a result of 10.
                        int flen = blobStream.available();
                        byte[] blob = new byte[flen];
                        blobStream.read(blob,0,flen);
                        ((ObjectVar)argv[1]).setId(blob);
                        return Factory.getNumLiteral(flen,10,0,false);
                    } catch(IOException e) {
                        //invalid 
                    }
                }
                // Reached when no path was given or reading failed; control falls to the 0 result.
                break;
            case PUT_BLOB_INTO_FILE:
                // Only a handle whose id is a byte array can be written out; any other id, or a
                // missing path, gives the 0 result.
                if(argv.length > 2 && (obj=((ObjectVar)argv[1]).getId()) instanceof byte[]) {
                    try {
                        java.io.File blobFile = File.get(argv[2].toString().trim());
                        // Any existing file is deleted first so createNewFile can succeed; if
                        // creation still returns false, no bytes are written and the result is 0.
                        blobFile.delete();
                        if(blobFile.createNewFile()) {
                            FileOutputStream blobStream = 
                                new FileOutputStream(blobFile);
                            int flen = ((byte[])obj).length;
                            // The finally block closes the stream even when write throws; the
                            // exception then reaches the outer catch and the result is 0.
                            try {
                                blobStream.write((byte[])obj,0,flen);
                            } finally {
                                blobStream.close();
                            }
                            ((ObjectVar)argv[1]).setId(obj);
                            // Returns the number of bytes written, for example 2048 for a
                            // 2048-byte array.
                            return Factory.getNumLiteral(flen,10,0,false);
                        }
                    } catch(IOException e) {
                        //invalid 
                    }
                }
                break;
            case FREE_BLOB_HANDLE:
                // argv.length > 1 is already guaranteed by the outer test; the byte-array check
                // means a handle holding anything else is left alone and 0 is returned.
                if(argv.length > 1 && (obj=((ObjectVar)argv[1]).getId()) instanceof byte[]) {
                    // The length is taken before free() so the count of released bytes can still
                    // be returned afterwards.
                    int flen = ((byte[])obj).length;
                    ((ObjectVar)argv[1]).free();
                    return Factory.getNumLiteral(flen,10,0,false);
                }
                break;
            default:
                break;
            }
        }
        // Shared result for every path that did not return a byte count, including a null array.
        return Factory.getNumLiteral(0,1,0,false);
    }
    
    /**
     * Forwards SQLCA, HNDL and OWNER from argv[0..2] to the handle form of the runtime's
     * closeCursor, as opposed to CLOSE, which passes a name.
     */
    public static NumericVar CLOSE_HNDL(Object[] argv) {
        /* declare procedure variable */
        CobolVar   SQLCA = null;
        ObjectVar  HNDL = null;
        Object OWNER = null;  
        /* convert input parameter to proper type */ 
        if(argv != null) {
            // Three or more elements fill all slots; with two, OWNER is null; with one, HNDL is
            // null as well.
            switch(argv.length - 1) {
            default:
                 OWNER = argv[2];
            case 1:
                 HNDL = (ObjectVar)argv[1];
            case 0:
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().closeCursor(SQLCA,HNDL,OWNER);
        }
        /* return parameters */
        return Factory.getNumLiteral(0,1,0,false);
    }

    /**
     * Forwards the trimmed cursor name to the name form of closeCursor; NAME must be present since
     * toString() is called on it.
     */
    public static NumericVar CLOSE(Object[] argv) {
        /* declare procedure variable */
        CobolVar   SQLCA = null;
        Object  NAME = null;
        Object OWNER = null;  
        /* convert input parameter to proper type */
        if(argv != null) {
            // argv[2] is never read: lengths 2 and 3 both set only NAME and SQLCA, and OWNER comes
            // from argv[3] only when four or more elements are given.
            switch(argv.length - 1) {
            default:
                 OWNER = argv[3];
            case 1:
            case 2:
                 NAME = argv[1];
            case 0: 
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().closeCursor(SQLCA,NAME.toString().trim(),OWNER);
        }
        /* return parameters */
        return Factory.getNumLiteral(0,1,0,false);
    }

    /**
     * Only argv[0] is used; any non-empty array reaches default, and an empty one still calls
     * commit with a null SQLCA.
     */
    public static NumericVar COMMIT(Object[] argv) {
        /* declare procedure variable */
        CobolVar   SQLCA = null; 
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().commit(SQLCA);
        }
        /* return parameters */
        return Factory.getNumLiteral(0,1,0,false);
    }

    /**
     * Builds trimmed data source, user, password and connection id strings from COBOL fields, each
     * optionally cut to a given length, and passes them to the runtime's connect. An optional
     * tenth argument can first set the JDBC driver and URL in the environment.
     */
    public static NumericVar CONNECT(Object[] argv) {
        /* declare procedure variable */
        CobolVar   SQLCA = null;
        CobolVar DSN = null;
        CobolVar  USR = null;
        CobolVar  PWD = null;
        CobolVar  CID = null;
        CobolVar  DSN_LEN = null;
        CobolVar  USR_LEN = null;
        CobolVar  PWD_LEN = null;
        CobolVar  CID_LEN = null;
        CobolVar  CONN_STRING = null;
        /* convert input parameter to proper type */
        if(argv != null) {
            // Ten or more elements fill every slot; with nine, CONN_STRING stays null and no
            // environment values are set. DSN, DSN_LEN, USR, USR_LEN, PWD and PWD_LEN are
            // dereferenced below without null checks, so at least seven elements are required.
            switch(argv.length - 1) {
            default:
                 CONN_STRING = (CobolVar)argv[9];
            case 8: 
                 CID_LEN = (CobolVar)argv[8];
            case 7: 
                 CID = (CobolVar)argv[7];
            case 6: 
                 PWD_LEN = (CobolVar)argv[6];
            case 5: 
                 PWD = (CobolVar)argv[5];
            case 4: 
                 USR_LEN = (CobolVar)argv[4];
            case 3: 
                 USR = (CobolVar)argv[3];
            case 2: 
                 DSN_LEN = (CobolVar)argv[2];
            case 1: 
                 DSN = (CobolVar)argv[1];
            case 0: 
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* verify for connection string */
            if(CONN_STRING != null) {
                // Keys are searched case-sensitively in the full string, so their order does not
                // matter: DRIVER=a.b.Drv;URL=jdbc:x:y; sets jdbc.driver to a.b.Drv and jdbc.url to
                // jdbc:x:y, and URL=jdbc:x:y;DRIVER=a.b.Drv gives the same two values.
                String tmp = CONN_STRING.toString();
                if(tmp.contains("DRIVER=")) {
                    // Keeps the text after the key up to the next semicolon, or to the end of the
                    // string when no semicolon follows.
                    tmp = tmp.substring(tmp.indexOf("DRIVER=")+"DRIVER=".length());
                    if(tmp.contains(";")) {
                        tmp = tmp.substring(0,tmp.indexOf(";"));
                    }
                    Factory.setEnv("jdbc.driver", tmp);
                    // tmp is reset to the full string so the URL search and the final plain-string
                    // test see the original text, not the cut driver value.
                    tmp = CONN_STRING.toString();
                }
                if(tmp.contains("URL=")) {
                    tmp = tmp.substring(tmp.indexOf("URL=")+"URL=".length());
                    if(tmp.contains(";")) {
                        tmp = tmp.substring(0,tmp.indexOf(";"));
                    }
                    Factory.setEnv("jdbc.url", tmp);
                    tmp = CONN_STRING.toString();
                }                
                /* a plain connection string is taken as the URL */
                if(!tmp.contains("DRIVER=") && !tmp.contains("URL=")) {
                    // For example jdbc:x:y with neither key becomes jdbc.url exactly as given,
                    // without trimming.
                    Factory.setEnv("jdbc.url", CONN_STRING.toString());
                }
            }
            String dsn;
            // A positive length keeps only that many leading characters before trimming, so DSN
            // 'SALES   X' with DSN_LEN 5 gives SALES; zero or a negative length trims the whole
            // value. The length must not exceed the string's length, or substring throws
            // StringIndexOutOfBoundsException.
            if(DSN_LEN.toint() > 0) {
                dsn = DSN.toString().substring(0,DSN_LEN.toint()).trim();
            } else {
                dsn = DSN.toString().trim();
            }
            String usr;
            // Same cut-and-trim rule as the data source name, applied to the user.
            if(USR_LEN.toint() > 0) {
                usr = USR.toString().substring(0,USR_LEN.toint()).trim();
            } else {
                usr = USR.toString().trim();
            }
            String pwd;
            // Same rule for the password; any trailing spaces in it are removed by trim() before
            // the connect call.
            if(PWD_LEN.toint() > 0) {
                pwd = PWD.toString().substring(0,PWD_LEN.toint()).trim();
            } else {
                pwd = PWD.toString().trim();
            }
            String cid;
            // Without a connection id argument the id DEFAULT is used; when CID is given, CID_LEN
            // must be given too, since its toint() is called.
            if(CID != null) {
                if(CID_LEN.toint() > 0) {
                    cid = CID.toString().substring(0,CID_LEN.toint()).trim();
                } else {
                    cid = CID.toString().trim();
                }
            } else {
                cid = "DEFAULT";
            }
            /* execute statement */  
            EsqlRuntime.get().connect(SQLCA,dsn,usr,pwd,cid);
        }
        /* return parameters */
        return Factory.getNumLiteral(0,1,0,false);
    }

    /**
     * Forwards NAME, PREP, HOLD and OWNER to the runtime's declare and returns the id it gives, or
     * 0 when argv is null.
     */
    public static NumericVar DECLARE(Object[] argv) {
        long objId = 0L;
        /* declare procedure variable */
        CobolVar   SQLCA = null;
        Object  NAME = null;
        Object  PREP = null;
        Object  HOLD = null;
        Object OWNER = null;  
        /* convert input parameter to proper type */
        if(argv != null) {
            // Slots 2 and 4 are never read. Seven or more elements set OWNER, HOLD, PREP and NAME;
            // six leave OWNER null; four or five leave HOLD null too; two or three leave PREP null
            // too. A missing NAME is passed as null rather than trimmed.
            switch(argv.length - 1) {
            default:
                 OWNER = argv[6];
            case 5:
                 HOLD = argv[5]; 
            case 3:
            case 4: 
                 PREP = argv[3]; 
            case 1:
            case 2:
                 NAME = argv[1];
            case 0: 
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            objId = EsqlRuntime.get().declare(SQLCA,NAME == null ? null : NAME.toString().trim(),PREP,HOLD,OWNER);
        }
        /* return parameters */
        return Factory.getNumLiteral(objId,18,0,false);
    }

    /**
     * Like DECLARE but takes SQL text in argv[3], which is trimmed and so must be present, and
     * passes false for the flag that DECLARE_UPDT sets to true, plus a sensitivity value.
     */
    public static NumericVar DECLARE_STMT(Object[] argv) {
        long objId = 0L;
        /* declare procedure variable */
        CobolVar   SQLCA = null;
        Object  NAME = null;
        Object  QUERY = null;
        Object  HOLD = null;
        Object OWNER = null; 
        // Starts as the text -1, so without an eighth element Integer.parseInt yields -1; a
        // supplied value must be text parseInt accepts, or NumberFormatException is thrown.
        Object  SENSITIVE = "-1";  
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 SENSITIVE = argv[7]; 
            case 6:
                 OWNER = argv[6]; 
            case 5: 
                 HOLD = argv[5];  
            case 3:
            case 4: 
                 QUERY = argv[3]; 
            case 1:
            case 2:
                 NAME = argv[1];
            case 0: 
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            objId = EsqlRuntime.get().declareStmt(SQLCA,NAME == null ? null : NAME.toString().trim(),QUERY.toString().trim(),HOLD,OWNER,false,Integer.parseInt(SENSITIVE.toString()));
        }
        /* return parameters */
        return Factory.getNumLiteral(objId,18,0,false);
    }

    /**
     * Same slots as DECLARE_STMT without SENSITIVE, forwarded to the runtime's declareStmtOracle;
     * QUERY is required because it is trimmed.
     */
    public static NumericVar DECLARE_STMT_ORA(Object[] argv) {
        long objId = 0L;
        /* declare procedure variable */
        CobolVar   SQLCA = null;
        Object  NAME = null;
        Object  QUERY = null;
        Object  HOLD = null;
        Object OWNER = null;  
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 OWNER = argv[6]; 
            case 5: 
                 HOLD = argv[5];  
            case 3:
            case 4: 
                 QUERY = argv[3]; 
            case 1:
            case 2:
                 NAME = argv[1];
            case 0: 
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            objId = EsqlRuntime.get().declareStmtOracle(SQLCA,NAME == null ? null : NAME.toString().trim(),QUERY.toString().trim(),HOLD,OWNER);
        }
        /* return parameters */
        return Factory.getNumLiteral(objId,18,0,false);
    }

    /**
     * Same slots as DECLARE_STMT_ORA, forwarded to declareStmt with the flag true, through the
     * overload that takes no sensitivity value.
     */
    public static NumericVar DECLARE_UPDT(Object[] argv) {
        long objId = 0L;
        /* declare procedure variable */
        CobolVar   SQLCA = null;
        Object  NAME = null;
        Object  QUERY = null;
        Object  HOLD = null;
        Object OWNER = null;  
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 OWNER = argv[6]; 
            case 5: 
                 HOLD = argv[5];  
            case 3:
            case 4: 
                 QUERY = argv[3]; 
            case 1:
            case 2:
                 NAME = argv[1];
            case 0: 
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            objId = EsqlRuntime.get().declareStmt(SQLCA,NAME == null ? null : NAME.toString().trim(),QUERY.toString().trim(),HOLD,OWNER,true);
        }
        /* return parameters */
        return Factory.getNumLiteral(objId,18,0,false);
    }

    /**
     * Chooses one of three runtime disconnect calls. A non-blank CID disconnects that id;
     * otherwise a missing ALL calls the single-argument form, and a present ALL passes true when
     * its value is non-zero. Two elements with ALL = 1 give disconnect(SQLCA, true); three with a
     * blank CID fall back to the ALL rule.
     */
    public static NumericVar DISCONNECT(Object[] argv) {
        /* declare procedure variable */
        CobolVar   SQLCA = null;
        CobolVar  CID = null;
        NumericVar  ALL = null;
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default: 
                 CID = (CobolVar)argv[2];
            case 1:
                 ALL = (NumericVar)argv[1];
            case 0: 
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            String connId;
            // The trimmed id is stored in connId inside the condition; an all-spaces CID has
            // length 0 after trim and counts as absent.
            if(CID != null && (connId = CID.toString().trim()).length() != 0) {
                EsqlRuntime.get().disconnect(SQLCA,connId);
            } else if(ALL == null) {
                EsqlRuntime.get().disconnect(SQLCA);
            } else {
                EsqlRuntime.get().disconnect(SQLCA,ALL.toint() != 0);
            }
        }
        /* return parameters */
        return Factory.getNumLiteral(0,1,0,false);
    }

    /**
     * Passes SQLCA and the handle to the runtime's execute; two or more elements fill both, one
     * leaves HNDL null, and an empty array passes two nulls.
     */
    public static NumericVar EXECUTE(Object[] argv) {
        /* declare procedure variable */
        CobolVar   SQLCA = null;
        ObjectVar  HNDL = null; 
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 HNDL = (ObjectVar)argv[1];
            case 0: 
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().execute(SQLCA,HNDL);
        }
        /* return parameters */
        return Factory.getNumLiteral(0,1,0,false);
    }

    /**
     * Same two slots as EXECUTE, forwarded to executeOracle.
     */
    public static NumericVar EXECUTE_ORA(Object[] argv) {
        /* declare procedure variable */
        CobolVar   SQLCA = null;
        ObjectVar  HNDL = null; 
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 HNDL = (ObjectVar)argv[1];
            case 0: 
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().executeOracle(SQLCA,HNDL);
        }
        /* return parameters */
        return Factory.getNumLiteral(0,1,0,false);
    }

    /**
     * Passes SQL text given directly in argv[1], trimmed, to executeImmediate; at least two
     * elements are needed because toString() is called on it.
     */
    public static NumericVar EXECUTE_IMMEDIATE(Object[] argv) {
        /* declare procedure variable */
        CobolVar   SQLCA = null;
        Object  QUERY = null; 
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 QUERY = argv[1];
            case 0: 
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().executeImmediate(SQLCA,QUERY.toString().trim());
        }
        /* return parameters */
        return Factory.getNumLiteral(0,1,0,false);
    }
    
    /**
     * Same SQLCA and handle slots as EXECUTE, forwarded to executeQuery.
     */
    public static NumericVar EXECUTE_QUERY(Object[] argv) {
        /* declare procedure variable */
        CobolVar   SQLCA = null;
        ObjectVar  HNDL = null; 
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 HNDL = (ObjectVar)argv[1];
            case 0: 
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().executeQuery(SQLCA,HNDL);
        }
        /* return parameters */
        return Factory.getNumLiteral(0,1,0,false);
    }
    
    /**
     * Same SQLCA and handle slots again, forwarded to closePreparedStatement.
     */
    public static NumericVar CLOSEPREPARED_STAT(Object[] argv) {
        /* declare procedure variable */
        CobolVar   SQLCA = null;
        ObjectVar  HNDL = null; 
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 HNDL = (ObjectVar)argv[1];
            case 0: 
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().closePreparedStatement(SQLCA,HNDL);
        }
        /* return parameters */
        return Factory.getNumLiteral(0,1,0,false);
    }

    /**
     * Forwards SQLCA, the handle, an int TYPE and OWNER to fetchInto; TYPE is required since
     * integer() is called on it, so at least three elements are needed, and OWNER is null unless a
     * fourth is given.
     */
    public static NumericVar FETCH_INTO(Object[] argv) {
        /* declare procedure variable */
        CobolVar   SQLCA = null;
        ObjectVar  HNDL = null;
        NumericVar TYPE = null;
        Object OWNER = null;  
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 OWNER = argv[3];
            case 2:
                 TYPE = (NumericVar)argv[2];
            case 1:
                 HNDL = (ObjectVar)argv[1];
            case 0: 
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().fetchInto(SQLCA,HNDL,TYPE.integer(),OWNER);
        }
        /* return parameters */
        return Factory.getNumLiteral(0,1,0,false);
    }
    
    /**
     * Identical slots and requirement to FETCH_INTO, forwarded to the runtime's fetch instead.
     */
    public static NumericVar FETCH(Object[] argv) {
        /* declare procedure variable */
        CobolVar   SQLCA = null;
        ObjectVar  HNDL = null;
        NumericVar TYPE = null;
        Object OWNER = null;  
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 OWNER = argv[3];
            case 2:
                 TYPE = (NumericVar)argv[2];
            case 1:
                 HNDL = (ObjectVar)argv[1];
            case 0:
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().fetch(SQLCA,HNDL,TYPE.integer(),OWNER);
        }
        /* return parameters */
        return Factory.getNumLiteral(0,1,0,false);
    }

    /**
     * Takes only the handle from argv[0]; no SQLCA is passed. An empty array still calls free,
     * with null.
     */
    public static NumericVar FREE(Object[] argv) {
        /* declare procedure variable */
        ObjectVar  HNDL = null;
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 HNDL = (ObjectVar)argv[0];
            case -1:
            }    
            /* execute statement */ 
            EsqlRuntime.get().free(HNDL);
        }
        /* return parameters */
        return Factory.getNumLiteral(0,1,0,false);
    }

    /**
     * Looks up the handle for the trimmed NAME and stores it in the NumericVar at argv[2] instead
     * of returning it; the returned literal is 0 in every case. argv[1] is never read, so three
     * elements are needed to receive the result.
     */
    public static NumericVar GETCURSORHANDLE(Object[] argv) {
        /* declare procedure variable */
        NumericVar HNDL = null;
        Object  NAME = null;
        Object OWNER = null;  
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 OWNER = argv[3];
            case 2:
                 HNDL = (NumericVar)argv[2];
            case 1:  
            case 0:
                 NAME = argv[0];
            case -1:
            }    
            /* execute statement */  
            HNDL.set(EsqlRuntime.get().getCursorHandle(NAME.toString().trim(),OWNER));
        }
        /* return parameters */
        return Factory.getNumLiteral(0,1,0,false);
    }

    /**
     * Passes SQLCA and the handle to the runtime's open, with the same slot rule as EXECUTE.
     */
    public static NumericVar OPEN(Object[] argv) {
        /* declare procedure variable */
        CobolVar   SQLCA = null;
        ObjectVar  HNDL = null;
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 HNDL = (ObjectVar)argv[1];
            case 0:
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().open(SQLCA,HNDL);
        }
        /* return parameters */
        return Factory.getNumLiteral(0,1,0,false);
    }

    /**
     * NAME and STAT start as empty strings, so a missing statement text reaches the runtime as an
     * empty string rather than null. argv[2] is skipped and STAT comes from argv[3] only with four
     * or more elements; NAME goes through untrimmed as an Object while STAT is trimmed.
     */
    public static NumericVar PREPARE(Object[] argv) {
        Object NAME = "",STAT = "";
        /* declare procedure variable */
        CobolVar  SQLCA = null;  
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 STAT = argv[3];
            case 1:
            case 2:
                 NAME = argv[1];
            case 0:
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().prepare(SQLCA,NAME,STAT.toString().trim());
        }
        /* return parameters */
        return Factory.getNumLiteral(0,1,0,false);
    }

    /**
     * QUERY and NAME default to empty strings and both are trimmed; FROMVAR and HNDL stay null
     * when not given. With four elements NAME comes from argv[3] and QUERY stays empty; five or
     * more fill every slot.
     */
    public static NumericVar PREPARE_QUERY(Object[] argv) {
        /* declare procedure variable */
        CobolVar   SQLCA = null;
        ObjectVar  HNDL = null;
        CobolVar FROMVAR = null;
        String QUERY = "", NAME = "";      
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 QUERY = argv[4].toString();
            case 3: 
                 NAME = argv[3].toString();
            case 2: 
                 FROMVAR = (CobolVar)argv[2];
            case 1: 
                 HNDL = (ObjectVar)argv[1];
            case 0:
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().prepareQuery(SQLCA,HNDL,FROMVAR,QUERY.trim(),NAME.trim());
        }
        /* return parameters */
        return Factory.getNumLiteral(0,1,0,false);
    }

    /**
     * Passes the trimmed text in argv[1] to the runtime's procedure together with every element
     * from index 3 on; argv[2] is not read, and QUERY must be present since toString() is called
     * on it.
     */
    public static NumericVar PROCEDURE(Object[] argv) {
        /* declare procedure variable */
        CobolVar SQLCA = null;
        Object QUERY = null;
        Object[] args = null;  
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 QUERY = argv[1];
            case 0:
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            // Copies the trailing elements into a new array: six elements give args holding
            // argv[3], argv[4] and argv[5]; with three or fewer, args stays null rather than
            // empty.
            if(argv.length > 3) {
                args = new Object[argv.length - 3];
                for(int i = 3; i < argv.length; i++) {
                    args[i-3] = argv[i];
                }
            }
            /* execute statement */  
            EsqlRuntime.get().procedure(SQLCA,QUERY.toString().trim(),args);
        }
        /* return parameters */
        return Factory.getNumLiteral(0,1,0,false);
    }
        
    /**
     * Unlike the other entry points, slots 1 and 3 must hold Integer values and slot 2 a String,
     * or the casts throw ClassCastException; ORD and TYPE keep -1 when absent, but NAME is trimmed
     * and so must be present.
     */
    public static NumericVar CREATETYPE(Object[] argv) {
        /* declare procedure variable */
        CobolVar   SQLCA = null;
        int        ORD = -1;
        String  NAME = null;
        int     TYPE = -1;
        Object NEWTYPE = null;
        CobolVar[] args = null;
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 NEWTYPE = argv[4];
            case 3:
                 TYPE = (Integer)argv[3];
            case 2:
                 NAME = (String)argv[2];
            case 1:
                 ORD = (Integer)argv[1];
            case 0:
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().createType(SQLCA,ORD,NAME.trim(),TYPE,NEWTYPE);
        }
        /* return parameters */
        return Factory.getNumLiteral(0,1,0,false);
    }
    
    /**
     * Mirror of COMMIT: only argv[0] is read, and rollback is called even for an empty array, with
     * a null SQLCA.
     */
    public static NumericVar ROLLBACK(Object[] argv) {
        /* declare procedure variable */
        CobolVar   SQLCA = null; 
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().rollback(SQLCA);
        }
        /* return parameters */
        return Factory.getNumLiteral(0, 1, 0, false);
    }
    
    /**
     * Passes the trimmed id from argv[1] to setConnection; at least two elements are required
     * since CID is dereferenced.
     */
    public static NumericVar SET_CONNECTION(Object[] argv) {
        /* declare procedure variable */
        CobolVar   SQLCA = null;
        CobolVar  CID = null;
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 CID = (CobolVar)argv[1];
            case 0: 
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().setConnection(SQLCA,CID.toString().trim());
        }
        /* return parameters */
        return Factory.getNumLiteral(0, 1, 0, false);
    }
    
    /**
     * Passes VALUE with its TYPE, ORDER, IND, LEN, MODE and OWNER for HNDL to the runtime's
     * setParam. TYPE and ORDER are required since integer() is called on both; nine or more
     * elements fill every slot.
     */
    public static NumericVar SET_PARAM(Object[] argv) {
        /* declare procedure variable */
        ObjectVar HNDL = null;
        CobolVar  VALUE = null;
        NumericVar TYPE = null;
        NumericVar ORDER = null;
        NumericVar LEN = null;
        NumericVar DEC = null;
        NumericVar IND = null;
        String MODE = null;
        Object OWNER = null;
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 OWNER = argv[8];    
            case 7:
                 // MODE is kept as text, and a null element stays null instead of becoming the
                 // string null.
                 MODE = argv[7] != null ? argv[7].toString() : null;
            case 6:
                 IND = (NumericVar)argv[6];
            case 5:
                 DEC = (NumericVar)argv[5];
            case 4:
                 LEN = (NumericVar)argv[4];
            case 3:
                 ORDER = (NumericVar)argv[3];
            case 2:
                 TYPE = (NumericVar)argv[2];
            case 1:
                 VALUE = (CobolVar)argv[1];
            case 0:
                 HNDL = (ObjectVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().setParam(HNDL,VALUE,TYPE.integer(),ORDER.integer(),IND,LEN,MODE,OWNER);
        }
        /* return parameters */
        return Factory.getNumLiteral(0, 1, 0, false);
    }

    /**
     * Same slots as SET_PARAM without OWNER; eight or more elements fill all, and the call goes to
     * setParamOra.
     */
    public static NumericVar SET_PARAM_ORA(Object[] argv) {
        /* declare procedure variable */
        ObjectVar HNDL = null;
        CobolVar  VALUE = null;
        NumericVar TYPE = null;
        NumericVar ORDER = null;
        NumericVar LEN = null;
        NumericVar DEC = null;
        NumericVar IND = null;
        String MODE = null;
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 MODE = argv[7] != null ? argv[7].toString() : null;
            case 6:
                 IND = (NumericVar)argv[6];
            case 5:
                 DEC = (NumericVar)argv[5];
            case 4:
                 LEN = (NumericVar)argv[4];
            case 3:
                 ORDER = (NumericVar)argv[3];
            case 2:
                 TYPE = (NumericVar)argv[2];
            case 1:
                 VALUE = (CobolVar)argv[1];
            case 0:
                 HNDL = (ObjectVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().setParamOra(HNDL,VALUE,TYPE.integer(),ORDER.integer(),IND,LEN,MODE);
        }
        /* return parameters */
        return Factory.getNumLiteral(0, 1, 0, false);
    }
    
    /**
     * Identical unpacking to SET_PARAM_ORA, forwarded to setParamQ.
     */
    public static NumericVar SET_PARAMQ(Object[] argv) {
        /* declare procedure variable */
        ObjectVar HNDL = null;
        CobolVar  VALUE = null;
        NumericVar TYPE = null;
        NumericVar ORDER = null;
        NumericVar LEN = null;
        NumericVar DEC = null;
        NumericVar IND = null;
        String MODE = null;
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 MODE = argv[7] != null ? argv[7].toString() : null;
            case 6:
                 IND = (NumericVar)argv[6];
            case 5:
                 DEC = (NumericVar)argv[5];
            case 4:
                 LEN = (NumericVar)argv[4];
            case 3:
                 ORDER = (NumericVar)argv[3];
            case 2:
                 TYPE = (NumericVar)argv[2];
            case 1:
                 VALUE = (CobolVar)argv[1];
            case 0:
                 HNDL = (ObjectVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().setParamQ(HNDL,VALUE,TYPE.integer(),ORDER.integer(),IND,LEN,MODE);
        }
        /* return parameters */
        return Factory.getNumLiteral(0, 1, 0, false);
    }
    
    /**
     * SQLCA comes first and HNDL second here, shifting every slot by one against SET_PARAM: NAME
     * at argv[2] must be a String, and TYPE and ORDER at argv[4] and argv[5] are required, so six
     * or more elements are needed.
     */
    public static NumericVar RS_UPDATE_COL(Object[] argv) {
        /* declare procedure variable */
        ObjectVar HNDL = null;
        String NAME = null;
        CobolVar VALUE = null;
        NumericVar TYPE = null;
        NumericVar ORDER = null;
        NumericVar LEN = null;
        NumericVar DEC = null;
        NumericVar IND = null;
        CobolVar SQLCA = null;
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 IND = (NumericVar)argv[8];
            case 7:
                 DEC = (NumericVar)argv[7];
            case 6:
                 LEN = (NumericVar)argv[6];
            case 5:
                 ORDER = (NumericVar)argv[5];
            case 4:
                 TYPE = (NumericVar)argv[4];
            case 3:
                 VALUE = (CobolVar)argv[3];
            case 2:
                 NAME = (String)argv[2];
            case 1:
                 HNDL = (ObjectVar)argv[1];
            case 0:
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().rsUpdateCol(SQLCA,HNDL,NAME,VALUE,TYPE.integer(),ORDER.integer(),IND,LEN);
        }
        /* return parameters */
        return Factory.getNumLiteral(0, 1, 0, false);
    }
    
    /**
     * Passes SQLCA and the handle to rsUpdateRow; one element leaves HNDL null.
     */
    public static NumericVar RS_UPDATE_ROW(Object[] argv) {
        /* declare procedure variable */
        ObjectVar HNDL = null;
        CobolVar SQLCA = null;
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 HNDL = (ObjectVar)argv[1];
            case 0:
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().rsUpdateRow(SQLCA,HNDL);
        }
        /* return parameters */
        return Factory.getNumLiteral(0, 1, 0, false);
    }
    
    /**
     * Adds a column name from argv[2], cast to String, to the SQLCA and handle slots before
     * calling rsUpdateNull; with two elements NAME is null.
     */
    public static NumericVar RS_UPDATE_NULL(Object[] argv) {
        /* declare procedure variable */
        String NAME = null;
        ObjectVar HNDL = null;
        CobolVar SQLCA = null;
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 NAME = (String)argv[2];
            case 1:
                 HNDL = (ObjectVar)argv[1];
            case 0:
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().rsUpdateNull(SQLCA,HNDL,NAME);
        }
        /* return parameters */
        return Factory.getNumLiteral(0, 1, 0, false);
    }
    
    /**
     * Passes SQLCA and the handle to rsDeleteRow, with the same slot rule as RS_UPDATE_ROW.
     */
    public static NumericVar RS_DELETE_ROW(Object[] argv) {
        /* declare procedure variable */
        ObjectVar HNDL = null;
        CobolVar SQLCA = null;
        /* convert input parameter to proper type */
        if(argv != null) {
            switch(argv.length - 1) {
            default:
                 HNDL = (ObjectVar)argv[1];
            case 0:
                 SQLCA = (CobolVar)argv[0];
            case -1:
            }    
            /* execute statement */  
            EsqlRuntime.get().rsDeleteRow(SQLCA,HNDL);
        }
        /* return parameters */
        return Factory.getNumLiteral(0, 1, 0, false);
    }
    
    /**
     * Returns the configured value of .esql.sqlcode.100, or 100 when configuration supplies none.
     */
    public static int getSqlcode100() {
    	return Config.getProperty(".esql.sqlcode.100", 100);
    }
}
