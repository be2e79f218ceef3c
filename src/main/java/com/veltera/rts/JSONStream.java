package com.veltera.rts;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Stack;

import org.xml.sax.SAXException;

public class JSONStream extends XMLStream {
	private static final int PLAIN = 0;
	private static final int BOOLEAN = 1;
	private static final int BASE64 = 2;
	private static final int HEX = 3;
	private static final int RAW = 4;

	private final String rootName;
	private int indentNumber = -1;
	private final Charset charSet; // Encoding.
	private boolean escapeAnyCharacter;


	public JSONStream (ICobolVar var, ICobolVar dummyRoot, Charset charSet) {
		super (var);
		// A missing dummy-root flag is treated as an empty string, which leaves rootName null.
		String dmy = dummyRoot != null ? dummyRoot.toString () : "";
		this.charSet = charSet;

		// When the flag is true, the root's identifier is kept as rootName and passed to the
		// parser.
		if (Config.isTrue (dmy)) {
			IXMLAttributes xa = var.getIXMLAttributes ();
			rootName = xa.getIdentifier ();
		} else {
			rootName = null;
		}
	}

	public JSONStream (ICobolVar var, ICobolVar dummyRoot, ICobolVar charSet) {
		// The charset name is trimmed because COBOL fields are padded with spaces.
		this (var, dummyRoot, charSet != null ? 
				Charset.forName (charSet.toString ().trim () ) : null);
	}
	
	public JSONStream (ICobolVar var, ICobolVar dummyRoot) {
		this (var, dummyRoot, (Charset)null);
	}

	public JSONStream (ICobolVar var) {
		this (var, null);
	}

	private void eol (PrintWriter out) {
		// A negative indent number means compact output with no line breaks; zero gives line
		// breaks without indentation.
		if (indentNumber >= 0) {
			out.println ("");
		}
	}

	private void spaces (PrintWriter out, int indnt) {
		// Spaces are written only for a positive indent number.
		if (indentNumber > 0) {
			for (int i = 0; i < indnt; i++) {
				out.print (' ');
			}
		}
	}

	private boolean dummyRoot () {
		return rootName != null;
	}

	@Override
	public int readFromStream (InputStream sin) {
		readConfiguration ();
		varStack = new Stack<> ();
		// The same shape test drives writing, so reading and writing agree on where the top-level
		// array is.
		ICobolVar var = arrayOnly ();
		if (var != null) {
			// An unnamed single array is read as an array of objects, so its parent is pushed
			// first to give the parser a container for the array entries.
			pushNode (var.getIParent(), null, null);
			pushNode (var, null, null);
		} else {
			pushNode (xmlVar, null, null);
		}
		try {
			SAJParser sajParser = new SAJParser (escapeAnyCharacter);
			sajParser.parse (sin, this, rootName, charSet);
		} catch (IOException ex) {
			throw new VelteraRuntimeException (ex);
		} catch (SAXException ex) {
			// The exception wrapped inside a SAXException is rethrown when there is one, so
			// callers see the original error.
			if (ex.getException () != null) {
				throw new VelteraRuntimeException (ex.getException ());
			} else {
				throw new VelteraRuntimeException (ex);
			}
		}
		return 1;
	}

	protected void createTransformerHandler () {
	}

	@Override
	public void setPrintWriter (PrintWriter out) {
		this.out = out;
	}

	@Override
	public void setFileName (String outputFileName) {
		if (outputFileName != null) {
			try {
				// PrintWriter return values not checked
				if (charSet != null) {
					out = new PrintWriter (
							new OutputStreamWriter 
							(new FileOutputStream (outputFileName.trim ()), charSet));
				} else {
					out = new PrintWriter (
							new FileWriter (outputFileName.trim ()));
				}
			} catch (FileNotFoundException ex)	{
				// A file that cannot be opened raises error 130; other I/O errors raise 133.
				throw new VelteraRuntimeException (130, ex.getMessage ());
			} catch (IOException ex)	{
				throw new VelteraRuntimeException (133, ex.getMessage ());
			}
		} else {
			// A null file name sends output to standard output.
			out = stdout ();
		}
		createTransformerHandler ();
	}

