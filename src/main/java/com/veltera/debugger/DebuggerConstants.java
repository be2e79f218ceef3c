/*
 * Shared integer and string constants for the debugger, kept in an interface so implementing
 * classes use them unqualified; interface fields are implicitly public, static and final. They
 * cover global and per-thread status values, command numbers, begin and end markers for responses,
 * commands and errors, a delimiter string, result and event codes, informational and warning
 * message numbers, and display strings for special values. Several groups reuse the same numbers,
 * so a value only has meaning together with the group it came from.
 */
package com.veltera.debugger;

import com.veltera.rts.VelteraCall;

public interface DebuggerConstants {

    /**
     * These values run 0 to 5. The STATUS_ group below restarts at 0, so the two groups overlap
     * numerically and must not be mixed.
     */
    int GLOBAL_STATUS_NOT_DEBUG    = 0;
    int GLOBAL_STATUS_SUSPENDED    = 1;
    int GLOBAL_STATUS_RUNNING      = 2;
    int GLOBAL_STATUS_DISCONNECTED = 3;
    int GLOBAL_STATUS_CONNECTED    = 4;
    int GLOBAL_STATUS_SUSPENDING   = 5;

    int STATUS_NOT_DEBUG           = 0;
    int STATUS_STEP_INTO           = 1;
    int STATUS_STEP_OVER           = 2;
    int STATUS_NOT_RUNNING         = 3;
    int STATUS_GO                  = 4;
    int STATUS_STEP_OUT_PAR        = 5;
    int STATUS_STEP_OUT_PROG       = 6;
    int STATUS_STEP_TO             = 7;
    int STATUS_JUMP_TO             = 8;
    int STATUS_JUMP_OUT_PAR        = 9;
    int STATUS_JUMP_OUT_PROG       = 10;
    int STATUS_STEP_TO_PROG        = 11;

    /**
     * Single-character markers for a good and a bad outcome.
     */
    String OK = "+";
    String KO = "-";

    /**
     * Negative, so they can never equal a command number, which runs 0 to 57 or is
     * COMPOSITE_COMMAND.
     */
    int CMD_ERROR      = -2;
    int CMD_NULL       = -1;

    int SET_BREAKPOINT_COMMAND          = 0;
    int CONTINUE_COMMAND                = 1;
    int RUN_COMMAND                     = 2;
    int STEP_INTO_COMMAND               = 3;
    int STEP_OVER_COMMAND               = 4;
    int DISPLAY_COMMAND                 = 5;
    int LET_COMMAND                     = 6;
    int SHOW_LINE_COMMAND               = 7;
    int LIST_COMMAND                    = 8;
    int CLEAR_BRAKPOINT_COMMAND         = 9;
    /**
     * An alias with the same value 9, so either spelling selects the same command.
     */
    int CLEAR_BREAKPOINT_COMMAND        = CLEAR_BRAKPOINT_COMMAND;
    int STEP_OUT_PARAGRAPH_COMMAND      = 10;
    int STEP_OUT_PROGRAM_COMMAND        = 11;
    int STEP_TO_COMMAND                 = 12;
    int SET_MONITOR_COMMAND             = 13;
    int CLEAR_MONITOR_COMMAND           = 14;
    int STACK_INFO_COMMAND              = 15;
    int THREAD_COMMAND                  = 16;
    int TRACE_ON_COMMAND                = 17;
    int TRACE_OFF_COMMAND               = 18;
    int SET_PROGRAM_BREAKPOINT_COMMAND  = 19;
    int HELP_COMMAND                    = 20;
    int QUIT_COMMAND                    = 21;
    int LOAD_COMMAND                    = 22;
    int SAVE_COMMAND                    = 23;
    int GC_COMMAND                      = 24;
    int MEMORY_COMMAND                  = 25;
    int ENV_COMMAND                     = 26;
    int EXIT_COMMAND                    = 27;
    int SUSPEND_COMMAND                 = 28;
    int JUMP_COMMAND                    = 29;
    int GET_INFO_COMMAND                = 30;
    int FIND_FORWARDS_COMMAND           = 31;
    int FIND_BACKWARDS_COMMAND          = 32;
    int FIND_FROM_TOP_COMMAND           = 33;
    int REPEAT_FIND_COMMAND             = 34;
    int FIRST_LINE_COMMAND              = 35;
    int LAST_LINE_COMMAND               = 36;
    int CURRENT_LINE_COMMAND            = 37;
    int FIRST_EXECUTABLE_LINE_COMMAND   = 38;
    int START_AUTOSTEP_COMMAND          = 39;
    int STOP_AUTOSTEP_COMMAND           = 40;
    int CONNECT_COMMAND                 = 41;
    int GET_THREADS_COMMAND             = 42;
    int GET_VARIABLES_COMMAND           = 43;
    int UP_COMMAND                      = 44;
    int DOWN_COMMAND                    = 45;
    int DIRECTORY_COMMAND               = 46;
    int PUSH_COMMAND                    = 47;
    int ENABLE_ALL_BREAKPOINTS_COMMAND  = 48;
    int DISABLE_ALL_BREAKPOINTS_COMMAND = 49;
    int ENABLE_ALL_MONITORS_COMMAND     = 50;
    int DISABLE_ALL_MONITORS_COMMAND    = 51;
    int SET_METHOD_BREAKPOINT_COMMAND   = 52;
    int GET_FILE_COMMAND                = 53;
    int LENGTH_COMMAND                  = 54;
    int OFFSET_COMMAND                  = 55;
    int STEP_TO_NEXT_PROGRAM_COMMAND    = 56;
    int SET_REDIRECT_STREAMS_COMMAND    = 57;
    
