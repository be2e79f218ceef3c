package com.veltera.rts;

import com.veltera.gui.GuiFactory;
import com.veltera.gui.ScreenUtility;
import com.veltera.io.BaseFile;
import com.veltera.io.CobolFile;
import com.veltera.io.LineSeqFile;
import com.veltera.io.LineSequentialDFile;
import com.veltera.io.PrinterFile;
import com.veltera.io.SequentialDFile;
import com.veltera.io.StringFile;
import com.veltera.lib.C$KEYSTROKE;
import com.veltera.types.CobolNum;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.PicX;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Properties;

public class Factory implements RuntimeErrorsNumbers, Serializable
{
	// when set, changing the close_on_exit setting also updates the runtime data
	public static final boolean m20970=Config.getProperty(".m20970",true);

	/**
	 * Outside the application server the program runs locally; otherwise it runs on the client and
	 * arguments travel by value and are copied back afterwards.
	 */
	public static Object clientCall(String name,Object[] argv,boolean isNew) throws VelteraRuntimeException
	{
		if(!VelteraSystem.isAS()) return call(name,null,argv,isNew);
		Object ret=null;
		FactoryData prop=getd(true);
		try
		{
			// The client-call channel is created once on first use and cached in the per-run data.
			if(prop.clientCall== null)
			{
				GuiFactory gf=ScreenUtility.getGuiFactory();
				prop.clientCall=gf.getClientCall();
			}
			if(prop.log!= null) prop.log.info("ENTER CLIENT PROGRAM '"+name+"' {");
			int argLen=argv==null ? 0 : argv.length;
			Object[] argv0=new Object[argLen];
			int i=0;
			for(;i<argLen;i++)
				argv0[i]=getRemoteArg(argv[i]);
			// The reply holds one slot per argument, followed by one final slot that carries
			// either the return value or the exception raised on the client.
			Object[] rv=prop.clientCall.call(name,argv0,isNew,false);
			if(prop.log!= null) prop.log.info("EXIT CLIENT PROGRAM '"+name+"' }");
			if(rv[rv.length-1] instanceof VelteraRuntimeException)
			{
				throw (VelteraRuntimeException)rv[rv.length-1];
			}
			// After this loop i equals argLen, so rv[i] is the final slot, the return value.
			for(i=0;i<argLen;i++) setRemoteArg(rv[i],argv[i]);
			ret=rv[i];
		}
		catch (IOException ioe)
		{
			ScreenUtility.handleIOException(ioe);
		}
		return ret;
	}

	public static void clientCancel(String origName)
	{
		if(!VelteraSystem.isAS())
		{
			cancel(origName);
			return;
		}
		FactoryData prop=getd(true);
		// Nothing was ever called on the client if the channel was never created, so there is
		// nothing to cancel.
		if(prop.clientCall!= null)
		{
			try {prop.clientCall.cancel(origName,false);}
			catch (IOException ioe)
			{
				ScreenUtility.handleIOException(ioe);
			}
		}
	}

	public static void clientCancelAll()
	{
		FactoryData prop=getd(true);
		if(prop.clientCall!= null)
		{
			try {prop.clientCall.cancelAll(false);}
			catch (IOException ioe)
			{
				ScreenUtility.handleIOException(ioe);
			}
		}
	}

	public static NumericVar acceptFromTimestamp()
	{
		long result=0;
		GregorianCalendar now=CurrentDate.get();

		// Builds YYYYMMDDhhmmsscc as 16 digits; the year multiplier needs a long literal because
		// the product exceeds int range.
		result=(now.get(GregorianCalendar.YEAR))*1000000000000L;
		// Calendar months count from 0, hence the +1.
		result+=(now.get(GregorianCalendar.MONTH)+1)*10000000000L;
		result+=(now.get(GregorianCalendar.DAY_OF_MONTH))*100000000L;
		result+=(now.get(GregorianCalendar.HOUR_OF_DAY))*1000000;
		result+=(now.get(GregorianCalendar.MINUTE))*10000;
		result+=(now.get(GregorianCalendar.SECOND))*100;
		// Milliseconds divided by 10 give hundredths, which fill the last two digits.
		result+=(now.get(GregorianCalendar.MILLISECOND))/10;
		return getNumLiteral(result,16,0,false);
	}