	/**
	 * Replace special characters with json escaped format
	 */
	private String JSEscape (String s) {
		StringBuffer result = new StringBuffer ();
		int len = s.length ();

		for(int i = 0; i < len; i++) {
			char c = s.charAt (i);
			switch (c) {
			case '"':  result.append ("\\\"");
			break;
			case '\\': result.append ("\\\\");
			break;
			case '\n': result.append ("\\n");
			break;
			case '\b': result.append ("\\b");
			break;
			case '\r': result.append ("\\r");
			break;
			case '\f': result.append ("\\f");
			break;
			case '\t': result.append ("\\t");
			break;
			default:
				// other control characters, NUL too, as u-escapes (u0000)
				result.append (c < 0x20 ? String.format ("\\u%04x", (int) c) : String.valueOf (c));
			}
		}
		return result.toString ();
	}

	// if the only var is an array that has no tag name return it.
	// In this case the array is treated as an object array (not direct array)
	private ICobolVar arrayOnly () {
		ICobolVar var = null;
		IXMLAttributes xa = xmlVar.getIXMLAttributes ();
		if (xa == null || xa.getIdentifier ().length () == 0) {
			Enumeration children = xmlVar.getChildren ();
			int cnt = 0;
			while (children.hasMoreElements ()) {
				var = (ICobolVar) children.nextElement ();
				cnt ++;
			}
			if (cnt == 1) {
				xa = var.getIXMLAttributes ();
				if (xa == null || xa.getIdentifier ().length () == 0) {
					if (var.getDimensions () != null) {
						return var;
					}
				}
			}
		}
		return null;
	}
	@Override
	protected int internalWrite (boolean writeQualifiedTagNames) {
		// Settings are reread on every write, so property changes take effect on the next call.
		readConfiguration ();
		if (out == null) {
			setOutputStream (System.out);
		}
		try {
			// Check if only one unnamed child which is an array
			ICobolVar var = arrayOnly ();
			if (var != null) {
				possibleArray (var, null, this.indentNumber, 0);
			} else {
				if (dummyRoot ()) {
					// With a dummy root the variable's own value is the whole document, so no
					// surrounding braces are written here.
					writeObject (xmlVar, null, this.indentNumber);
				} else {
					out.print ('{');
					eol (out);
					writeObject (xmlVar, null, this.indentNumber);
					eol (out);	  
					out.print ('}');
				}
			}
		} finally {
			// The writer is closed and cleared after each write, failed or not, so each write
			// needs a new destination or falls back to standard output.
			if (out != null) {
				out.close ();
			}
			out = null;
		}
		return 1;
	}

	private int getType (IXMLAttributes a) {
		if (a.isBoolean ()) {
			return BOOLEAN;
		}
		if (a.isBase64Binary ()) {
			return BASE64;
		}
		if (a.isHexBinary ()) {
			return HEX;
		}
		if (a.isRaw ()) {
			return RAW;
		}
		return PLAIN;
	}

	private void writeObject (ICobolVar var, int[] dim, int indent) {
		IXMLAttributes a = var.getIXMLAttributes ();
		if (a == null) {
			throw new IllegalArgumentException (var.getName ());
		}
		// With a dummy root the root itself takes no key; its content is written directly.
		if (dummyRoot () && var == xmlVar) {
			possibleArray (var, dim, indent + indentNumber, getType (a));
		} else {
			String id = a.getIdentifier ();
			spaces (out, indent);
			out.print ('"');
			out.print (id);
			out.print ('"');
			out.print (':');
			possibleArray (var, dim, indent + indentNumber, getType (a));
		}
	}
	/**
	 * Write all possible elements of a fixed dimension:
	 * @param var       instance whose children are to write.
	 * @param dimIdx    the index of the dimension being written.
	 * @param n         the size of the current dimension
	 * @param dim       the array dimension values
	 * @param indent    the indentation number
	 */
	private void writeArray (ICobolVar var, int dimIdx, int n, int[] dim, int indent,
			int type) {
		out.print ('[');
		if (n > 0) {
			boolean isObject = isObject (var);
			boolean writeComma = false;
			// Positions are 1-based, so a dimension of size n visits 1..n; the loop stops when i
			// reaches n, and the n > 0 check keeps a zero-size dimension to just "[]".
			for (int i = 1; ; i ++) { // dim index starts at 1
				dim [dimIdx] = i;
				if (isObject) {
					// With omitEmptyElements set, empty occurrences of an object array are skipped
					// entirely, so the comma flag is only set by an element that is really
					// written.
					if (!omitEmptyElements || !isEmpty (var, dim)) {
						if (writeComma) {
							out.print (',');
						} else {
							writeComma = true;
						}
						eol (out);
						spaces (out, indent);
						out.print ('{');
						eol (out);
						writeChildren (var, dim, indent + indentNumber, type);
						eol (out);
						spaces (out, indent);
						out.print ('}');
					}
				} else {
					if (writeComma) {
						out.print (',');
					} else {
						writeComma = true;
					}
					writeChildren (var, dim, indent + indentNumber, type);
				}
				if (i == n) {
					dim [dimIdx] = i ; // update
					if (isObject) {
						eol (out);
						// The closing bracket sits one indent level out from the elements, so it
						// lines up with the key that opened the array.
						spaces (out, indent - indentNumber);
					}
					break;
				}
			}
		}
		out.print (']');
	}

