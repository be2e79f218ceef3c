/*
 * Reads a compiled class file into memory and walks it only far enough to find a class attribute
 * whose name matches one of three source-debug names. It then turns that attribute into a table
 * mapping Java lines back to source lines and files. A textual SMAP attribute is parsed by
 * build(), while the two binary forms go through buildNew or buildNew2. All forms fill the same
 * lines, files and copyStmts vectors. All parsing runs in the constructor, advancing the shared
 * cursor origPos in class-file order, and getLineInfo then searches the lines vector.
 */
package com.veltera.rts;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

public class SMAPReader {
	/**
	 * scanConstantPool matches Utf8 entries against these names: the plain name yields a textual
	 * SMAP, and the other two set newFormat to 1 or 2.
	 */
	static final String nameSDE = "SourceDebugExtension";
	static final String nameSDE1 = "velteRaSourceDebugExtension";
	static final String nameSDE2 = "velteRaSourceDebugExtension2";

	/**
	 * Whole class file; every read and skip helper advances origPos through it.
	 */
	private byte[] orig;
	private int origPos;
	/**
	 * Constant pool index of the matched attribute name, or -1 if none matched; skipAttrs compares
	 * each attribute's name index with it.
	 */
	private int smapIdx;
	private String smap;
	/**
	 * Body length of a binary attribute; skipAttrs records it without reading, so origPos is left
	 * at the body's start for buildNew or buildNew2.
	 */
	private int newFormatLength;
	private int newFormat;
	private String javaFile;
	private String fileName;
	/**
	 * Indexed by file number; textual entries may carry a ",n" suffix that LineInfo splits off.
	 */
	private Vector<String> files = new Vector<String>();
	private Vector<LineInfo> lines = new Vector<LineInfo>();
	private Vector<String[]> copyStmts = new Vector<String[]>();

	public static void main(String[] args) throws IOException {
		if (args.length >= 1) {
			SMAPReader theObject = new SMAPReader(args[0]);
			// For the binary formats smap stays null, so this prints "null".
			System.out.println(theObject.smap);
		} else {
			System.err.println("Usage: <command> <input class file> ");
		}
	}

	public static class CobolInfo {
	    public final int line;
	    public final String fileName;
	    public final int fileNum;
	    public final int fileIndex;
	    private CobolInfo(int l, String f, int fn, int fi) {
	        line = l;
	        fileName = f;
	        fileNum=fn;
	        fileIndex=fi;
	    }
	}

	/**
	 * One line-map entry: source lines cobLine to cobLine+repeat-1 correspond one-to-one to Java
	 * lines from javaLine upward.
	 */
	private class LineInfo {
	    public final int cobLine;
	    public final int repeat;
	    public final int javaLine;
	    public final int fileNum;
	    public final String fileName;
	    public final int fileIndex;

	    /**
	     * Binary entries carry only a file number, so fileName stays null and getFileName looks it
	     * up in files.
	     */
	    public LineInfo(int cobLine,int fileIndex,int repeat,int javaLine) {
	        this.cobLine = cobLine;
	        this.repeat = repeat;
	        this.javaLine = javaLine;
	        this.fileIndex=fileIndex;
	        this.fileNum=fileIndex;
	        this.fileName=null;
	    }