	public static NumericVar acceptFromTime()
	{
		long result=0;
		GregorianCalendar now=CurrentDate.get();

		// hhmmsscc as 8 digits; for example 13:05:09.478 gives 13050947.
		result+=(now.get(GregorianCalendar.HOUR_OF_DAY))*1000000;
		result+=(now.get(GregorianCalendar.MINUTE))*10000;
		result+=(now.get(GregorianCalendar.SECOND))*100;
		result+=(now.get(GregorianCalendar.MILLISECOND))/10;

		return getNumLiteral(result,8,0,false);
	}

	public static NumericVar acceptFromCenturyDate()
	{
		return acceptFromDate(true);
	}

	public static NumericVar acceptFromDate()
	{
		return acceptFromDate(false);
	}

	private static NumericVar acceptFromDate(boolean century)
	{
		long result=0;
		GregorianCalendar now=CurrentDate.get();

		int year=now.get(GregorianCalendar.YEAR);
		// Without century only the last two year digits are kept, giving YYMMDD in 6 digits
		// instead of YYYYMMDD in 8.
		if(!century) year=year%100;
		result+=year*10000;
		result+=(now.get(GregorianCalendar.MONTH)+1)*100;
		result+=now.get(GregorianCalendar.DAY_OF_MONTH);

		if(century)
			return getNumLiteral(result,8,0,false);
		else
			return getNumLiteral(result,6,0,false);
	}

	public static NumericVar acceptFromCenturyDay()
	{
		return acceptFromDay(true);
	}

	public static NumericVar acceptFromDay()
	{
		return acceptFromDay(false);
	}

	private static NumericVar acceptFromDay(boolean century)
	{
		long result=0;
		GregorianCalendar now=CurrentDate.get();

		int year=now.get(GregorianCalendar.YEAR);
		// Gives YYDDD in 5 digits or YYYYDDD in 7, where DDD is the day of the year from 1 to 366.
		if(!century) year=year%100;
		result+=year*1000;
		result+=now.get(GregorianCalendar.DAY_OF_YEAR);

		if(century)
			return getNumLiteral(result,7,0,false);
		else
			return getNumLiteral(result,5,0,false);
	}

	public static NumericVar acceptFromDayOfWeek()
	{
		long result=0;
		GregorianCalendar now=CurrentDate.get();

		// Calendar numbers Sunday as 1; this maps the week to Monday=1 through Sunday=7.
		switch (now.get(GregorianCalendar.DAY_OF_WEEK))
		{
			case GregorianCalendar.MONDAY:
				result=1;break;
			case GregorianCalendar.TUESDAY:
				result=2;break;
			case GregorianCalendar.WEDNESDAY:
				result=3;break;
			case GregorianCalendar.THURSDAY:
				result=4;break;
			case GregorianCalendar.FRIDAY:
				result=5;break;
			case GregorianCalendar.SATURDAY:
				result=6;break;
			case GregorianCalendar.SUNDAY:
				result=7;break;
		}
		return getNumLiteral(result,1,0,false);
	}