    /**
     * Sits well apart from the contiguous range 0 to 57, so plain commands can take numbers from
     * 58 upward without meeting it until 999.
     */
    int COMPOSITE_COMMAND               = 1000;

    /**
     * Raw Class literals for the debugger class and the runtime call class; being raw, they get no
     * generic type checking.
     */
    Class DEBUGGER_CLASS   = VelteraDebugger.class;
    Class CALL_CLASS       = VelteraCall.class;
    int MAXLENGTH = 1024;

    /**
     * Start and end markers in matching pairs for a response, a command and an error, each text
     * wrapped in $$.
     */
    String BEGIN_RESP = "$$BEGIN_RESP$$";
    String END_RESP   = "$$END_RESP$$";
    String BEGIN_COMMAND = "$$BEGIN_COMMAND$$";
    String END_COMMAND = "$$END_COMMAND$$";
    String BEGIN_ERR = "$$BEGIN_ERR$$";
    String END_ERR   = "$$END_ERR$$";

    /**
     * Holds twelve characters: space, comma, semicolon, both parentheses, colon, equals, plus,
     * asterisk, double quote (escaped as \"), and the less-than and greater-than signs.
     */
    String COMMAND_DELIMITERS = " ,;(:=)+*\"<>";

    /**
     * Result codes: 0 is success and 1 through 41 name specific failures.
     */
    int SUCCESS                      = 0;
    int FAIL                         = 1;
    int NO_VERB_ON_LINE              = 2;
    int NO_SUCH_PARAGRAPH            = 3;
    int NO_SUCH_FILE                 = 4;
    int SYNTAX_ERROR                 = 5;
    int SUBSCRIPT_EXPECTED           = 6;
    int UNKNOWN_VARIABLE             = 7;
    int AMBIGUOUS_IDENTIFIER         = 8;
    int NOT_STARTED                  = 9;
    int ALREADY_STARTED              = 10;
    int MONITOR_NOT_FOUND            = 11;
    int BREAKPOINT_NOT_FOUND         = 12;
    int VARIABLE_IS_LEVEL78          = 13;
    int INVALID_HANDLE               = 14;
    int NOT_COBOL_VAR                = 15;
    int TRACING_ALREADY_STARTED      = 16;
    int TRACING_NOT_STARTED          = 17;
    int FILE_NOT_FOUND               = 18;
    int THREAD_NOT_FOUND             = 19;
    int COBOL_VAR_REQUIRED           = 20;
    int NUMERIC_VAR_REQUIRED         = 21;
    int PROPERTY_REQUIRED            = 22;
    int NO_SUCH_PROGRAM              = 23;
    int BOOLEAN_VALUE_REQUIRED       = 24;
    int INDEX_OUT_OF_BOUNDS          = 25;
    int INTERNAL_ERROR               = 26;
    int UNKNOWN_ENV_VARIABLE         = 27;
    int PARAGRAPH_BREAKPOINT_NOT_FOUND = 28;
    int LINE_BREAKPOINT_NOT_FOUND    = 29;
    int ENV_MONITOR_NOT_FOUND        = 30;
    int VARIABLE_NOT_LINKED          = 31;
    int HEX_VALUE_REQUIRED  		 = 32;
    int UNKNOWN_COMMAND 			 = 33;
    int AMBIGUOUS_COMMAND 			 = 34;
    int EVALUATION_ERROR 			 = 35;
    int JUMP_UNSUPPORTED			 = 36;
    int JUMP_TO_DECL			 	 = 37;
    int JUMP_TO_NOT_DECL		 	 = 38;
    int UNSUPPORTED_FEATURE 		 = 39;
    int NO_SUCH_METHOD 				 = 40;
    int DYNAMIC_ITEM_NOT_ALLOCATED 	 = 41;
   