	    /**
	     * Parses "cob#file,repeat:java" with every part after the first optional; "12#3,4:100"
	     * gives cobLine 12, fileNum 3, repeat 4, javaLine 100, while "15:120" keeps lastFile and
	     * repeat 1. Each number ends at the first non-digit.
	     */
	    public LineInfo(String smapLine, int lastFile) {
	        char[] ca = smapLine.toCharArray();
	        int len = ca.length;

	        int j = 0;
	        int i;
	        for (i = 0; i < len; i++) {
	            if (ca[i] < '0' || ca[i] > '9') {
	                break;
	            }
	            j = j * 10 + (ca[i] - '0');
	        }
	        cobLine = j;
	        if (i < len && ca[i] == '#') {
	            j = 0;
	            for (i++; i < len; i++) {
	                if (ca[i] < '0' || ca[i] > '9') {
	                    break;
	                }
	                j = j * 10 + (ca[i] - '0');
	            }
	            fileNum = j;
	        } else {
	            fileNum = lastFile;
	        }
	        // Requires files to hold this number already, which the *F section fills first;
	        // "name,2" yields fileName "name" and fileIndex 2, and no comma gives index 0.
	        String fn = files.elementAt(fileNum);
	        
			int idx=fn.lastIndexOf(',');
			if ( idx >= 0 ) {
				fileIndex=Integer.parseInt(fn.substring(idx+1));
				fn=fn.substring(0,idx);
			} else fileIndex=0;
			fileName=fn;
			
	        if (i < len && ca[i] == ',') {
	            j = 0;
	            for (i++; i < len; i++) {
	                if (ca[i] < '0' || ca[i] > '9') {
	                    break;
	                }
	                j = j * 10 + (ca[i] - '0');
	            }
	            repeat = j;
	        } else {
	            repeat = 1;
	        }
	        if (i < len && ca[i] == ':') {
	            j = 0;
	            for (i++; i < len; i++) {
	                if (ca[i] < '0' || ca[i] > '9') {
	                    break;
	                }
	                j = j * 10 + (ca[i] - '0');
	            }
	            javaLine = j;
	        } else {
	            javaLine = 0;
	        }
	    }
	}

	public SMAPReader(String fileName) throws IOException {
		this(new FileInputStream(fileName));
	}

	public SMAPReader(InputStream inStream) throws IOException {
		// If fewer bytes are read than available() reported, the constructor returns with no
		// lines, so isOk() is false.
		orig = new byte[inStream.available()];
		if (inStream.read(orig, 0, orig.length) != orig.length) {
			inStream.close();
			return;
		}
		inStream.close();
		// Magic number plus minor and major version occupy 8 bytes in the class file layout.
		skip(8);
		int constantPoolCount = read2();
		smapIdx = scanConstantPool(constantPoolCount);
		// Access flags, this_class and super_class, 2 bytes each.
		skip(6);
		int interfaceCount = read2();
		skip(interfaceCount * 2);
		// Fields first, then methods, each with the same member layout.
		skipMembers();
		skipMembers();

		int attrCount = read2();
		smap = skipAttrs(attrCount);
		if (smap != null) {
			build();
		} else {
		    // newFormat 0 with a null smap means no matching attribute was found, and nothing is
		    // built.
		    switch(newFormat) {
		    case 1:
		    	buildNew(newFormatLength);
		        break;
		    case 2:
		    	buildNew2(newFormatLength);
		    	break;
		    }
		}
	}

	/**
	 * Pool indices start at 1; if several names match, the last match sets the result. Long and
	 * double constants (tags 5, 6) take 8 bytes and two slots, hence i++. An unknown tag throws
	 * because its size is unknown and the cursor would lose its place.
	 */
	int scanConstantPool(int size) throws IOException {
		int result = -1;
		for (int i = 1; i < size; i++) {
			int tag = read1();
			switch (tag) {
			case 1:
				String utf = readUTF8String(read2());
				if (nameSDE1.equals(utf)) {
					newFormat = 1;
					result = i;
				} else if (nameSDE2.equals(utf)) {
					newFormat = 2;
					result = i;
				} else if (nameSDE.equals(utf)) {
					result = i;
				}
				break;

			case 5:
			case 6:
				skip(8);
				i++;
				break;

			case 3:
			case 4:
			case 9:
			case 10:
			case 11:
			case 12:
			case 17:
			case 18:
				skip(4);
				break;

			case 7:
			case 8:
			case 16:
			case 19:
			case 20:
				skip(2);
				break;

			case 15:
				skip(3);
				break;

			default:
				throw new IOException("unexpected tag: " + tag);
			}
		}
		return result;
	}

	/**
	 * Each field or method entry has 6 bytes of flags, name and descriptor, then its attributes.
	 */
	void skipMembers() throws UnsupportedEncodingException {
		int count = read2();
		for (int i = 0; i < count; i++) {
			skip(6);
			int attrCount = read2();
			skipAttrs(attrCount);
		}
	}