	/**
	 * Builds a 68-byte record whose fields sit at fixed offsets: OS 0-9, user 10-21, station
	 * 22-33, flags 34-37, version 38-43, flag 44, serial 45-64, flags 65-67.
	 */
	public static PicX acceptFromSystemInfo()
	{
		PicX SYSTEM_INFORMATION=getVarAlphanum(getMem(68),0,68,false,null,null,null,"SYSTEM-INFORMATION",false,false);
		PicX OPERATING_SYSTEM=getVarAlphanum(SYSTEM_INFORMATION,0,10,false,null,null,null,"OPERATING-SYSTEM",false,false);
		PicX USER_ID=getVarAlphanum(SYSTEM_INFORMATION,10,12,false,null,null,null,"USER-ID",false,false);
		PicX STATION_ID=getVarAlphanum(SYSTEM_INFORMATION,22,12,false,null,null,null,"STATION-ID",false,false);
		PicX filler1=getVarAlphanum(SYSTEM_INFORMATION,34,1,false,null,null,null,"FILLER",false,false);
		PicX filler2=getVarAlphanum(SYSTEM_INFORMATION,35,1,false,null,null,null,"FILLER",false,false);
		PicX filler3=getVarAlphanum(SYSTEM_INFORMATION,36,1,false,null,null,null,"FILLER",false,false);
		PicX filler4=getVarAlphanum(SYSTEM_INFORMATION,37,1,false,null,null,null,"FILLER",false,false);
		PicX RUNTIME_VERSION=getVarAlphanum(SYSTEM_INFORMATION,38,6,false,null,null,null,"RUNTIME-VERSION",false,false);
		// The three 2-digit version parts redefine RUNTIME-VERSION. Their offsets 38, 40 and 42
		// use the same numbering as the enclosing record.
		NumericVar RUNTIME_MAJOR_VERSION=getVarDisplayAcu(RUNTIME_VERSION,38,2,false,null,null,null,"RUNTIME-MAJOR-VERSION",false,2,0,false,false,false);
		NumericVar RUNTIME_MINOR_VERSION=getVarDisplayAcu(RUNTIME_VERSION,40,2,false,null,null,null,"RUNTIME-MINOR-VERSION",false,2,0,false,false,false);
		NumericVar RUNTIME_RELEASE=getVarDisplayAcu(RUNTIME_VERSION,42,2,false,null,null,null,"RUNTIME-RELEASE",false,2,0,false,false,false);
		PicX filler5=getVarAlphanum(SYSTEM_INFORMATION,44,1,false,null,null,null,"FILLER",false,false);
		PicX SERIAL_NUMBER=getVarAlphanum(SYSTEM_INFORMATION,45,20,false,null,null,null,"SERIAL-NUMBER",false,false);
		PicX filler6=getVarAlphanum(SYSTEM_INFORMATION,65,1,false,null,null,null,"FILLER",false,false);
		getVarAlphanum(SYSTEM_INFORMATION,66,1,false,null,null,null,"FILLER",false,false);
		PicX filler8=getVarAlphanum(SYSTEM_INFORMATION,67,1,false,null,null,null,"FILLER",false,false);

		OPERATING_SYSTEM.set(Config.getProperty(".os.name",System.getProperty("os.name","")));
		USER_ID.set(  Config.getProperty(".user.name",System.getProperty("user.name","")));
		STATION_ID.set(Config.getProperty(".station",""));
		filler1.set("Y");
		filler2.set("Y");
		filler3.set("Y");
		filler4.set("Y");
		filler5.set("N");
		RUNTIME_MAJOR_VERSION.set(CobolNum.noo(Version.major,0),false,false);
		RUNTIME_MINOR_VERSION.set(CobolNum.noo(Version.minor,0),false,false);
		RUNTIME_RELEASE.set      (CobolNum.noo(Version.spack,0),false,false);
		// The default of 20 X's exactly fills the 20-byte SERIAL-NUMBER field.
		String serialNumber="XXXXXXXXXXXXXXXXXXXX";
		String licinfo=Config.getProperty(".licinfo",serialNumber);
		String[] ss;
		// The last 9 characters of the license info are dropped before splitting on "##". The
		// serial is the second piece, up to any '/'.
		if(licinfo.length()>0 && (ss=licinfo.substring(0,licinfo.length()-9).split("(##)")).length>1)
		{
			int idx=(serialNumber=ss[1]).indexOf('/');
			if(idx>=0) serialNumber=serialNumber.substring(0,idx);
		}
		SERIAL_NUMBER.set(serialNumber);

		filler6.set("Y");
		filler8.set(OSValidator.is64bit() ? "Y" : "N");

		return SYSTEM_INFORMATION;
	}

	public static NumericVar acceptFromLineNumber(boolean decPointComma)
	{
		// The station setting is parsed as a numeric literal, and 0 is used when it is absent.
		return Functions.numValC(Config.getProperty(".station","0"),decPointComma,(char)0);
	}

	public static void acceptOmitted()
	{
		acceptOmitted(null);
	}

	public static void acceptOmitted(String filename)
	{
		GuiFactory gf=ScreenUtility.getGuiFactory();
		try { gf.acceptOmitted(filename); }
		catch (IOException ioe)
		{
			ScreenUtility.handleIOException(ioe);
		}
	}

	public static PicX acceptFromConsole()
	{
		return acceptFromConsole(null);
	}