	/**
	 * The variable identifier has been written. Next is the possible array
	 * and then write the value or the list of occurrence children values
	 * @param var      the group or elementary variable instance
	 * @param dim      the array dimension value or null is 1-dim
	 * @param indent   the indentation number
	 */
	private void possibleArray (ICobolVar var, int[] dim, int indent,
			int type) {
		int[] myDim = var.getDimensions ();
		if (dim == null) {
			if (myDim == null) { // Not an array
				if (isObject (var)) {
					out.print ('{');
					eol (out);
					writeChildren (var, dim, indent, type);
					eol (out);
					spaces (out, indent - indentNumber);
					out.print ('}');
				} else {
					writeChildren (var, dim, indent, type);
				}
			} else { // 1-dim array
				// A single-element index array is filled in by writeArray for each occurrence and
				// reused for the whole loop.
				dim = new int[1];
				writeArray (var, 0, myDim[0], dim, indent, type);
			}
		} else {
			// see if this array has dim as myDim or less.
			// If equal return var element.
			// if less create an array for the last dim fixed.
			if (dim.length == myDim.length) {
				if (isObject (var)) {
					out.print ('{');
					eol (out);
					writeChildren (var, dim, indent, type);
					eol (out);
					spaces (out, indent);
					out.print ('}');
				} else {
					writeChildren (var, dim, indent, type);
				}
			} else {
				// When the caller has fixed fewer dimensions than the variable has, the known
				// indexes are copied into a full-length array and only the last dimension is
				// iterated; e.g. dim {2} on a 2-dimension table writes row 2 as a list.
				int[] newDim = new int [myDim.length];
				// store the current dim (start of recursion)
				for (int i=0; i < dim.length; i++) {
					newDim [i] = dim [i];
				}
				dim = newDim;
				// getDimension may return fewer than the declared maximum, so only the occurrences
				// it reports are written.
				int n = getDimension (var, dim, myDim[myDim.length - 1]);
				writeArray (var, myDim.length - 1, n, dim, indent, type);
			}
		}
	}

	private int getRTrimLen (byte[] b) {
		int len=b.length;
		if (rtrim) {
			for (int i=b.length - 1; i >= 0; i --) {
				if (b[i] == ' ') {
					len --;
				} else {
					break;
				}
			}
		}
		return len;
	}

	/**
	 * write var value by type :
	 * numeric
	 * alphanumeric
	 */
	private void writeValue (ICobolVar var, int type) {
		// Numeric values are written bare, except base64 and hex forms, which are quoted strings.
		if (var instanceof INumericVar) {
			switch (type) {
			case BOOLEAN:
				// Any non-zero numeric value is written as true.
				out.print (var.toint () != 0);
				break;
			case BASE64:
				byte[] b =  var.getBytes();
				String s = new String (Base64.encode (b, 0, b.length));
				out.print ("\"" + s + "\"");
				break;
			case HEX:
				b =  var.getBytes ();
				s = byte2hex (b, 0, b.length);
				out.print ("\"" + s + "\"");
				break;
			default:
				s =  var.toString ();
				if (type != RAW) {
					// A comma decimal separator becomes a dot so the number is valid JSON; RAW
					// keeps the text as it is, e.g. "3,50" stays "3,50".
					s = s.replace (',', '.');
				}
				out.print (s);
			}
		} else {
			switch (type) {
			case BOOLEAN:
				// Only text that equals "true", ignoring case after trimming, becomes true;
				// anything else is false.
				out.print (Boolean.parseBoolean (var.toString ().trim ()));
				break;
			case BASE64:
				byte[] b =  var.getBytes ();
				// Trailing spaces are dropped from the bytes only when rtrim is on, so padding is
				// not encoded.
				int len = getRTrimLen (b);
				String s = new String (Base64.encode (b, 0, len));
				out.print ("\"" + s + "\"");
				break;
			case HEX:
				b =  var.getBytes ();
				len = getRTrimLen (b);
				s = byte2hex (b, 0, len);
				out.print ("\"" + s + "\"");
				break;
			case RAW:
				s =  var.toString ();
				if (rtrim) {
					s = Factory.rightTrim (s);
				}
				out.print (s);
				break;
			default:
				s =  var.toString ();
				if (rtrim) {
					s = Factory.rightTrim (s);
				}
				s = JSEscape (s);
				out.print ("\"" + s + "\"");
			}
		}
	}