	private String skipAttrs(int attrCount)
			throws UnsupportedEncodingException {
		String result = null;
		for (int i = 0; i < attrCount; i++) {
			// Each attribute starts with a 2-byte name index and a 4-byte length.
			if (read2() != smapIdx) {
				skip(read4());
				continue;
			}
			int len = read4();
			if (newFormat > 0) {
				newFormatLength = len;
			} else {
				result = readUTF8String(len);
			}
			break;
		}
		return result;
	}

	private void skip(int count) {
		origPos += count;
	}

	int read1() {
		// The mask makes the byte unsigned; read2 is big-endian, so bytes 0x01 0x02 give 258.
		return orig[origPos++] & 0xff;
	}

	int read2() {
		return (read1() << 8) + read1();
	}

	int read4() {
		return (read2() << 16) + read2();
	}

	String readUTF8String(int count)
			throws UnsupportedEncodingException {
		String result = new String(orig, origPos, count, "UTF-8");
		origPos += count;
		return result;
	}

	private void buildNew(int count) throws IOException {
	    // The whole attribute body is one zlib stream, passed to the overridable
	    // build(DataInputStream).
	    ByteArrayInputStream bais = new ByteArrayInputStream(orig,origPos,count);
	    DataInputStream dIn = new DataInputStream(new InflaterInputStream(bais));
	    build(dIn);
	    dIn.close();
	}

	private void buildNew2(int count) throws IOException {
	    ByteArrayInputStream bais = new ByteArrayInputStream(orig,origPos,count);
	    DataInputStream dIn = new DataInputStream(bais);
	    // Body layout: a 4-byte length, that many compressed bytes holding the tables, then any
	    // remaining bytes left in dIn for buildExt.
	    int len=dIn.readInt();
	    byte[] b=new byte[len];
	    dIn.read(b);
	    DataInputStream dIn0 = new DataInputStream(new InflaterInputStream(new ByteArrayInputStream(b)));
	    intBuild(dIn0);
	    
	    buildExt(dIn,dIn0);
	    
	    dIn0.close();
	    dIn.close();
	}
	
	/**
	 * Protected no-op hook that a subclass can override to read the data after the compressed
	 * block.
	 */
	protected void buildExt(DataInputStream dIn,DataInputStream dIn0) throws IOException {}

	protected void build(DataInputStream dIn) throws IOException {
		intBuild(dIn);
	}

	private void intBuild(DataInputStream dIn) throws IOException {
	    int nLines = dIn.readInt();
	    for (int i = 0; i < nLines; i++) {
	        // Java evaluates arguments left to right, so the stream order is int cobLine, short
	        // file, short repeat, int javaLine.
	        lines.addElement(new LineInfo(dIn.readInt(),dIn.readShort(),dIn.readShort(),dIn.readInt()));
	    }
	    int nCopies = dIn.readInt();
	    for (int i = 0; i < nCopies; i++) {
	        // Copy entries are stored as five strings, with numbers converted via toString, to
	        // match the comma-split textual form.
	        copyStmts.addElement(new String[]{dIn.readUTF(),Integer.toString(dIn.readInt()),dIn.readUTF(),Short.toString(dIn.readShort()),Short.toString(dIn.readShort())});
	    }
	    int nSources = dIn.readInt();
	    for (int i = 0; i < nSources; i++) {
	        files.addElement(dIn.readUTF());
	    }
	    if (files.size() > 0 ) {
		    fileName = files.elementAt(0);
	    }
	    
	}
	