	public static PicX acceptFromConsole(String filename)
	{
		GuiFactory gf=ScreenUtility.getGuiFactory();
		// A file name is expanded before use; with null the GUI factory reads from the standard
		// input.
		if(filename != null)
			filename=BaseFile.expandFileName(filename);
		try { return getStrLiteral(gf.acceptFromSysIn(filename)); }
		catch (IOException ioe)
		{
			ScreenUtility.handleIOException(ioe);
		}

		// Reached only after an I/O failure, so the caller always receives a value.
		return getStrLiteral("");
	}

	public static void displayUponSysErr(boolean flush,String str)
	{
		displayUponSysErr(flush,str,true);
	}

	public static void displayUponSysErr(boolean flush,String str,boolean eol)
	{
		if(eol)
			System.err.println(str);
		else
			System.err.print(str);
	}

	public static void displayUponSysOut(boolean flush,String str)
	{
		displayUponSysOut(null,0,true,flush,str,true);
	}

	public static void displayUponSysOut(boolean flush,String str,boolean eol)
	{
		displayUponSysOut(null,0,true,flush,str,eol);
	}

	public static void displayUponSysOut(String filename,int recLen,boolean lineSeq,boolean flush,String str)
	{
		displayUponSysOut(filename,recLen,lineSeq,flush,str,true);
	}

	public static void displayUponSysOut(String filename,int recLen,boolean lineSeq,boolean flush, String str,boolean eol)
	{
		GuiFactory gf=ScreenUtility.getGuiFactory();
		if(filename != null)
			filename=BaseFile.expandFileName(filename);
		try { gf.displayUponSysOut(flush,str,filename,recLen,lineSeq,eol); }
		catch (IOException ioe)
		{
			ScreenUtility.handleIOException(ioe);
		}
	}

	public static PicX acceptFromCommandLine(String[] args)
	{
		String result="";
		if(args!= null && args.length>0)
		{
			// Arguments are joined with single spaces and no trailing space; null or no arguments
			// give an empty value.
			for(int i=0;;)
			{
				result+=args[i];
				if(++i>=args.length) break;
				result+=" ";
			}
		}
		return getStrLiteral(result);
	}

	public static String[] displayUponCommandLine(String arg)
	{
		return new String[] {arg};
	}

	public static String acceptFromEnv(String key)
	{
		return acceptFromEnv(key,false);
	}

	public static String acceptFromEnv(String key,boolean excpt)
	{
		// Names are looked up as "." plus the trimmed, lower-cased name with '-' turned into '_',
		// so "FILE-PREFIX" reads ".file_prefix".
		String ret=Config.getProperty("."+key.trim().toLowerCase().replace('-','_'),null);
		if(ret==null)
		{
			if(excpt) throw AcceptException.go;
			else return "";
		}
		else return ret;
	}

	public static void setEnv(String key,String value)
	{
		// Values are stored with trailing spaces removed. "keystroke" goes to C$KEYSTROKE instead
		// of the configuration.
		value=rTrimSpc(value);
		key=key.trim().toLowerCase();
		if(key.equals("keystroke"))
		{
			C$KEYSTROKE.set(value);
		}
		else
		{
			key=key.replace('-','_');
			Config.setProperty("."+key,value,true,true);
			// Keeps the cached close-on-exit flag in step with the property just written.
			if(m20970 && (key.equals("file.close_on_exit") || key.equals("close_on_exit")))
			{
				FactoryData data=(FactoryData)VelteraSystem.get(FactoryData.class);
				data.closeOnExit=Config.getProperty("."+key,false);
			}
		}
	}
	
	public static HashMap getEnvList()
	{
		HashMap envList = new HashMap();
		Properties pp = Config.getVelteraProperties();
		for(Enumeration en = Config.getVelteraProperties().propertyNames();en.hasMoreElements();)
		{
        	String key = (en.nextElement()).toString();
        	String value = pp.getProperty(key);
        	System.out.println("In getEnvList add to Return(" + key + "," + value + ")");
        	envList.put(key, value);
		}
		return envList;
	}

	/**
	 * Writes to the variable whose name was last set by displayUponEnvName; the name is normalized
	 * inside setEnv.
	 */
	public static void displayUponEnvValue(String value,boolean excp)
	{
		FactoryData f=getd(true);
		if(excp && (f.envName==null || f.envName.isEmpty()))  throw AcceptException.go;
		setEnv(f.envName,value);
		f.envValue=value;
	}