	private ICobolVar getNextElement (Enumeration children, int[] dim) {
		while (children.hasMoreElements ()) {
			ICobolVar child = (ICobolVar) children.nextElement ();
			// attributes print nothing, so they take no place (and no comma) either
			IXMLAttributes a = child.getIXMLAttributes ();
			if (a != null && a.isAttribute ()) {
				continue;
			}
			if (omitEmptyElements) {
				if (isEmpty(child, dim)) {
					continue;
				}
			}
			return child;
		}
		return null;
	}

	private void writeChildren (ICobolVar var, int[] dim, int indent,
			int type) {
		// is var non-identified and has children: array or non-identified element
		// is var identified and has children: object
		// in this case there must be 1 element.
		Enumeration children = var.getChildren ();
		if (children != null) {
			ICobolVar child;
			if ((child = getNextElement (children, dim)) != null) {
				while (true) { // one element output
					String id;
					IXMLAttributes a = child.getIXMLAttributes ();
					if (a != null) {
						// Children flagged as attributes produce no output at all.
						if (!a.isAttribute ()) {
							// A described child without an identifier cannot become a JSON key, so
							// the write stops with a runtime error.
							if ((id = a.getIdentifier ()) == null) {
								throw new VelteraRuntimeException
								(3,
										"Invalid json struct:" + child.getName ());
							}
							writeIdentified (id, child, dim, indent, getType (a));
						}
					} else {
						Enumeration myChildren = child.getChildren ();
						if (myChildren != null && myChildren.hasMoreElements ()) {
							possibleArray (child, dim, indent, type);
						} else {
							// Leaf data inside an occurrence is read at the current indexes, so
							// each array element prints its own value.
							if (dim != null) { // partial array
								child = child.intIAt (dim);
							}
							writeValue (child, type);
						}
					}
					// Commas are written only between children, never after the last one, since
					// the next child is fetched before printing.
					if ((child = getNextElement (children, dim)) == null) {
						break;
					}
					out.print (',');
					eol (out);
				}
			}
		}
	}
	
	/**
	 * A variable counts as an object when at least one child carries XML attributes; children
	 * without them are plain values or arrays.
	 */
	private static boolean isObject (ICobolVar var) {
		for (Enumeration children = var.getChildren (); children.hasMoreElements (); ) {
			ICobolVar child = (ICobolVar) children.nextElement ();
			IXMLAttributes a = child.getIXMLAttributes ();
			if (a != null) {
				return true;
			}
		}
		return false;
	}

	private void writeIdentified (String id, ICobolVar var, int[] dim, int indent, int type) {
		
		if (isObject (var)) {
			writeObject (var, dim, indent);
		} else {
			spaces (out, indent);
			out.print ('"');
			out.print (id);
			out.print ('"');
			out.print (':');
			possibleArray (var, dim, indent, type);
		}
	}
	
	/**
	 * read the jsonstream configuration properties.
	 */
	@Override
	protected void readConfiguration () {
		// Defaults: compact output, empty elements omitted, no right trimming, strict backslash
		// escapes.
		indentNumber = Config.getProperty (".jsonstream.indent_number", -1);
		omitEmptyElements = Config.getProperty 
				(".jsonstream.omit_empty_elements", true);
		rtrim = Config.getProperty (".jsonstream.rtrim", false);
		escapeAnyCharacter = Config.getProperty (
				".jsonstream.allow_backslash_escaping_any_character", false);
		return;
	}

}