    /**
     * Event codes run 101 to 106 and load problems 201 to 203, so these ranges stay clear of the 0
     * to 41 result codes.
     */
    int BREAKPOINT_HIT               = 101;
    int MONITOR_CHANGE               = 102;
    int PROGRAM_FINISHED             = 103;
    int JAVA_EXCEPTION_CAUGHT        = 104;
    int CONNECTION_CLOSED            = 105;
    int CONNECTION_REFUSED           = 106;

    int CANNOT_LOAD_PROGRAM          = 201;
    int NOT_VELTERA_PROGRAM          = 202;
    int DEBUGGING_INFORMATION_NOT_FOUND = 203;

    // Informational messages
    int I_MON_CHANGE                 = 1;
    /**
     * These numbers run 1 to 21, and the warning numbers below restart at 1, so an informational
     * and a warning number can be equal. W_DBG_INFO_NOT_FOUND sits inside this run with value 5.
     */
    int I_HIT_PAR_BP                 = 2;
    int I_HIT_LINE_BP                = 3;
    int I_GC_DONE                    = 4;
    int W_DBG_INFO_NOT_FOUND         = 5;
    int I_B0_SET                     = 6;
    int I_LINE_BP_SET                = 7;
    int I_PAR_BP_SET                 = 8;
    int I_PAR_BP_CLEAR               = 9;
    int I_ALL_BP_CLEAR               = 10;
    int I_ENV_MON_CLEAR              = 11;
    int I_MON_ADD                    = 12;
    int I_MON_CLEAR                  = 13;
    int I_ALL_MON_CLEAR              = 14;
    int I_TREE_BUILT                 = 15;
    int I_START_TRACING              = 16;
    int I_STOP_TRACING               = 17;
    int I_LINE_BP_CLEAR              = 18;
    int I_ENV_MON_ADD                = 19;
    int I_JUMP_INSIDE_BLOCK          = 20;
    int I_M0_SET                     = 21;
    
    // Warning messages
    int W_UNABLE_TO_CHECK_LINE       = 1;
    int W_UNABLE_TO_CHECK_PARAGRAPH  = 2;
	
    /**
     * Value 19 for serialVersionUID fields. Changing it makes instances serialized with the old
     * value fail to deserialize with InvalidClassException.
     */
    long DEBUGGER_SERIAL_VERSION_UID = 19;
	
    /**
     * Built with new String, so each is a distinct object from an equal literal. An identity check
     * with == tells them apart from identical text produced elsewhere.
     */
    static String NULL_VALUE = new String("<null>");
    static String NON_NUMERIC_VALUE  = new String ("<non-numeric>");
    static String ERROR_VALUE  = new String ("<error>");
}