	public static void displayUponEnvName(String name,boolean excp)
	{
		FactoryData f=getd(true);
		// The current value is captured now so that a later acceptFromEnvValue can return it
		// without another lookup.
		f.envValue=Config.getProperty("."+name.trim().toLowerCase().replace('-','_'),null);
		if(excp && f.envValue==null)
		{
			f.envName=null;
			throw AcceptException.go;
		}
		else
		{
			// The name is stored as given, and acceptFromEnvName normalizes it when searching.
			f.envName=name;
		}
	}

	/**
	 * Returns the property name that follows the last one set, or the first name when none has
	 * been set, so repeated calls walk all properties. The walk relies on the enumeration order
	 * staying the same between calls.
	 */
	public static String acceptFromEnvName(boolean excp)
	{
		FactoryData f=getd(true);
		String prfx=Config.getPrefix();
		int prfxLen=prfx.length();
		String name;
		if(f.envName==null) 
		{
			name="";
		}
		else if(f.envName.length()>prfxLen && f.envName.substring(0,prfxLen).equals(prfx))
		{
			name=f.envName;
		}
		else
		{
			name=prfx+f.envName.trim().toLowerCase().replace('-','_');
		}
		
		// move past the current name so that the next one is returned
		Enumeration e = Config.getAllProperties().propertyNames();
		String tmpName;
		if(f.envName!=null)
		{
			while(e.hasMoreElements())
			{
				tmpName = e.nextElement().toString();
				if(name.equals(tmpName))
				{
					break;
				}
			}	
		}
		
		// With excp set, reaching the end of the list raises the accept exception.
		if(excp && !e.hasMoreElements())
		{	
			throw AcceptException.go;
		}
		name = e.nextElement().toString();
		// The prefix is removed so that callers see the same name they would pass to
		// acceptFromEnv.
		if(name.length()>prfxLen && name.substring(0,prfxLen).equals(prfx)) // rimuovo l'isc.prefix per l'interfaccia utente
			name = name.substring(prfxLen);
		return (name);	
	}

	public static String acceptFromEnvValue(boolean excp)
	{
		FactoryData f=getd(true);
		if(excp && f.envValue==null) throw AcceptException.go;
		String ret;
		if(f.envValue==null)
		{
			ret="";
		}
		else
		{
			ret=f.envValue;
		}
		return ret;
	}

	public static CobolFile getFileSequential(String lname,int maxLen,ICobolVar memBuf,int minLen,boolean optional)
	{
		// The overload without maxLen takes the record size from the buffer length.
		return new SequentialDFile(lname,maxLen,memBuf,minLen,optional,1);
	}

	public static CobolFile getFileSequential(String lname,CobolVar memBuf,int minLen,boolean optional)
	{
		return new SequentialDFile(lname,memBuf.getMemoryLength(),memBuf,minLen,optional,1);
	}

	/**
	 * EXTERNAL files are shared through the per-run map by logical name. The first caller creates
	 * the file, and later callers get that same instance whatever arguments they pass.
	 */
	public static CobolFile getFileSequentialExt(String lname,int maxLen,CobolVar memBuf,int minLen,boolean optional)
	{
		CobolFile file=(CobolFile)getd(true).extFiles.get(lname);
		if(file==null)
		{
			file=getFileSequential(lname,maxLen,memBuf,minLen,optional);
			getd(true).extFiles.put(lname,file);
		}
		return file;
	}

	public static CobolFile getFileSequentialExt(String lname,CobolVar memBuf,int minLen,boolean optional)
	{
		CobolFile file=(CobolFile)getd(true).extFiles.get(lname);
		if(file==null)
		{
			file=getFileSequential(lname,memBuf,minLen,optional);
			getd(true).extFiles.put(lname,file);
		}
		return file;
	}

	public static CobolFile getFileString(String lname,int maxLen,CobolVar memBuf,int minLen,boolean optional,CobolVar vs,boolean ls)
	{
		return new StringFile(lname,maxLen,memBuf,minLen,optional,vs,ls);
	}

	public static CobolFile getFileString(String lname,CobolVar memBuf,int minLen,boolean optional,CobolVar vs,boolean ls)
	{
		// A maxLen of 0 is passed when no maximum length is given.
		return new StringFile(lname,0,memBuf,minLen,optional,vs,ls);
	}

