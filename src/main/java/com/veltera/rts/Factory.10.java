package com.veltera.rts;
import com.veltera.interfaces.debugger.IDebuggerExtension2;
import com.veltera.io.CobolFile;
import com.veltera.logger.Logger;
import com.veltera.logger.LoggerFactory;
import com.veltera.types.CobolVar;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Utility class for generated runtime programs.
 */
public class Factory implements RuntimeErrorsNumbers, Serializable {
    
    private static Logger log = LoggerFactory.get(-1);

    public static void stopRun() {
        stopRun(0);
    }
    
    public static void stopRun(int xCode) {
    	stopRun(xCode, true);
    }

     public static void stopRun(
            int xCode, 
            boolean exit) {
        Thread t = Thread.currentThread();
        ThreadGroup tg = t.getThreadGroup();
        FactoryData f = getd(false);
        if(f!=null) {
            ThreadDependingData tdd = f.getTdd();
            Hashtable calls = tdd.calls;
            if(tdd.exitProc != null) {
                String c = tdd.exitProc;
                // exitProc is cleared before it is called, so a stopRun reached from inside that
                // exit procedure does not run it again.
                tdd.exitProc = null;
                call(c, null, null);
            }
            // Every registered call is finalized and the table emptied while holding its lock, so
            // no other thread sees a half-torn-down table.
            synchronized(calls) {
                for (Enumeration e = calls.elements(); e.hasMoreElements();) {
                    Object call = e.nextElement();
                    if(call instanceof LeveledRecursiveCall) {
                        ((LeveledRecursiveCall)call).forceAllFinalize();
                    } else if(call instanceof VelteraCall) {
                        ((VelteraCall)call).finalize();
                    }
                }
                calls.clear();
            }
            f.closeExtFiles();
            getCurrentMonitor().finalize();
        }
        if (VelteraSystem.isLoadedClass("com.veltera.rts.EsqlRuntime")) {
            EsqlRuntime.stopRun(t);
        }
        RuntimeEnvironmentType rt = (RuntimeEnvironmentType) VelteraSystem.get(RuntimeEnvironmentType.class);
        if (rt!=null) {
            switch(rt) {
            case WD2       :    		
            case MOBILE    : //Mobile
            case J2EE      : //J2EE
            	// These environments never end the JVM; the switch falls through into an empty
            	// default on purpose.
            	exit = false;
            default        :    
            }
        }
        boolean isAsKill = tg instanceof AsKill;
        // The log is closed only when the thread group is not an AsKill group.
        if (!isAsKill) {
        	LoggerFactory.closeLog();
        }
        if (exit) {
        	// The process ends only when neither CallRun nor NoExit is registered; an AsKill group
        	// is killed with xCode instead of calling System.exit.
        	if(VelteraSystem.get(CallRun.class) == null) {
        		if (VelteraSystem.get(NoExit.class) == null) {
        			if (isAsKill) {
        				((AsKill)tg).kill(xCode);
        			} else {
        				System.exit(xCode);
        			}
        		}
        	}
        }
    }

    public static void stopThread(CobolVar handle) {
        stopThread((ICobolVar) handle);
    }

    public static void stopThread(ICobolVar handle) {
        Monitor toStop;
        // A null handle stops the current thread; an id with no monitor is ignored.
        if (handle == null) {
            toStop = getCurrentMonitor();
        } else {
            toStop = getMonitorById(handle.toint());
        }
        if (toStop != null) {
            toStop.stopThread();
        }
    }

    public static void yield() {
        getCurrentMonitor().yield();
    }