	/**
	 * Parses the textual SMAP header, skips to the "*S velteRa" stratum, then reads the *F, *L and
	 * *C sections in that order. A malformed number or an early end of input stops parsing quietly
	 * and keeps the entries already added.
	 */
	private void build() {
		StringTokenizer st = new StringTokenizer(smap, "\r\n");
		try {
			if ("SMAP".equals(st.nextToken())) { // parse header
				javaFile = st.nextToken();
				// Default stratum name, not used.
				st.nextToken();
			}

			while (!"*S velteRa".equals(st.nextToken())) {
			} // skip Java stratum
			String s = st.nextToken();
			if ("*F".equals(s)) { // parse files section
				s = st.nextToken();
				while (! "*L".equals(s)){
					StringTokenizer st1 = new StringTokenizer(s, " ");
					int i = Integer.parseInt(st1.nextToken());
					// Grows the vector so ids may arrive in any order; any gaps remain null.
					if (i >= files.size())
						files.setSize(i + 1);
					String fn=st1.nextToken();
					
					// fileName becomes the first entry whose suffix is ",0", with the suffix
					// stripped.
					if ( fileName == null ) {
						int idx=fn.lastIndexOf(',');
						if ( idx >= 0 ) {
							try {
								int val=Integer.parseInt(fn.substring(idx+1));
								if (val == 0 )
									fileName=fn.substring(0,idx) ;
							} catch ( NumberFormatException ex ) {
							}
						}
					}
					files.setElementAt(fn, i);
					s = st.nextToken();
				}
			}
			if ("*L".equals(s)) { // parse lines section
				LineInfo lf;
				// Holds the previous entry's file number, so lines without "#n" inherit it.
				int i=0;
				while (true) {
					if ( !st.hasMoreTokens() ) break;
					s=st.nextToken();
					// A line starting with '*' ends the section and stays in s, so the *C check
					// can see it.
					if ( s.charAt(0) == '*' ) break;
					lines.add(lf = new LineInfo(s,i));
					i=lf.fileNum;
				}
			}
			if ("*C".equals(s)) { // parse copybooks section
		        while (true) {
		            if ( !st.hasMoreTokens() ) break;
		            s=st.nextToken();
		            if ( s.charAt(0) == '*' ) break;
					copyStmts.add(s.split("\\,"));
				}
			}
			
		} catch (NumberFormatException | NoSuchElementException ex) {
		}
	}

	public boolean isOk() {
		return !lines.isEmpty();
	}

	public CobolInfo getLineInfo(int javaLine) {
	    return getLineInfo(javaLine,false);
	}

	private String getFileName(LineInfo li) {
	    return li.fileName != null ? li.fileName : files.elementAt(li.fileIndex);
	}
	
	/**
	 * Linear scan that stops at the first entry past the target, so it relies on entries in
	 * ascending Java line order. For an entry with cob 10, repeat 3 and java 50, javaLine 51 gives
	 * cob 11. A line between entries maps to the previous entry's last source line, unless
	 * ifExists is set, which returns null instead. A line before every entry maps to itself in
	 * javaFile, which only the textual format sets.
	 */
	public CobolInfo getLineInfo(int javaLine,boolean ifExists) {
		LineInfo lastLi = null;
		CobolInfo result = null;
		int size = lines.size();
		for (int i = 0; i < size; i++) {
			LineInfo li = lines.elementAt(i);
			if (javaLine >= li.javaLine && javaLine < li.javaLine + li.repeat) {
				result = new CobolInfo(li.cobLine + javaLine - li.javaLine, getFileName(li),li.fileNum,li.fileIndex);
				break;
			} else if (javaLine >= li.javaLine) {
				lastLi = li;
			} else {
				if (! ifExists && lastLi != null) {
					result = new CobolInfo(lastLi.cobLine + lastLi.repeat - 1, getFileName(lastLi), lastLi.fileNum,lastLi.fileIndex);
				}
				break;
			}
		}
		if (result == null && ! ifExists) {
			if (lastLi != null) {
				result = new CobolInfo(lastLi.cobLine + lastLi.repeat - 1, getFileName(lastLi), lastLi.fileNum, lastLi.fileIndex);
			} else {
				result = new CobolInfo(javaLine, javaFile,0,0);
			}
		}
		return result;
	}

    public String getFileName() {
        return fileName;
    }
    
    /**
     * Returns the internal vector itself, so caller changes affect this reader.
     */
    public Vector<String[]> getCopyStatements() {
    	return copyStmts;
    }
    
    public Vector<String> getFileNames() {
    	return files;
    }

}