	public static CobolFile getFileStringExt(String lname,int maxLen,CobolVar memBuf,int minLen,boolean optional,CobolVar vs,boolean ls)
	{
		CobolFile file=(CobolFile)getd(true).extFiles.get(lname);
		if(file==null)
		{
			file=getFileString(lname,maxLen,memBuf,minLen,optional,vs,ls);
			getd(true).extFiles.put(lname,file);
		}
		return file;
	}

	public static CobolFile getFileStringExt(String lname,CobolVar memBuf,int minLen,boolean optional,CobolVar vs,boolean ls)
	{
		CobolFile file=(CobolFile)getd(true).extFiles.get(lname);
		if(file==null)
		{
			file=getFileString(lname,memBuf,minLen,optional,vs,ls);
			getd(true).extFiles.put(lname,file);
		}
		return file;
	}

	public static CobolFile getFilePrinter(String lname,int maxLen,CobolVar memBuf,int minLen,boolean optional)
	{
		return new PrinterFile(lname,maxLen,memBuf,minLen,optional);
	}

	public static CobolFile getFilePrinter(String lname,CobolVar memBuf,int minLen,boolean optional)
	{
		return new PrinterFile(lname,0,memBuf,minLen,optional);
	}

	public static CobolFile getFilePrinterExt(String lname,int maxLen,CobolVar memBuf,int minLen,boolean optional)
	{
		CobolFile file=(CobolFile)getd(true).extFiles.get(lname);
		if(file==null)
		{
			file=getFilePrinter(lname,maxLen,memBuf,minLen,optional);
			getd(true).extFiles.put(lname,file);
		}
		return file;
	}

	public static CobolFile getFilePrinterExt(String lname,CobolVar memBuf,int minLen,boolean optional)
	{
		CobolFile file=(CobolFile)getd(true).extFiles.get(lname);
		if(file==null)
		{
			file=getFilePrinter(lname,memBuf,minLen,optional);
			getd(true).extFiles.put(lname,file);
		}
		return file;
	}

	public static CobolFile getFileLineSeq(String lname,int maxLen,CobolVar memBuf,int minLen,boolean optional)
	{
		return new LineSeqFile(lname,maxLen,memBuf,minLen,optional);
	}

	public static CobolFile getFileLineSeq(String lname,CobolVar memBuf,int minLen,boolean optional)
	{
		return new LineSeqFile(lname,0,memBuf,minLen,optional);
	}

	public static CobolFile getFileLineSeqExt(String lname,int maxLen,CobolVar memBuf,int minLen,boolean optional)
	{
		CobolFile file=(CobolFile)getd(true).extFiles.get(lname);
		if(file==null)
		{
			file=getFileLineSeq(lname,maxLen,memBuf,minLen,optional);
			getd(true).extFiles.put(lname,file);
		}
		return file;
	}

	public static CobolFile getFileLineSeqExt(String lname,CobolVar memBuf,int minLen,boolean optional)
	{
		CobolFile file=(CobolFile)getd(true).extFiles.get(lname);
		if(file==null)
		{
			file=getFileLineSeq(lname,memBuf,minLen,optional);
			getd(true).extFiles.put(lname,file);
		}
		return file;
	}

	public static CobolFile getFileLineSeq8bit(String lname,int maxLen,CobolVar memBuf,int minLen,boolean optional)
	{
		return new LineSequentialDFile(lname,maxLen,memBuf,minLen,optional,1);
	}

	public static CobolFile getFileLineSeq8bit(String lname,CobolVar memBuf,int minLen,boolean optional)
	{
		return new LineSequentialDFile(lname,0,memBuf,minLen,optional,1);
	}

	public static CobolFile getFileLineSeq8bitExt(String lname,int maxLen,CobolVar memBuf,int minLen,boolean optional)
	{
		CobolFile file=(CobolFile)getd(true).extFiles.get(lname);
		if(file==null)
		{
			file=getFileLineSeq8bit(lname,maxLen,memBuf,minLen,optional);
			getd(true).extFiles.put(lname,file);
		}
		return file;
	}

	public static CobolFile getFileLineSeq8bitExt(String lname,CobolVar memBuf,int minLen,boolean optional)
	{
		CobolFile file=(CobolFile)getd(true).extFiles.get(lname);
		if(file==null)
		{
			file=getFileLineSeq8bit(lname,memBuf,minLen,optional);
			getd(true).extFiles.put(lname,file);
		}
		return file;
	}
}