    public static void putAction(int excValue, String actionName) {
        Hashtable automatedActionTable = getd(true).automatedActionTable;
        // A positive excValue maps it to actionName; zero or negative removes every key currently
        // mapped to actionName.
        if (excValue > 0) {
            automatedActionTable.put(new Integer(excValue), actionName);
        } else {
            // Keys are collected first and removed after the loop, because removing from the
            // Hashtable while its keySet iterator is running would make that iterator fail.
            ArrayList keyToRemove = new ArrayList();
            Iterator it = automatedActionTable.keySet().iterator();
            while (it.hasNext()) {
                Integer key = (Integer) it.next();
                String val = (String) automatedActionTable.get(key);
                if (val.equals(actionName))
                    keyToRemove.add(key);
            }
            it = keyToRemove.iterator();
            while (it.hasNext()) {
                automatedActionTable.remove(it.next());
            }
        }
    }

    public static String getAction(int excValue) {
        return (String) getd(true).automatedActionTable
                .get(new Integer(excValue));
    }

    public static final boolean isDPC() {
        return getd(true).decimalPointIsComma;
    }

    public static final char getCS() {
        return getd(true).currencyChar;
    }

    public static final byte SPACE = getStrLiteral(" ").tobyte();
    public static byte[] spaces = new byte[1024];
    /**
     * lowValues holds zeros from Java array initialization; lvl, spl and hvl never copy more than
     * these 1024 bytes at a time.
     */
    public static byte[] lowValues = new byte[1024];
    public static byte[] highValues = new byte[1024];

    public static void setStepIntoDebugStatus() {
        /* Use reflection */
        try {
            // The debugger is loaded by name, and any Throwable is swallowed, so running without
            // it is silent.
            IDebuggerExtension2 dbg = (IDebuggerExtension2) Class.forName(
                    "com.veltera.debugger.DebuggerImpl").newInstance();
            boolean ok = dbg.suspending();
            if (ok) {
                int size = getd(true).getTdd().activeCalls.size();
                Object call = peekCall(size - 1);
                if (call != null) {
                    System.out.println("Current program: '"
                            + call.getClass().getName() + "'");
                    if (!dbg.hasVelteraDebugInfos(call)) {
                        System.out.println("Warning: class '"
                                + call.getClass().getName()
                                + "' has not debugging information");
                    }
                } else {
                    System.out.println("Current program: unknown");
                }
            }
        } catch (Throwable e) {
            /* ignore */
        }
    }

    //remove blanks on right
    public static String rtrim(String s) {
        if (s == null)
            return s;
        int idx;
        // Only the ' ' character is stripped, e.g. "AB  " gives "AB" and "   " gives "".
        for (idx = s.length() - 1;
             idx >= 0 && s.charAt(idx) == ' ';
             idx--)
            ;
        idx++;
        if (idx < s.length()) {
            //needs trimming
            if (idx == 0) {
                //was all spaces
                return "";
            } else {
                return s.substring(0, idx);
            }
        } else
            return s;
    }

    public static String rightTrim(String s) {
        if (s == null)
            return s;
        for (int idx = s.length() - 1; idx >= 0; idx--) {
            // Compares against the SPACE byte, not the ' ' literal, as leftTrim does.
            if (s.charAt(idx) != SPACE) {
                return s.substring(0, idx + 1);
            }
        }
        return "";
    }

    public static String leftTrim(String s) {
        if (s == null)
            return s;
        int end = s.length();
        for (int idx = 0; idx < end; idx++) {
            if (s.charAt(idx) != SPACE) {
                return s.substring(idx, end);
            }
        }
        return "";
    }

    public static int getHashcode(String s) {
        // A negative hash is shifted by Integer.MAX_VALUE, e.g. -1 becomes 2147483646.
        int hc = s.hashCode();
        if (hc >= 0)
            return hc;
        else
            return (Integer.MAX_VALUE + hc);
    }

    public static void throwInvalidHandle(String cv) {
        // Error 9 is thrown unless one of these two properties is set to true.
        if(!Config.getProperty(".gui.ignore_invalid_handle", ".ignore_invalid_handle", false))
           throw new VelteraRuntimeException(9,cv);
    }
    public static boolean vsPositioning(CobolFile f, CobolVar p, int opts) {
        // Only the first character counts; an empty value throws StringIndexOutOfBoundsException.
        // '0' advances 2, '+' 0, '-' 3, '1' starts a page, anything else advances 1.
        switch(p.toString().charAt(0)) {
        case '0':
            return f.advance(2, opts);
        case '+':
            return f.advance(0, opts);
        case '-':
            return f.advance(3, opts);
        case '1':
            return f.page(opts);
        default:
            return f.advance(1, opts);
        }
    }
    
    /**
     * Keep in step with vsPositioning: '1' is the page case and returns 3, all others 1.
     */
    public static int vsPositioningType(CobolVar p) {
        switch(p.toString().charAt(0)) {
        case '1':
            return 3;
        default:
            return 1;
        }
    }
    
    /**
     * Line counts match the advance values in vsPositioning, with the page case counting 0 lines.
     */
    public static int vsPositioningLines(CobolVar p) {
        switch(p.toString().charAt(0)) {
        case '0':
            return 2;
        case '+':
            return 0;
        case '-':
            return 3;
        case '1':
            return 0;
        default:
            return 1;
        }
    }
    
    public static final void cp(byte[] src, int srcPos, byte[] dst, int dstPos) {
        dst[dstPos] = src[srcPos];
    }
    
    public static final void cp(
            byte[] src, int srcPos,
            byte[] dst, int dstPos,
            int len) {
        // Lengths 1 to 16 fall through case by case, each case copying one byte, so case n copies
        // exactly n bytes; longer lengths use System.arraycopy and a negative length makes it
        // throw.
        switch(len) {
        case 0:
            break;
        case 16:
            dst[dstPos++] = src[srcPos++];
        case 15:
            dst[dstPos++] = src[srcPos++];
        case 14:
            dst[dstPos++] = src[srcPos++];
        case 13:
            dst[dstPos++] = src[srcPos++];
        case 12:
            dst[dstPos++] = src[srcPos++];
        case 11:
            dst[dstPos++] = src[srcPos++];
        case 10:
            dst[dstPos++] = src[srcPos++];
        case 9:
            dst[dstPos++] = src[srcPos++];
        case 8:
            dst[dstPos++] = src[srcPos++];
        case 7:
            dst[dstPos++] = src[srcPos++];
        case 6:
            dst[dstPos++] = src[srcPos++];
        case 5:
            dst[dstPos++] = src[srcPos++];
        case 4:
            dst[dstPos++] = src[srcPos++];
        case 3:
            dst[dstPos++] = src[srcPos++];
        case 2:
            dst[dstPos++] = src[srcPos++];
        case 1:
            dst[dstPos++] = src[srcPos++];
            break;
        default:
            System.arraycopy(src,srcPos,dst,dstPos,len);
        }
    }

    public static final void cp(
            byte[] src, int srcPos, 
            byte[] dst, int dstPos,
            int lenSrc, int diff) {
        switch(lenSrc) {
        case 0:
            break;
        case 16:
            dst[dstPos++] = src[srcPos++];
        case 15:
            dst[dstPos++] = src[srcPos++];
        case 14:
            dst[dstPos++] = src[srcPos++];
        case 13:
            dst[dstPos++] = src[srcPos++];
        case 12:
            dst[dstPos++] = src[srcPos++];
        case 11:
            dst[dstPos++] = src[srcPos++];
        case 10:
            dst[dstPos++] = src[srcPos++];
        case 9:
            dst[dstPos++] = src[srcPos++];
        case 8:
            dst[dstPos++] = src[srcPos++];
        case 7:
            dst[dstPos++] = src[srcPos++];
        case 6:
            dst[dstPos++] = src[srcPos++];
        case 5:
            dst[dstPos++] = src[srcPos++];
        case 4:
            dst[dstPos++] = src[srcPos++];
        case 3:
            dst[dstPos++] = src[srcPos++];
        case 2:
            dst[dstPos++] = src[srcPos++];
        case 1:
            dst[dstPos++] = src[srcPos++];
            break;
        // System.arraycopy does not move dstPos, so it is advanced here to keep the padding loop
        // below starting after the copied bytes.
        default:
            System.arraycopy(src,srcPos,dst,dstPos,lenSrc);
            dstPos+=lenSrc;
        }
        // Pads diff SPACE bytes after the copied data; diff of zero or less writes nothing.
        for(diff+=dstPos; dstPos<diff; dstPos++) {
            dst[dstPos] = SPACE;
        }        
    }
    
    /**
     * Right-justifies: the diff SPACE bytes go first, then the source, e.g. "AB" with diff 3 gives
     * "   AB".
     */
    public static final void cpj(
            byte[] src, int srcPos, 
            byte[] dst, int dstPos, 
            int lenSrc, int diff) {
        for(diff+=dstPos; dstPos<diff; dstPos++) {
            dst[dstPos] = SPACE;
        }
        switch(lenSrc) {
        case 0:
            break;
        case 16:
            dst[dstPos++] = src[srcPos++];
        case 15:
            dst[dstPos++] = src[srcPos++];
        case 14:
            dst[dstPos++] = src[srcPos++];
        case 13:
            dst[dstPos++] = src[srcPos++];
        case 12:
            dst[dstPos++] = src[srcPos++];
        case 11:
            dst[dstPos++] = src[srcPos++];
        case 10:
            dst[dstPos++] = src[srcPos++];
        case 9:
            dst[dstPos++] = src[srcPos++];
        case 8:
            dst[dstPos++] = src[srcPos++];
        case 7:
            dst[dstPos++] = src[srcPos++];
        case 6:
            dst[dstPos++] = src[srcPos++];
        case 5:
            dst[dstPos++] = src[srcPos++];
        case 4:
            dst[dstPos++] = src[srcPos++];
        case 3:
            dst[dstPos++] = src[srcPos++];
        case 2:
            dst[dstPos++] = src[srcPos++];
        case 1:
            dst[dstPos++] = src[srcPos++];
            break;
        default:
            System.arraycopy(src,srcPos,dst,dstPos,lenSrc);
            dstPos+=lenSrc;
        }
    }

    public static final void cp(byte[] src, byte[] dst, int dstPos) {
        dst[dstPos] = src[0];
    }

    public static final void cp(
            byte[] src, 
            byte[] dst, int dstPos,
            int dstLen) {
        int lenSrc = src.length;
        int diff = dstLen - lenSrc;
        // A source as long as or longer than dstLen is cut to its first dstLen bytes; a shorter
        // one is padded on the right, e.g. 3 bytes into dstLen 5 gives 3 bytes and 2 spaces.
        if(diff <= 0) {
           cp(src,0,dst,dstPos,dstLen);
        } else {
            cp(src,0, dst,dstPos, lenSrc, diff);
        }
    }
    public static final void cpj(
            byte[] src,
            byte[] dst, int dstPos, 
            int dstLen) {
        int lenSrc = src.length;
        int diff = dstLen - lenSrc;
        // A source as long as or longer than dstLen keeps its last dstLen bytes, e.g. "ABCDE" into
        // dstLen 3 gives "CDE".
        if(diff <= 0) {
           cp(src,-diff,dst,dstPos,dstLen);
        } else {
            cpj(src, 0, dst,dstPos, lenSrc, diff);
        }
    }

    public static final void cp(
            byte[] mem, int srcPos, 
            int dstPos) {
        mem[dstPos] = mem[srcPos];
    }

    /**
     * For len 1 to 16 the copy goes forward byte by byte, so a destination overlapping after the
     * source reads bytes already written; above 16 System.arraycopy behaves as if it copied
     * through a temporary buffer.
     */
    public static final void cp(
            byte[] mem, int srcPos, 
            int dstPos,
            int len) {
        cp(mem,srcPos,mem,dstPos,len);
    }

    public static final void cp(
            byte[] mem, int srcPos, 
            int dstPos,
            int lenSrc, int diff) {
        cp(mem,srcPos,mem,dstPos,lenSrc,diff);
    }

    public static final void cpj(
            byte[] mem, int srcPos, 
            int dstPos,
            int lenSrc, int diff) {
        cpj(mem,srcPos,mem,dstPos,lenSrc,diff);
    }

    public final static void cp(CobolVar vSrc, CobolVar vDst) {
        vDst.getMemory()[vDst.getOffset()] = vSrc.getMemory()[vSrc.getOffset()];
    }

    public final static void cp(
            CobolVar vSrc, 
            CobolVar vDst,
            int len) {
        cp(
            vSrc.getMemory(),vSrc.getOffset(),
            vDst.getMemory(),vDst.getOffset(),
            len);
    }

    public final static void cp(
            CobolVar vSrc, 
            CobolVar vDst,
            int lenSrc, int diff) {
        cp(
            vSrc.getMemory(),vSrc.getOffset(),
            vDst.getMemory(),vDst.getOffset(),
            lenSrc, diff);
    }

    public final static void cpj(
            CobolVar vSrc, 
            CobolVar vDst,
            int lenSrc, int diff) {
        // With diff zero or less the leftmost -diff bytes are dropped, e.g. lenSrc 5 and diff -2
        // copies 3 bytes from offset 2.
        if(diff <= 0) {
            cp(
                vSrc.getMemory(),vSrc.getOffset() - diff,
                vDst.getMemory(),vDst.getOffset(),
                lenSrc + diff);
        } else {
            cpj(
                vSrc.getMemory(),vSrc.getOffset(),
                vDst.getMemory(),vDst.getOffset(),
                lenSrc, diff);
        }
    }

    public final static void cp(
            byte[] src, 
            CobolVar vDst) {
        vDst.getMemory()[vDst.getOffset()] = src[0];
    }

    public final static void cp(
            byte[] src, 
            CobolVar vDst,
            int dstLen) {
        int diff = dstLen - src.length;
        if(diff <= 0) {
            cp(
                src,0,
                vDst.getMemory(),vDst.getOffset(),
                dstLen);
        } else {
            cp(
                src,0,
                vDst.getMemory(),vDst.getOffset(),
                src.length, diff);
        }
    }

    public final static void cpj(
            byte[] src, 
            CobolVar vDst,
            int dstLen) {
        int diff = dstLen - src.length;
        if(diff <= 0) {
            cp(
                src,-diff,
                vDst.getMemory(),vDst.getOffset(),
                dstLen);
        } else {
            cpj(
                src,0,
                vDst.getMemory(),vDst.getOffset(),
                src.length,diff);
        }
    }
    public final static void sps(byte[] src, int fromIdx) { //spaceStr
        src[fromIdx] = SPACE;
    }
    
    public final static void sps(byte[] src, int fromIdx, int len) { //spaceStr
        int counter = 0;
        // A len of zero or less writes nothing.
        for (counter = fromIdx, len+=fromIdx; counter < len; counter++) {
            src[counter] = SPACE;
        }
    }

    public final static void sps(CobolVar vSrc) { //spaceStr
        vSrc.getMemory()[vSrc.getOffset()] = SPACE;
    }
    
    public final static void sps(CobolVar vSrc, int len) { //spaceStr
        byte[] src = vSrc.getMemory();
        int counter = 0;
        for (counter = vSrc.getOffset(), len+=counter; counter < len; counter++) {
            src[counter] = SPACE;
        }
    }

    public final static void spl(byte[] src, int fromIdx, int len) { //spaceLongStr
        // Fills in chunks of at most 1024 bytes, the size of the source buffer; a remainder of
        // exactly 1024 goes to the final copy, and a negative len makes System.arraycopy throw.
        while (len > 1024) { //ArrayCopy
            System.arraycopy(spaces, 0, src, fromIdx, 1024);
            len = len - 1024;
            fromIdx = fromIdx + 1024;
        }
        System.arraycopy(spaces, 0, src, fromIdx, len);
    }
    
    public final static void spl(CobolVar vSrc, int len) { //spaceLongStr
        byte[] src = vSrc.getMemory();
        int fromIdx = vSrc.getOffset();
        
        while (len > 1024) { //ArrayCopy
            System.arraycopy(spaces, 0, src, fromIdx, 1024);
            len = len - 1024;
            fromIdx = fromIdx + 1024;
        }
        System.arraycopy(spaces, 0, src, fromIdx, len);
    }

    public final static void lvs(byte[] src, int fromIdx, int len) { //lowvalStr
        int counter = 0;
        for (counter = fromIdx, len+=fromIdx; counter < len; counter++) {
            src[counter] = 0;
        }
    }
    
    public final static void lvs(CobolVar vSrc, int len) { //lowvalStr
        byte[] src = vSrc.getMemory();
        int counter = 0;
        for (counter = vSrc.getOffset(), len+=counter; counter < len; counter++) {
            src[counter] = 0;
        }
    }
    
    public final static void lvl(byte[] src, int fromIdx, int len) { //lowvalLongStr
        while (len > 1024) { //ArrayCopy
            System.arraycopy(lowValues, 0, src, fromIdx, 1024);
            len = len - 1024;
            fromIdx = fromIdx + 1024;
        }
        System.arraycopy(lowValues, 0, src, fromIdx, len);
    }
    
    public final static void lvl(CobolVar vSrc, int len) { //lowvalLongStr
        byte[] src = vSrc.getMemory();
        int fromIdx = vSrc.getOffset();
        
        while (len > 1024) { //ArrayCopy
            System.arraycopy(lowValues, 0, src, fromIdx, 1024);
            len = len - 1024;
            fromIdx = fromIdx + 1024;
        }
        System.arraycopy(lowValues, 0, src, fromIdx, len);
    }
    
    public final static void hvs(byte[] src, int fromIdx, int len) { //highvalStr
        int counter = 0;
        for (counter = fromIdx, len+=fromIdx; counter < len; counter++) {
            src[counter] = -1; // high value (0xFF)
        }
    }
    
    public final static void hvs(CobolVar vSrc, int len) { //highvalStr
        byte[] src = vSrc.getMemory();
        int counter = 0;
        for (counter = vSrc.getOffset(), len+=counter; counter < len; counter++) {
            src[counter] = -1; // high value (0xFF)
        }
    }
    
    public final static void hvl(byte[] src, int fromIdx, int len) { //highvalLongStr
        while (len > 1024) { //ArrayCopy
            System.arraycopy(highValues, 0, src, fromIdx, 1024);
            len = len - 1024;
            fromIdx = fromIdx + 1024;
        }
        System.arraycopy(highValues, 0, src, fromIdx, len);
    }
    
    public final static void hvl(CobolVar vSrc, int len) { //highvalLongStr
        byte[] src = vSrc.getMemory();
        int fromIdx = vSrc.getOffset();
        while (len > 1024) { //ArrayCopy
            System.arraycopy(highValues, 0, src, fromIdx, 1024);
            len = len - 1024;
            fromIdx = fromIdx + 1024;
        }
        System.arraycopy(highValues, 0, src, fromIdx, len);
    }
    
    public final static void fl(byte[] dst, int fromIdx, byte[] src) {
        dst[fromIdx] = src[0];
    }
    
    public final static void fl(byte[] dst, int fromIdx, byte[] src, int len) {
        int slen = src.length;
        int i = 0;
        // The source pattern repeats cyclically, e.g. "AB" over length 5 gives "ABABA"; an empty
        // pattern throws on the first byte.
        for (len+=fromIdx; fromIdx < len; fromIdx++) {
            dst[fromIdx] = src[i];
            if (++i == slen)
                i=0;
        }
    }

    public final static void fl(CobolVar vDst, byte[] src) {
        vDst.getMemory()[vDst.getOffset()] = src[0];
    }
    
    public final static void fl(CobolVar vDst, byte[] src, int len) {
        byte[] dst = vDst.getMemory();
        int fromIdx = vDst.getOffset();
        int slen = src.length;
        int i = 0;
        for (len+=fromIdx; fromIdx < len; fromIdx++) {
            dst[fromIdx] = src[i];
            if (++i == slen)
                i=0;
        }
    }
    
    public final static void fl(byte[] dst, int fromIdx, byte src) {
        dst[fromIdx] = src;
    }
    
    public final static void fl(byte[] dst, int fromIdx, byte src, int len) {
        for (len+=fromIdx; fromIdx < len; fromIdx++) {
            dst[fromIdx] = src;
        }
    }

    public final static void fl(CobolVar vDst, byte src) {
        vDst.getMemory()[vDst.getOffset()] = src;
    }
    
    public final static void fl(CobolVar vDst, byte src, int len) {
        byte[] dst = vDst.getMemory();
        int fromIdx = vDst.getOffset();
        for (len+=fromIdx; fromIdx < len; fromIdx++) {
            dst[fromIdx] = src;
        }
    }
    
    // CHECK SUBSTRING: 1 = throw on out of bound, -1 = log it, 0 = no check
    public static int substringCheck;
    
    // property veltera.substring.zero_len_all
    public static final boolean substr0lenAll = 
            Config.getProperty("veltera.substring.zero_len_all", true);

    public final static void checkSubString(
            String name, int len, int start, int subLen) {
        // Modes: 1 throws error 1, -1 only logs, 0 checks nothing. A zero subLen passes; e.g.
        // (3:4) on length 5 fails because 3+4-1 is 6.
        if(substringCheck != 0) {
            if(substringCheck == 1) {
                if (start < 1 || subLen < 0 || (start + subLen - 1) > len) {
                    throw new VelteraRuntimeException(1, 
                            name + "("  + start + ":" + subLen + ") [" + len + "]");
                }
            } else if(substringCheck == -1) {
                if (start < 1 || subLen < 0 || (start + subLen - 1) > len) {
                    log("CHECK SUBSTRING: detected index out of bound " +
                            name + "("  + start + ":" + subLen + ") [" + len + "]");
                }
            }                 
        }       
    }

    public final static int getSubLen(
            int start,int len,int subLen,boolean toEnd) {
        int Return; //substringFloating
        // Example: len 10 and start 4 give maxLen 7; subLen 9 or toEnd yields 7, subLen 0 yields 7
        // or 0 depending on substr0lenAll, and start 11 yields 0.
        int maxLen = len - (start - 1);

        if (maxLen <= 0) {
            Return = 0;
        } else if (toEnd) {  //substrTillEnd
            Return = maxLen;
        } else if (subLen <= 0) {
            if(substr0lenAll) { //substrLenAll0
                Return = maxLen;
            } else {
                Return = 0;        
            }
        } else if (subLen > maxLen) {
            Return = maxLen;
        } else {
            /* normal */
            Return = subLen;
        } 
        return Return; //substringFloating
    }
    public final static void subMv(
            byte src, 
            CobolVar dst,
            int dStart, int dSubLen, 
            boolean toEnd) {
        
        int dLen = dst.length();
        int dOffs = dst.getOffset();
        
        // The check runs before start is clamped, so the error or log shows the start the caller
        // passed.
        if(substringCheck != 0)
            checkSubString(dst.getName(), dLen, dStart, dSubLen);
        
        if (dStart < 1)
            dStart = 1; //substringFloating
        int subStart = dOffs + (dStart - 1);
        int subLen = getSubLen(dStart,dLen,dSubLen,toEnd); //substringFloating
        // A zero length leaves the destination untouched.
        if(subLen == 0)
            return;        //substringFloating
        switch(src) {
        // The byte cast makes this match -1; high and low values use the buffered fills, any other
        // byte the single-byte fill.
        case ((byte)0xFF):
            hvl(dst.getMemory(),subStart, subLen); //substringFloating
            break;
        case 0:
            lvl(dst.getMemory(),subStart, subLen); //substringFloating
            break;
        default:
            fl(dst.getMemory(),subStart, src, subLen); //substringFloating
        }        
    }    
    
}
