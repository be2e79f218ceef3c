package com.veltera.rts;

import com.veltera.types.CobolVar;
import com.veltera.types.PicX;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class reads/writes XML streams to/from the data items inside a COBOL data structure.
 * <br>Synchronization is responsibility of class using methods of XMLStream.
 */

public class XMLStream extends DefaultHandler 
{
	static final int XML_SUCCESS = 1;
	
	static final int XML_BAD_ARGUMENT = -1;
	
	protected ICobolVar xmlVar;
	
	protected PrintWriter out;
	
	private Map<String, String> writeNsPrefixes;
	
	private static class XMLReferenceResolver
	{
		private Document document;
		
		XMLReferenceResolver(InputStream in)
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try
			{
				// external entities are not resolved
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				// The parser reads the bytes itself, so the document's declared encoding is used.
				InputSource is = new InputSource(in);
				document = builder.parse(is);
			}
			catch (ParserConfigurationException e)
			{
				throw new VelteraRuntimeException(e);
			}
			catch (SAXException e)
			{
				throw new VelteraRuntimeException(e);
			}
			catch (IOException e)
			{
				throw new VelteraRuntimeException(e);
			}
		}
		
		/**
		 * Returns the document with every href="#id" element replaced by the element carrying that
		 * id, serialized again as a byte stream for the SAX parser.
		 */
		InputStream resolveReferences()
		{
			Element rootElement = document.getDocumentElement();
			// The index path starts as {0}, the position of the root among its siblings;
			// getElementById uses the last entry to start searching after the referencing element.
			resolveReferences(rootElement, new int[] {0});
			TransformerFactory transformerFactory = SAXTransformerFactory.newInstance();
			try
			{
				Transformer transformer = transformerFactory.newTransformer();
				DOMSource source = new DOMSource(document);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Bytes in the transformer's own output encoding, the one the declaration names.
				StreamResult result = new StreamResult(out);
				transformer.transform(source, result);
				out.close();
				return new ByteArrayInputStream(out.toByteArray());
			}
			catch (IOException e)
			{
				throw new VelteraRuntimeException(e);
			}
			catch (TransformerException e)
			{
				throw new VelteraRuntimeException(e);
			}
		}
		
		/**
		 * Walks the tree depth first, with idxs holding the child index of each ancestor on the
		 * path to element; a reference is replaced before its children are visited so that the
		 * inlined element is resolved in turn.
		 */
		void resolveReferences(Element element, int [] idxs)
		{
			String href = element.getAttribute("href");
			if (href != null && href.startsWith("#"))
			{
				href = href.substring(1);
				// The search gets its own copy because getElementById shortens the path as it
				// climbs toward the root.
				int [] newIdxs = new int[idxs.length];
				System.arraycopy(idxs, 0, newIdxs, 0, idxs.length);
				Element elemById = getElementById((Element)element.getParentNode(), href, newIdxs);
				if (elemById != null)
				{
					// The id is removed so the inlined element is not found again by a later
					// search for the same id.
					elemById.removeAttribute("id");
					String tagName = elemById.getTagName();
					int idx = tagName.indexOf(':');
					// A prefixed tag such as "ns:item" is renamed to its local part, so the
					// inlined element is read the same way as the unprefixed reference it
					// replaces.
					if (idx >= 0)
					{
						tagName = tagName.substring(idx + 1);
						document.renameNode(elemById, null, tagName);
					}
					element.getParentNode().replaceChild(elemById, element);
					// The replacement sits at the same position, so it takes the same index path
					// as the element it replaced.
					resolveReferences(elemById, idxs);
				}
			}
			NodeList childNodes = element.getChildNodes();
			// The last slot is overwritten for each child, and the array is reused for all
			// siblings.
			int[] newIdxs = new int[idxs.length + 1];
			System.arraycopy(idxs, 0, newIdxs, 0, idxs.length);
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				newIdxs[idxs.length] = i;
				org.w3c.dom.Node node = childNodes.item(i);
				if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
				{
					resolveReferences((Element) node, newIdxs);
				}
			}
		}
		
		/**
		 * Searches the siblings that follow position idxs[last] under element, and then climbs one
		 * level and repeats; references therefore resolve only to elements that appear later in
		 * the document.
		 */
		Element getElementById(Element element, String id, int[] idxs)
		{
			NodeList nodes = element.getChildNodes();
			int len = nodes.getLength();
			for (int i = idxs[idxs.length - 1] + 1; i < len; i++)
			{
				org.w3c.dom.Node node = nodes.item(i);
				if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
				{
					Element found = getElementById((Element) node, id);
					if (found != null)
					{
						return found;
					}
				}
			}
			// Nothing is above the root: the id is not there.
			if (!(element.getParentNode() instanceof Element))
			{
				return null;
			}
			int[] newIdxs = new int[idxs.length - 1];
			System.arraycopy(idxs, 0, newIdxs, 0, newIdxs.length);
			return getElementById((Element)element.getParentNode(), id, newIdxs);
		}
		
		// TODO optimize for multiple search only in the last elements
		Element getElementById(Element element, String id)
		{
			if (id.equals(element.getAttribute("id")))
			{
				return element;
			}
			NodeList nodes = element.getChildNodes();
			int len = nodes.getLength();
			for (int i = 0; i < len; i++)
			{
				org.w3c.dom.Node node = nodes.item(i);
				if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
				{
					Element found = getElementById((Element) node, id);
					if (found != null)
					{
						return found;
					}
				}
			}
			return null;
		}
	}
	
	/**
	 * A child element of a nested SOAP-encoded array, written after the referencing element with
	 * an id equal to the href written there.
	 */
	private class DeferredElement
	{
		ICobolVar var;
		int[] dim;
		boolean[] flags;
		String href;
		
		DeferredElement(ICobolVar var, int[] dim, boolean[] flags, String href)
		{
			this.var = var;
			if (dim != null)
			{
				// The dimension array is copied because scanElement keeps changing the caller's
				// array as it loops over indexes.
				this.dim = new int[dim.length];
				System.arraycopy(dim, 0, this.dim, 0, dim.length);
			}
			this.flags = flags;
			this.href = href;
		}
		
		void write() throws SAXException
		{
			AttributesImpl atts = new AttributesImpl();
			atts.addAttribute("", "", "id", "CDATA", href);
			// Level 5 never matches the level 3 flush in writeElement, so writing a deferred
			// element does not itself empty the queue again.
			writeElement(var, dim, flags, 5, 0, atts);
		}
			
	}

	/**
	 * Parse state for one XML element mapped to a COBOL item: attribute children split into
	 * fixed-name (finalAttr) and free-name (varAttr), element children in next, text collected in
	 * cdata and written on endElement.
	 */
	private static class Node 
	{
		final String uri, name;
		final ICobolVar var;
		final int[] dim;
		/**
		 * Raw Vectors hold ICobolVar children; callers cast them back.
		 */
		final Vector finalAttr = new Vector(), varAttr = new Vector(), next = new Vector();
		ICobolVar data;
		final IXMLAttributes xml; 
		StringBuffer cdata = new StringBuffer();
		boolean elementStarted;
		/**
		 * The prefixes this element declared, so endElement can remove them from globalNamespaces
		 * when its scope ends.
		 */
		Map namespaces = new HashMap();
		/**
		 * Per element-name counts used by the resolve-references lookup; they are valid only for
		 * the index path kept in dimStr.
		 */
		Map<String, int[]> counters = new HashMap<String, int[]>();
		String dimStr = "";
		Attributes attrs;
		
		Node(ICobolVar cv, int[] d, String ns, String ln) {
			var = cv;
			dim = d;
			uri  = ns;
			name = ln;
			xml = cv.getIXMLAttributes();
		}
		
		/**
		 * Only the text is reset, for the next occurrence of a repeated element; the attribute and
		 * child lists stay as they are.
		 */
		void clearData()
		{
			cdata = new StringBuffer();
		}
		
	}
	
	protected boolean omitEmptyElements = true;
	
	protected boolean rtrim;
	
	protected boolean resolveRefs;
	
	private int prefixCount;
	
	private Map<String, String> globalNamespaces = new HashMap<String, String>();
	
	private List<DeferredElement> deferredElements = new ArrayList<DeferredElement>();
	
	protected Stack varStack;
	
	private Node last;
	
	private TransformerHandler handler;
	
	private Properties outputProperties;
	
	private boolean mtomEnabled;
	
	private Map<String, ICobolVar> mtomItems = new HashMap<String, ICobolVar>();

	/**
	 * Creates an empty XMLStream witch is linked to the given variable. 
	 * <p>Use the read method to read an XML stream and fill the root variable structure. </p>
	 */
	
	public XMLStream(ICobolVar v) 
	{
		// Only a variable with XML attributes can be the root; the message holds the variable
		// name, or null when v itself is null.
		if(v == null || v.getIXMLAttributes() == null)
			throw new IllegalArgumentException(v == null ? null : v.getName());
		xmlVar = v;
	}

	/**
	 * Creates an empty XMLStream witch is linked to the given variable. 
	 * <p>Use the read method to read an XML stream and fill the root variable structure. </p>
	 * @param v the <code>CobolVar</code>.
	 */
	public XMLStream(CobolVar v) {
		this((ICobolVar)v);
	}

	/**
	 * Reads the file set by its name and populates the linked variables.
	 * <p>If the file name is null, reads from the standard input stream.
	 * @param fn the file name or <code>null</code>.
	 */
	public int readFromFile(String fn) {
		return read(fn); 
	}
	
	/**
	 * Reads the file set by its name and populates the linked variables.
	 * <p>If the file name is null, reads from the standard input stream.
	 * @param fn the file name or <code>null</code>.
	 */
	public int read(String fn) {
		// A file opened here is never closed by this class; System.in is used when fn is null.
		InputStream in;
		if(fn != null) {
			try {
			  in = new FileInputStream(fn.trim());
			 
			}catch (FileNotFoundException ex) {
				// A missing file is reported with runtime error 130.
				throw new VelteraRuntimeException(130, ex.getMessage());
			}
		}
		else
			in = System.in;
		return readFromStream(in);
	}

	/**
	 * Reads a <code>String</code> and populates the linked variables.
	 * @param s the source <code>String</code>
	 * @return 1 on success
	 */
	public int readFromString(String s) {
		// Uses the platform default charset; the two-argument overload sets the encoding
		// explicitly.
		return readFromStream(new ByteArrayInputStream(s.getBytes()));
	}
	/**
	 * Reads a <code>String</code> and populates the linked variables.
	 * @param s the source <code>String</code>
	 * @param encoding the encoding
	 * @return 1 on success
	 */
	public int readFromString(String s, String encoding) {
		return readFromStream(new ByteArrayInputStream(s.getBytes(Charset.forName(encoding))));
	}

	/**
	 * Reads the input stream and populates the linked variables.
	 * @param in a <code>InputStream</code>
	 * @return 1 on success
	 */
	public int readFromStream(InputStream in)
	{
		// Configuration is read again on each call, so property changes take effect on the next
		// read.
		readConfiguration();
		InputStream resolvedIn = null;
		if (resolveRefs) {
			XMLReferenceResolver resolver = new XMLReferenceResolver(in);
			resolvedIn = resolver.resolveReferences();
			in = resolvedIn;
		}
		
		// A new stack for each parse; the root node is pushed first, so the document element is
		// matched against xmlVar.
		varStack = new Stack();
		pushNode(xmlVar, null, null);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness is needed because elements are matched on both URI and local name.
		factory.setNamespaceAware(true);
		try {
			// external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			InputSource is = new InputSource(in);
			saxParser.parse(is, this);
			if (resolvedIn != null)
			{
				resolvedIn.close();
			}
		}
		catch (IOException ex) {
			throw new VelteraRuntimeException(ex);
		}
		catch (ParserConfigurationException ex) {
			throw new VelteraRuntimeException(ex);
		}
		catch (SAXException ex) {
			// A SAXException that wraps another exception is unwrapped, so the caller sees the
			// original cause.
			if(ex.getException() != null)
				throw new VelteraRuntimeException(ex.getException());
			throw new VelteraRuntimeException(ex);
		}
		return XML_SUCCESS;
	}

	/**
	 * Compares a COBOL attribute definition with SAX attribute idx; a "prefix:name" identifier
	 * whose prefix is declared in scope is compared as the local name plus that prefix's URI.
	 */
	private boolean tagcmp(IXMLAttributes xmlAttr, Attributes saxAttrs, int idx)
	{
		String u1 = xmlAttr.getNamespace();
		String n1 = xmlAttr.getIdentifier();
		String u2 = saxAttrs.getURI(idx);
		String n2 = saxAttrs.getLocalName(idx);
		int i = n1.indexOf(':');
		String utmp;
		if (i >= 0 && (utmp = globalNamespaces.get(n1.substring(0, i))) != null)
		{
			u1 = utmp;
			n1 = n1.substring(i + 1);
		}
		// Local names are compared ignoring case; namespace URIs must match exactly.
		return n1.equalsIgnoreCase(n2) && u1.equals(u2);
	}
	
	private boolean tagcmp(String uri, String localName, Node n)
	{
		String n1 = n.name;
		String u1 = n.uri;
		int idx = n1.indexOf(':');
		String utmp;
		if (idx >= 0 && (utmp = globalNamespaces.get(n1.substring(0, idx))) != null)
		{
			u1 = utmp;
			n1 = n1.substring(idx + 1);
		}
		return localName.equalsIgnoreCase(n1) && uri.equals(u1);
	}
	
	private boolean tagcmp(String uri, String localName, IXMLAttributes c)
	{
		String n1 = c.getIdentifier();
		String u1 = c.getNamespace();
		int idx = n1.indexOf(':');
		String utmp;
		if (idx >= 0 && (utmp = globalNamespaces.get(n1.substring(0, idx))) != null)
		{
			u1 = utmp;
			n1 = n1.substring(idx + 1);
		}
		return localName.equalsIgnoreCase(n1) && uri.equals(u1);
	}
	
	/**
	 * Pushes a Node for var, unless var is an attribute or CDATA item, which is filled through its
	 * parent. For an OCCURS item dim is extended by one level starting at 1, e.g. a parent path
	 * {3} for a two-dimensional item becomes {3,1}.
	 */
	protected void pushNode(ICobolVar var, int[] dim, Attributes attrs)
	{
		IXMLAttributes xml0 = var.getIXMLAttributes();
		Enumeration chldrn = var.getChildren();
		int[] nDim;
		if ((nDim = var.getDimensions()) != null)
		{
			if (dim == null)
			{
				// A top-level table starts at its first occurrence.
				dim = new int[] {1};
			}
			else if (dim.length != nDim.length)
			{
				// A new array: the one getDimensions returns holds the item's declared sizes.
				int[] d = new int[nDim.length];
				for (int i = 0; i < dim.length; i++)
				{
					d[i] = dim[i];
				}
				d[dim.length] = 1;
				dim = d;
			}
		}
		// Attribute and CDATA items get no Node of their own; their values are set from the parent
		// Node.
		if (xml0 != null && !xml0.isCDATA() && !xml0.isAttribute())
		{
			Node n = new Node(var, dim, xml0.getNamespace(), xml0.getIdentifier());
			n.attrs = attrs;
			chldrn = var.getChildren();
			while (chldrn.hasMoreElements()) {
				ICobolVar child = (ICobolVar) chldrn.nextElement();
				IXMLAttributes xmlA = child.getIXMLAttributes();
				// the first child without XML attributes holds the node data
				if (xmlA == null || xmlA.isCDATA()) {
					if (n.data == null)
						n.data = child;
				}
				else if (xmlA.isAttribute()) 
				{
					if (xmlA.isFinal())
					{
						if (xmlA.getIdentifier().startsWith("xmlns:"))
						{
							// "xmlns:" is six characters; the rest is the prefix, which stays in
							// scope until this element ends.
							String pfx = xmlA.getIdentifier().substring(6);
							String uri = child.toString();
							globalNamespaces.put(pfx, uri);
							n.namespaces.put(pfx, uri);
						}
						n.finalAttr.addElement(child);
					}
					else
					{ 
						// An attribute with a free name is reset so that startElement can claim it
						// for the first attribute not otherwise matched.
						xmlA.clear();
						n.varAttr.addElement(child);
					}
				}
				else
				{
					n.next.addElement(child);
				}
			}
			varStack.push(n);
		}
	}

	private void set(ICobolVar var, int[] dim, String val)
	{
		set(var, dim, val, null);
	}
	
	private void set(ICobolVar var, int[] dim, String val, boolean[] flags)
	{
		ICobolVar cv = getVar(var, dim);
		if (cv == null)
		{
			return;
		}
		if (flags != null)
		{
			if (flags[1]) {
				byte[] b = Base64.decode(val.getBytes());
				if (b != null) {
					cv.set(b);
				}
			} else if (flags[2]) {
				cv.set(hex2byte(val));
			} else if (flags[3]) {
				boolean b = Boolean.parseBoolean(val);
				if (cv instanceof INumericVar) {
					cv.set(b ? 1 : 0);
				} else {
					cv.set(""+b);
				}
			} else {
				cv.set(val);
			}
		} else {
			cv.set(val);
		}
	}
	
	private ICobolVar getVar(ICobolVar var, int[] dim)
	{
		ICobolVar cv = null;
		if(dim == null) {
			cv = var; 
		} else {
			try {
				cv = var.intIAt(dim);
			} catch (VelteraRuntimeException ex) {
				if(ex.getErrNum() == 1) {
					System.out.print("XMLOutOfBound " + var.getName() + "[");
					for(int i = 0; i < dim.length; i++)
						System.out.print("" + dim[i] + " ");
					System.out.println("]");
				}else
					throw ex;
			}
		}
		return cv;
	}

	@Override
	public void startDocument() throws SAXException 
	{ 
		super.startDocument(); 
	}
	
	@Override
	public void endDocument() throws SAXException 
	{ 
		super.endDocument(); 
	}

	/**
	 * Matches each start tag to a COBOL item in one of three ways: a repeat of the element just
	 * closed (the next OCCURS index), the start of the Node on top of the stack, or a child of
	 * that Node, which is pushed before this method runs again.
	 */
	@Override
	public void startElement (String uri, String localName, 
	                             String qName, Attributes attributes) 
				throws SAXException 
	{

		if(varStack.isEmpty())
			throw new SAXException("Empty stack on start element " + qName);
	    
		Node n = (Node) varStack.peek();
		// The same tag right after its own end tag is the next occurrence: the Node is reused with
		// its last index increased by one.
		if (last != null && tagcmp(uri, localName, last))
		{
			varStack.push(last);
			ICobolVar lastParent = last.var.getIParent();
			// Compares array references, not contents: the index moves on only when the item has
			// its own dimensions array rather than its parent's.
			if (lastParent != null && last.var.getDimensions() != lastParent.getDimensions())
			{
				last.clearData();
				last.dim[last.dim.length - 1]++;
				last.elementStarted = false;
				last = null;
				// The recursion finds the reused Node on top of the stack, not yet started, and
				// handles its attributes.
				startElement(uri, localName, qName, attributes);			
			}
		}
		else if (!n.elementStarted && (tagcmp(uri, localName, n) || !n.xml.isFinal()))
		{
			if (!n.xml.isFinal())
			{
				n.xml.setIdentifier(localName);
				n.xml.setNamespace(uri);
			}
			for(int i = 0; i < attributes.getLength(); i++)
			{
				int j;
				for(j = 0; j < n.finalAttr.size(); j++)
				{
					ICobolVar child = (ICobolVar)n.finalAttr.elementAt(j);
					IXMLAttributes xmlA = child.getIXMLAttributes();
					if(tagcmp(xmlA, attributes, i))
					{
						set(child, n.dim, attributes.getValue(i));
						break;
					}
				}
				// An attribute no fixed name matched goes to the first free-name attribute left.
				if (j >= n.finalAttr.size())
				{
					for (j = 0; j < n.varAttr.size(); j++)
					{
						ICobolVar child = (ICobolVar)n.varAttr.elementAt(j);
						IXMLAttributes xmlA = child.getIXMLAttributes();
						if(xmlA.getIdentifier().length() == 0)
						{
							xmlA.setIdentifier(attributes.getLocalName(i));
							set(child, n.dim, attributes.getValue(i));
							break;
						}
					}
				}
			}
			n.elementStarted = true;
		}
		else
		{
			// In resolve-references mode a child that appears more than once without OCCURS is
			// matched to the document by counting: the k-th element with this local name goes to
			// the k-th matching child entry.
			if (resolveRefs)
			{
				Map<String, int[]> counters = new HashMap<String, int[]>();
				String dimStr = "";
				if (n.dim != null)
				{
					for (int j = 0; j < n.dim.length; j++)
					{
						// The index path as text, e.g. "2 1 "; the counters start again whenever
						// the parent moves to another occurrence.
						dimStr += n.dim[j] + " ";
					}
				}
				int i;
				for(i = 0; i < n.next.size(); i++)
				{
					ICobolVar child = (ICobolVar)n.next.elementAt(i);
					IXMLAttributes xmlA = child.getIXMLAttributes();
					if(tagcmp(uri, localName, xmlA) || !xmlA.isFinal())
					{
						if (isOccurs(child))
						{
							pushChildNode(localName, qName, n, uri, attributes, xmlA, child);
							break;
						}
						else
						{
							if (!dimStr.equals(n.dimStr))
							{
								n.counters.clear();
								n.dimStr = dimStr;
							}
							int [] seenCount = counters.get(localName);
							if (seenCount == null)
							{
								counters.put(localName, seenCount = new int[1]);
							}
							int [] expectedCount = n.counters.get(localName);
							if (expectedCount == null)
							{
								n.counters.put(localName, expectedCount = new int[1]);
							}
							// Earlier entries with the same name were filled by earlier elements,
							// so this element skips them until the count reaches the first
							// unfilled entry.
							if (seenCount[0] == expectedCount[0])
							{
								pushChildNode(localName, qName, n, uri, attributes, xmlA, child);
								expectedCount[0]++;
								break;
							}
							else
							{
								seenCount[0]++;
							}
						}
					}
				}
				if (i >= n.next.size())
				{
					// An element that matches no child is bound to a throwaway PicX so its
					// contents are parsed and dropped without an error.
					PicX x = new PicX("");
					x.setIdentifier(new PicX(localName), false);
					x.setNamespace(new PicX(uri), false);
					pushNode(x, null, attributes);
					startElement(uri, localName, qName, attributes);
				}
			}
			else
			{
				int i;
				// Without references the children are searched from the last, so when two children
				// match the later one wins.
				for(i = n.next.size() - 1; i >= 0; i--)
				{
					ICobolVar child = (ICobolVar)n.next.elementAt(i);
					IXMLAttributes xmlA = child.getIXMLAttributes();
					if(tagcmp(uri, localName, xmlA) || !xmlA.isFinal())
					{
						pushChildNode(localName, qName, n, uri, attributes, xmlA, child);
						break;
					}
				}
				if (i < 0)
				{
					PicX x = new PicX("");
					x.setIdentifier(new PicX(localName), false);
					x.setNamespace(new PicX(uri), false);
					pushNode(x, null, attributes);
					startElement(uri, localName, qName, attributes);
				}
			}
		}
		// Cleared after every start tag; only an end tag directly followed by the same start tag
		// counts as a repeat.
		last = null;
	}

	private void pushChildNode(String localName, String qName, Node n, String uri, Attributes attributes,
			IXMLAttributes xmlA, ICobolVar child) throws SAXException
	{
		if (!xmlA.isFinal())
		{
			xmlA.setIdentifier(localName);
			xmlA.setNamespace(uri);
		}
		pushNode(child, n.dim, attributes);
		startElement(uri, localName, qName, attributes);
	}

	/**
	 * Text is appended to the innermost open Node, which may come in several chunks; it is stored
	 * only when the element ends.
	 */
	@Override
	public void characters (char[] ch, int start, int length) 
				throws SAXException
	{
		if(varStack.isEmpty())
			throw new SAXException("Empty stack on characters, last=" + last);

		Node n = (Node)varStack.peek();
		n.cdata.append(ch, start, length);
	}

	/**
	 * True when var adds an OCCURS level of its own, that is, it has more dimensions than its
	 * parent, or has dimensions and no dimensioned parent.
	 */
	private boolean isOccurs(ICobolVar var)
	{
		int[] dim = var.getDimensions();
		if (dim != null)
		{
			ICobolVar par = var.getIParent();
			int pdim[];
			if (par != null)
			{
				pdim = par.getDimensions();
			}
			else
			{
				pdim = null;
			}
			if (pdim != null)
			{
				return pdim.length < dim.length;
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void endElement (String uri, String localName, String qName) 
				throws SAXException
	{
		if(varStack.isEmpty())
			throw new SAXException("Empty stack on end element " + qName);
	    
		// The closed element's namespace prefixes leave scope; the same prefix declared higher up
		// is also removed.
		Node n = (Node)varStack.pop();
		
		for (Iterator it = n.namespaces.keySet().iterator(); it.hasNext(); )
		{
			globalNamespaces.remove(it.next());
		}
		String href;
		ICobolVar cv;
		// An XOP Include whose cid: href names a known attachment fills the enclosing base64 or
		// hex binary item with the attachment bytes. "cid:" is four characters.
		if (mtomEnabled && mtomItems != null && "Include".equals(localName) && "http://www.w3.org/2004/08/xop/include".equals(uri) && n.attrs != null && (href = n.attrs.getValue("href")) != null && href.startsWith("cid:") && (cv = mtomItems.get(href.substring(4))) != null && !varStack.isEmpty()) {
			Node pn = (Node) varStack.peek();
			boolean[] flags = null;
			ICobolVar data;
			if (pn.xml != null) {
				flags = getFlags(pn.xml);
			}
			if (flags != null && (flags[1] || flags[2]) && pn.data != null && (data = getVar(pn.data, pn.dim)) != null) {
				data.set(cv.getBytes());
				// data is cleared so the parent's own endElement does not overwrite the bytes with
				// its empty text.
				pn.data = null;
				return;
			}
		}
		// Only a Node that can repeat is remembered for the repeat check in startElement; without
		// references every Node is remembered.
		if (!resolveRefs || isOccurs(n.var))
		{
			last = n;
		}
		if(n.data != null)
		{
			boolean[] flags = null;
			if (n.xml != null) {
				flags = getFlags(n.xml);
			}
			set(n.data, n.dim, n.cdata.toString(), flags);
		}
	}

	/**
	 *Sets an output property that will be in effect for the serialization.
	 *<p>See the Xalan output properties for more information.</p>
	 *@param key the property name
	 *@param value the property value
	 */
	public void setOutputProperty(java.lang.String key, java.lang.String value) {
		if(outputProperties == null)
			outputProperties = new Properties();
		// Keys and values are trimmed. The properties are applied only when the next transformer
		// handler is created, so call this before choosing the output.
		outputProperties.setProperty(key.trim(), value.trim());
	}

	/**
	 *Sets the print writer that the LexicalHandler will write to.
	 *<p>It also creates the TransformerHandler.</p>
	 *@param pw a PrintWriter
	*/
	public void setPrintWriter(java.io.PrintWriter pw) {
		out = pw;
		createTransformerHandler();
	}

	/**
	 *Sets the output stream that the LexicalHandler will write to.
	 *<p>It also creates the TransformerHandler.</p>
	 *@param os an OutputStream
	*/
	public void setOutputStream(java.io.OutputStream os) {
		setPrintWriter(os == System.out ? stdout() : new PrintWriter(os));
	}

	/**
	 * A writer over the standard output: closing it after a write only flushes it, so that later
	 * DISPLAYs still reach the standard output.
	 */
	static PrintWriter stdout() {
		return new PrintWriter(System.out) {
			public void close() {
				flush();
			}
		};
	}

	/**
	 *Sets the output file the LexicalHandler will write to.
	 *<p>If the file name is null, the standard output is used.</p>
	 *<p>It also creates the TransformerHandler.</p>
	 *@param fn the file name
	*/
	public void setFileName(java.lang.String fn) {
		if(fn != null) {
			try {
			  out = new PrintWriter(new FileWriter(fn.trim()));
			}catch (FileNotFoundException ex) {
				throw new VelteraRuntimeException(130, ex.getMessage());
			}
			catch (IOException ex) {
				throw new VelteraRuntimeException(133, ex.getMessage());
			}
		}
		else
			out = stdout();
		createTransformerHandler();
	}
	
	/**
	 * Builds a new identity TransformerHandler writing to out; each call to setPrintWriter,
	 * setOutputStream or setFileName replaces the previous one.
	 */
	private void createTransformerHandler() {
        SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
		try 
		{
		    // With a negative indent_number (the default) neither indent-number nor INDENT is set,
		    // so the processor's default formatting applies.
		    int indentNumber = Config.getProperty(".xmlstream.indent_number", -1);
		    if (indentNumber >= 0) {
		        try {
		            tf.setAttribute("indent-number", String.valueOf(indentNumber));
		        }
		        catch (IllegalArgumentException ex) {
		            System.err.println(ex);
		        }
		    }
		    handler = tf.newTransformerHandler();
		    Transformer serializer = handler.getTransformer();
		    if (indentNumber >= 0)
		    	serializer.setOutputProperty(OutputKeys.INDENT,"yes");
		    if(outputProperties != null)
		        serializer.setOutputProperties(outputProperties);
		    StreamResult streamResult = new StreamResult(out);
		    handler.setResult(streamResult);
		}catch (TransformerConfigurationException ex)
		{
			throw new VelteraRuntimeException(ex);
		}
	}
	
	/**
	 * Returns the serializing TransformerHandler of this XMLStream.
	 * @return the JAXP TransformerHandler object
	 */
	public TransformerHandler getTransformerHandler()
	{
		return handler;
	}
	
	/**
	 * Returns the PrintWriter to write the generated XML data. 
	 * Useful for multiple write operations on the same output stream.
	 * <p>If there was not a previous call to the <i>setPrintWriter</i> or
	 * <i>setOutputStream</i> before the first call to the getPrintWriter method, 
	 * the standard output is used as underlying stream.</p>
	 * @return the used print writer.
	 */
	public PrintWriter getPrintWriter()	{
		// This sets up standard output on first use, and internalWrite closes and clears out after
		// each write.
		if(out == null)
			setOutputStream(System.out);
		return out;
	}
	
	/**
	 * Converts the populated variable structure to the XML format on
	 * the file provided.
	 * <p>Same as <code>setFileName(fn); write();</code></p>
	 * <p>The file is closed after the call.</p>
	 * @param fn the output file name. If the file name is null, uses the standard output.
	 */
	public final int write(String fn) {
		return write(fn, false);
	}

	public int write(String fn, boolean writeQualifiedTagNames) {
		setFileName(fn);
		return internalWrite(writeQualifiedTagNames);
	}

	/**
	 * Converts the populated variable structure to the XML format on
	 * the file provided.
	 * <p>Same as <code>setFileName(fn); write();</code></p>
	 * <p>The file is closed after the call.</p>
	 * @param fn the output file name. If the file name is null, uses the standard output.
	 */
	public final int writeToFile(String fn) {
		return write(fn, false);
	}
	
	public int writeToFile(String fn, boolean writeQualifiedTagNames) {
		return write(fn, writeQualifiedTagNames);
	}

	/**
	 * Converts the populated variable structure to the XML format on
	 * the <code>OutputStream</code> provided.
	 * <p>Same as <code>setOutputStream(os); write();</code></p>
	 * <p>The file is closed after the call.</p>
	 * @param os the output stream
	 */
	public final int writeToStream(OutputStream os) {
		return writeToStream(os, false);
	}
	
	public int writeToStream(OutputStream os, boolean writeQualifiedTagNames) {
		setOutputStream(os);
		return internalWrite(writeQualifiedTagNames);
	}

	/**
	 * Converts the populated variable structure to the XML format on
	 * the <code>PrintWriter</code> provided.
	 * <p>Same as <code>setPrintWriter(pw); write();</code></p>
	 * <p>The stream is closed after the call.</p>
	 * @param pw the print writer
	 */
	public final int writeToPrintWriter(PrintWriter pw) {
		return writeToPrintWriter(pw, false);
	}
	
	public int writeToPrintWriter(PrintWriter pw, boolean writeQualifiedTagNames) {
		setPrintWriter(pw);
		return internalWrite(writeQualifiedTagNames);
	}

	/**
	 * Converts the populated variable structure to the XML format on
	 * the <code>StringBuffer</code> provided.
	 * <p>The stream is closed after the call.</p>
	 * @param s the output string buffer.
	 */
	public final int writeToStringBuffer(StringBuffer s) {
		return writeToStringBuffer(s, false);
	}
	
	public int writeToStringBuffer(StringBuffer s, boolean writeQualifiedTagNames) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int rc = writeToStream(os, writeQualifiedTagNames);
		// Uses the platform default charset, and the stream was closed by internalWrite before it
		// is read.
		s.append(os.toString());
		return rc;
	}

	/**
	 * Reads the .xmlstream.* and veltera.http.mtom_enabled properties into the fields used by both
	 * reading and writing.
	 */
	protected void readConfiguration()
	{
		omitEmptyElements = Config.getProperty(".xmlstream.omit_empty_elements", true);
		rtrim = Config.getProperty(".xmlstream.rtrim", false);
		resolveRefs = Config.getProperty(".xmlstream.resolve_references", false);
		mtomEnabled = Config.getProperty("veltera.http.mtom_enabled", false);
	}

	/**
	 * Converts the populated variable structure to the XML format on
	 * the writer associated to this object.
	 * <p>If there was not a previous call to the <i>writeToFile</i>, <i>setPrintWriter</i> or
	 * <i>setOutputStream</i>, the standard output is used.
	 * @return XML_SUCCESS
	 */
	public final int write() {
		return internalWrite(false);
	}
	
	public final int writeQualified() {
		return internalWrite(true);
	}

	/**
	 * Main method that writes the populated variable structure 
	 * to the XML format on the current stream.
	 * @return XML_SUCCESS
	 */
	protected int internalWrite(boolean writeQualifiedTagNames) {
		try {
			if (writeQualifiedTagNames) {
				// Filled before the write so that every prefix is declared on the root element;
				// insertion order gives ns1, ns2, ... in the order the tree is walked.
				writeNsPrefixes = new LinkedHashMap<String, String>();
				fillNsPrefixTable(xmlVar);
			}
		    readConfiguration();
	
		    if(out == null)				// if null use the standard output
		    	setOutputStream(System.out);
		    try {
		    	handler.startDocument();
		    	scanElement(xmlVar, null, null, 1, 0);
		    	handler.endDocument();
			}catch (SAXException ex) {
				throw new VelteraRuntimeException(ex);
			}
		}finally {
			writeNsPrefixes = null;
			if(out != null)
				out.close();
			out = null;
		}
		return XML_SUCCESS;
	}
	
	private void fillNsPrefixTable(ICobolVar cv) {
		IXMLAttributes attrs;
		String namespace;
		if ((attrs = cv.getIXMLAttributes()) != null && ! attrs.isAttribute()) {
		    if ((namespace = attrs.getNamespace()) != null && namespace.length() > 0) {
				// Ensure a prefix has been associated to this namespace.
				if (writeNsPrefixes.get(namespace) == null) {
					// Prefixes are numbered in order of first appearance, e.g. a third distinct
					// namespace gets "ns3".
					writeNsPrefixes.put(namespace, "ns" + (writeNsPrefixes.size() + 1));
				}
		    }
		}
		for (Enumeration<ICobolVar> children = cv.getChildren(); children.hasMoreElements(); ) {
			fillNsPrefixTable(children.nextElement());
		}
	}

	/**
	 * Expands OCCURS items: an item whose dimensions are not yet all fixed by dim is written once
	 * for each index of its next level, from 1 to the size; otherwise it is written once at dim.
	 */
	private void scanElement(ICobolVar var, int[] dim, boolean[] flags, int level, int nestedOccurs)
	throws SAXException {
		int[] myDim = var.getDimensions();
		if (dim == null) {
			//means that there is no dimension argument passed
			//from parent. check if var has dimension
			if (myDim == null) {
				//not an array child, simply write it
				writeElement(var, dim, flags, level, nestedOccurs);
			}
			else {
				//an array child, write it for each index, created
				//a new dim parameter for it
				dim = new int[1];
				// A top-level table is walked up to its last dimension; the same dim array is
				// reused for every index.
				int lastDim = var.getLastDimension();
				for (int i = 1; i <= lastDim; i++) {
					dim[0] = i;
					scanElement(var, dim, flags, level, nestedOccurs + 1);
					
				}
			}
		} else {
			if (dim.length == myDim.length) {
				//no need to create dim parameter, since dim
				//already contains the dimension of this element(var)
				writeElement(var, dim, flags, level, nestedOccurs);
			}
			else {
				//add a new dimension level to dim and pass it to
				//children
				int[] newDim = new int[myDim.length];
				for (int i = 0; i < dim.length; i++) {
					newDim[i] = dim[i];
				}
				dim = newDim;
				// For a dynamic table with empty elements omitted, the count is the capacity under
				// the parent index rather than the declared size.
				int n = getDimension(var, dim, myDim[myDim.length - 1]);
				for (int i = 1; i <= n; i++) {
					dim[myDim.length - 1] = i;
					scanElement(var, dim, flags, level, nestedOccurs + 1);
				}
			}
		}
	}
	
	/**
	 * Number of occurrences to visit at the last level of dim. For a dynamic table nested in
	 * another table, with omitEmptyElements, it is the capacity reported for the parent indexes;
	 * otherwise it is n unchanged.
	 */
	protected int getDimension(ICobolVar var, int[] dim, int n)
	{
		if (omitEmptyElements && dim.length > 1 && var.isInDynamicTable())
		{
			int[] tmp = new int[dim.length - 1];
			System.arraycopy(dim, 0, tmp, 0, tmp.length);
			n = var.getDynamicCapacity(tmp, true);
		}
		return n;
	}
	
	/**
	 * With rtrim, text made only of spaces counts as empty.
	 */
	private boolean isEmpty0(String s) {
		if (rtrim) {
			s = s.trim();
		}
		return s.length() == 0;
	}
	
	/**
	 * True when var, or every item under it, is empty at dim. Leaf tables are checked along at
	 * most one missing level, from 1 to 2 or from 2 to 3 dimensions; any other mismatch counts as
	 * not empty.
	 */
	protected boolean isEmpty(ICobolVar var, int[] dim)
	{
		Enumeration chldrn = var.getChildren();
		if (! chldrn.hasMoreElements())
		{
			int[] varDim = var.getDimensions();
			if (varDim == null)
			{
				return isEmpty0(var.toString());
			}
			else if (dim == null)
			{
				// With no index, a leaf table counts as empty when its first dimension size is 0.
				return varDim[0] == 0;
			}
			else if (dim.length == varDim.length)
			{
				return isEmpty0(var.intIAt(dim).toString());
			}
			else if (dim.length == 1 && varDim.length == 2)
			{
				int i = dim[0];
				int [] testdim = new int[2];
				testdim[0] = i;
				int n = getDimension(var, testdim, varDim[1]);
				for (int j = 1; j <= n; j++)
				{
					testdim[1] = j;
					if (! isEmpty0(var.intIAt(testdim).toString()))
					{
						return false;
					}
				}
			}
			else if (dim.length == 2 && varDim.length == 3)
			{
				int i = dim[0];
				int j = dim[1];
				int [] testdim = new int[3];
				testdim[0] = i;
				testdim[1] = j;
				int n = getDimension(var, testdim, varDim[2]);
				for (int k = 1; k <= n; k++)
				{
					testdim[2] = k;
					if (! isEmpty0(var.intIAt(testdim).toString()))
					{
						return false;
					}
				}
			}
			else
			{
				return false;
			}
		}
		else 
		{
			while (chldrn.hasMoreElements())
			{
				ICobolVar child = (ICobolVar) chldrn.nextElement();
				if (! isEmpty(child, dim))
				{
					return false;
				}
			}
		}
		return true;
	}

	private void writeElement(ICobolVar var, int[] dim, boolean[] flags, int level, int nestedOccurs)
	throws SAXException
	{
		writeElement(var, dim, flags, level, nestedOccurs, new AttributesImpl());
	}
	
	private void writeElement(ICobolVar var, int[] dim, boolean[] flags, int level, int nestedOccurs, AttributesImpl atts)
	throws SAXException
	{
		writeElement0(var, dim, flags, level, nestedOccurs, atts);
		//if with a resolveRefs true
		//write elements which do reference an obj (otherwise they couldn't be simply written)
		//after first references.
		if (resolveRefs && level == 3) {
			while (!deferredElements.isEmpty()) {
				deferredElements.remove(0).write();
			}
		}
	}
	
	/**
	 * Flag slots are fixed: 0 raw, 1 base64Binary, 2 hexBinary, 3 boolean. The set and characters
	 * methods read them by these positions.
	 */
	private static boolean[] getFlags(IXMLAttributes xmlAttrs) {
		return new boolean[]{xmlAttrs.isRaw(),xmlAttrs.isBase64Binary(),xmlAttrs.isHexBinary(),xmlAttrs.isBoolean()};
	}

	/**
	 * A parent's flags carry over to its children; a child can add a flag but never clear one.
	 */
	private static boolean[] getFlags(boolean[] or, IXMLAttributes xmlAttrs) {
		return new boolean[]{or[0] || xmlAttrs.isRaw(),or[1] || xmlAttrs.isBase64Binary(),or[2] || xmlAttrs.isHexBinary(),or[3] || xmlAttrs.isBoolean()};
	}

	/**
	 * Writes one element: its attributes first, then either its own value or its children. The
	 * start tag is emitted only on the first output, so with omitEmptyElements an element with
	 * nothing to write produces no tags.
	 */
	private void writeElement0(ICobolVar var, int[] dim, boolean[] flags, int level, int nestedOccurs, AttributesImpl atts)
				throws SAXException
	{
		Enumeration chldrn = var.getChildren(); // variable sub elements: maybe attributes or subelements
		IXMLAttributes xml0 = var.getIXMLAttributes();	
		if(xml0 != null && !xml0.isCDATA())
		{
			if(xml0.isAttribute())
				return;
			
			String namespace = xml0.getNamespace();
			if (flags == null) {
				flags = getFlags(xml0);
			} else {
				flags = getFlags(flags, xml0);
			}
	
			boolean started = false;

			// Search for attributes
			chldrn = var.getChildren();
			while (chldrn.hasMoreElements()) 
			{
				ICobolVar child = (ICobolVar) chldrn.nextElement();
				IXMLAttributes xmlA;
				String attr = "";

				if((xmlA = child.getIXMLAttributes()) != null && xmlA.isAttribute()) 
				{
					// An attribute item with children takes its value from its last child.
					Enumeration nephews = child.getChildren(); // variable sub elements: maybe attributes or subelements
					while (nephews.hasMoreElements())
						child = (ICobolVar) nephews.nextElement();
					// An indexed value is taken only when the item has exactly as many dimensions
					// as dim; otherwise the item is read as a whole.
					if(dim != null && dim.length == child.getDimensions().length)
						child = child.intIAt(dim);
					
					attr = child.toString();

					if(attr.length() > 0) {
						String id = xmlA.getIdentifier();
						String ns = xmlA.getNamespace();
						// Prefixes declared on the root are recorded so that the SOAP envelope and
						// encoding checks below can resolve them.
						if (resolveRefs && level == 1 && id.startsWith("xmlns:")) {
							globalNamespaces.put(id.substring(6), attr);
						}
						if (ns.length() > 0 && ! ns.equals(namespace)) {
							if ("http://www.w3.org/XML/1998/namespace".equals(ns)) {
								atts.addAttribute(ns, id, "xml:" + id,"CDATA", attr);
							} else if ("http://www.w3.org/2000/xmlns/".equals(ns)) {
								atts.addAttribute(ns, id, "xmlns:" + id,"CDATA", attr);
							} else {
								// Each such attribute gets a new numbered prefix declared on the
								// same element; prefixCount is never reset, so the numbers keep
								// growing across writes.
								String prfx = "ns" + (++prefixCount);
								atts.addAttribute("","","xmlns:" + prfx,"CDATA",ns);
								atts.addAttribute(ns, id, prfx + ":" + id,"CDATA", attr);
							}
						} else {
							atts.addAttribute(ns, id, id,"CDATA", attr);
						}
					}
				}
			}
			
			// Reference mode stays on for writing only when the root is a prefixed "Envelope"
			// bound to the SOAP 1.1 envelope namespace; otherwise it is switched off for this and
			// later writes until readConfiguration runs again.
			if (resolveRefs && level == 1) {
				String id0 = xml0.getIdentifier();
				int idx;
				if (! (id0.endsWith("Envelope")
					&& (idx = id0.indexOf(':')) >= 0
					&& "http://schemas.xmlsoap.org/soap/envelope/".equals(globalNamespaces.get(id0.substring(0, idx)))
				)) {
					resolveRefs = false;
				}
			}

			// The prefixes collected by fillNsPrefixTable are declared once on the root, but not
			// for SOAP envelopes in reference mode.
			if (writeNsPrefixes != null && level == 1 && ! resolveRefs) {
				for (String ns : writeNsPrefixes.keySet()) {
					String pfx = writeNsPrefixes.get(ns);
					atts.addAttribute("", "", "xmlns:" + pfx, "CDATA", ns);
				}
			}
			
			// Any attribute forces the start tag, so an element with attributes is written even if
			// its content is empty.
			if (atts.getLength() > 0) {
				emitStartElement(xml0, namespace, atts);
				started = true;
			}
	
			// Search for subelements, if any
			chldrn = var.getChildren(); 	
			if(! chldrn.hasMoreElements()) // no extensive elements
			{
				IXMLAttributes xmlA = var.getIXMLAttributes();

				// An indexed write of an item without dimensions writes no value.
				if(dim == null || var.getDimensions() != null) {
					ICobolVar cv; 
					if(dim == null)
						cv = var;
					else
						cv = var.intIAt(dim);
				
					String attr = cv.toString();

					if(!omitEmptyElements || !isEmpty0(attr))
					{
						if(!started)
						{
							emitStartElement(xml0, namespace, atts);
							started = true;
						}
						characters(cv, xml0, namespace, attr, xmlA, flags);
					}
				}
			}
			else			// subelements found
				while (chldrn.hasMoreElements())
				{
					ICobolVar child = (ICobolVar) chldrn.nextElement();
					IXMLAttributes xmlA;

					if( // write if it is a cdata element
						((xmlA = child.getIXMLAttributes()) == null ||
							xmlA.isCDATA())
					    && // check if it matches the dimension
						(dim == null || child.getDimensions() != null))
					{
						ICobolVar cv;
						if(dim == null)
							cv = child;
						else
							cv = child.intIAt(dim);

						String attr = cv.toString();
					
						if (!omitEmptyElements ||
						    !isEmpty0(attr))
						{
							if(!started)
							{
								emitStartElement(xml0, namespace, atts);
								started = true;
							}
							characters(cv, xml0, namespace, attr, xmlA, flags);
						}
					}
					else if(xmlA != null && !xmlA.isCDATA() && !xmlA.isAttribute()) // subelements (not attributes)
					{
						
						String idA = xmlA.getIdentifier();
						int idx;
						// A nested OCCURS child named "...Array" with the SOAP encoding prefix is
						// written as an href reference here, and its contents are deferred.
						boolean nestedSoapArray = resolveRefs
								&& nestedOccurs > 0
								&& idA.endsWith("Array")
								&& (idx = idA.indexOf(':')) >= 0
								&& "http://schemas.xmlsoap.org/soap/encoding/".equals(globalNamespaces.get(idA.substring(0, idx)))
						;
						String href = null;
						
						boolean[] localFlags;
						if (flags == null) {
							localFlags = getFlags(xmlA);
						} else {
							localFlags = getFlags(flags, xmlA);
						}

						// first time started==false:
						// check omitEmptyElements and emit start element, 
						if(!started)
						{
							// The emptiness check runs before the first child, so the whole
							// element, attributes included, is skipped when nothing under it has a
							// value.
							if (omitEmptyElements 
							 && isEmpty(var, dim))
							{
								return;
							}
							if (nestedSoapArray) {
								href = "itemId" + ++prefixCount;
								atts.addAttribute("","","href","CDATA","#" + href);
							}
							emitStartElement(xml0, namespace, atts);
							started = true;
						}
						if (nestedSoapArray) {
							deferredElements.add(new DeferredElement(child, dim, localFlags, href));
						}
						else {
							scanElement(child, dim, localFlags, level + 1, nestedOccurs);
						}
					}
				}

			if(started)
			{
				emitEndElement(xml0, namespace);
			}
			
		}
	}

	/**
	 * With MTOM on, binary content is kept as a numbered attachment and replaced by an XOP Include
	 * element. The key counts existing entries, e.g. "attachment-3" when two are already stored.
	 */
	private void characters(ICobolVar cv, IXMLAttributes xml0, String namespace, String attr, IXMLAttributes xmlA, boolean[] flags) throws SAXException {
		if (mtomEnabled && flags != null && (flags[1] || flags[2])) {
			AttributesImpl a = new AttributesImpl();
			String key = "attachment-" + (mtomItems.size() + 1);
			mtomItems.put(key, cv);
			a.addAttribute("", "", "href", "CDATA", "cid:" + key);
			handler.startElement("http://www.w3.org/2004/08/xop/include", "Include", "Include", a);
			// This closes the Include element with the enclosing element's name and namespace; the
			// caller then closes the enclosing element as well.
			emitEndElement(xml0, namespace);
		} else {
			characters(attr, cv.getBytes(), xmlA, flags, cv instanceof INumericVar);
		}
	}

	/**
	 * Two hex digits make one byte, either case; any other character counts as 0. An odd-length
	 * string fails on the last character, which has no partner.
	 */
	private static byte[] hex2byte(String s) {
		byte[] bytes = new byte[s.length() / 2];
		char[] chars = s.toCharArray();
		for (int i = 0, j = 0; i < chars.length; i += 2, j++) {
			byte b = 0;
			char c = chars[i];
			switch (c) {
				case '0': case '1': case '2': case '3' : case '4': case '5': case '6': case '7': case '8': case '9':
					b = (byte) (c - '0');
					break;
				case 'a': case 'b': case 'c': case 'd': case 'e': case 'f': 
					b = (byte) (c - 'a' + 10);
					break;
				case 'A': case 'B': case 'C': case 'D': case 'E': case 'F': 
					b = (byte) (c - 'A' + 10);
					break;
			}
			c = chars[i + 1];
			switch (c) {
				case '0': case '1': case '2': case '3' : case '4': case '5': case '6': case '7': case '8': case '9':
					b = (byte) ((b<<4) | (c - '0'));
					break;
				case 'a': case 'b': case 'c': case 'd': case 'e': case 'f': 
					b = (byte) ((b<<4) | (c - 'a' + 10));
					break;
				case 'A': case 'B': case 'C': case 'D': case 'E': case 'F': 
					b = (byte) ((b<<4) | (c - 'A' + 10));
					break;
			}
			bytes[j] = b;
		}
		return bytes;
	}

	/**
	 * Writes uppercase hex, two digits per byte; len is an end position, not a count, so the loop
	 * stops before b[len].
	 */
	static String byte2hex(byte[] b, int offs, int len)
	{
		StringBuffer result = new StringBuffer();
		for (int i = offs; i < len; i++)
		{
			int c =(b[i] & 0xf0)>>>4;
			switch (c)
			{
				case 0 : case 1 : case 2 : case 3 : case 4 : case 5 : case 6 : case 7 : case 8 : case 9 :
						result.append(c);
						break;
				case 10 : case 11 : case 12 : case 13 : case 14 : case 15 :
						result.append( (char)(c+'A' - 10) );
						break;
			}
			c = b[i]&0xf;
			switch (c)
			{
				case 0 : case 1 : case 2 : case 3 : case 4 : case 5 : case 6 : case 7 : case 8 : case 9 :
						result.append(c);
						break;
				case 10 : case 11 : case 12 : case 13 : case 14 : case 15 :
						result.append( (char)(c+'A' - 10) );
						break;
			}
		}
		return result.toString();
	}
	
	private void emitStartElement(IXMLAttributes xml0, String namespace, AttributesImpl atts) throws SAXException {
		String id = xml0.getIdentifier();
		String qId;
		if (writeNsPrefixes != null) {
			if (namespace != null && namespace.length() > 0) {
				// With qualified names the prefix is written in the qName and the URI is passed as
				// empty; the prefixes are declared on the root.
				qId = writeNsPrefixes.get(namespace) + ":" + id;
				namespace = "";
			} else {
				qId = id;
			}
		}
		else {
			qId = id;
			// An item with an explicit empty namespace writes xmlns="" so it does not inherit a
			// default namespace from its parent.
			if (xml0.hasExplicitNs() && "".equals(namespace)) {
				atts.addAttribute(namespace, id, "xmlns", "CDATA", "");
			}
		}
		handler.startElement(namespace, id, qId, atts);
	}

	private void emitEndElement(IXMLAttributes xml0, String namespace) throws SAXException {
		String id = xml0.getIdentifier();
		String qId;
		if (writeNsPrefixes != null)  {
			if (namespace != null && namespace.length() > 0) {
				qId = writeNsPrefixes.get(namespace) + ":" + id;
				namespace = "";
			} else {
				qId = id;
			}
		}
		else {
			qId = id;
		}
		handler.endElement(namespace, id, qId);
	}

	/**
	 * Writes the value according to the flags, checked in slot order. With rtrim, binary values
	 * lose their trailing space bytes, e.g. 5 bytes ending in two spaces encode as 3; text loses
	 * its trailing blanks.
	 */
	private void characters(String attr, byte[] b, IXMLAttributes xmlA, boolean[] flags, boolean isNumeric)
	throws SAXException
	{
		int len = 0;
		boolean raw = flags != null && flags[0];
		boolean base64Binary = flags != null && flags[1];
		boolean hexBinary = flags != null && flags[2];
		boolean isBoolean = flags != null && flags[3];
		if(rtrim) {
			if (base64Binary || hexBinary) {
				len = b.length;
				for (int i = b.length - 1; i >= 0 && b[i] == 0x20; i--) {
					len--;
				}
			} else {
				attr = Factory.rtrim(attr);
			}
		} else if (base64Binary || hexBinary) {
			len = b.length;
		}

		if(raw) {
			// These processing instructions make the serializer write the raw text without
			// escaping.
			handler.processingInstruction("javax.xml.transform.disable-output-escaping", null);
			handler.characters(attr.toCharArray(),0,attr.length());
			handler.processingInstruction("javax.xml.transform.enable-output-escaping", null);
		} else if (base64Binary) {
			attr = new String(Base64.encode(b, 0, len));
			handler.characters(attr.toCharArray(), 0, attr.length());
		} else if (hexBinary) {
			attr = byte2hex(b, 0, len);
			handler.characters(attr.toCharArray(), 0, attr.length());
		} else if (isBoolean) {
			if (isNumeric)
			{
				try
				{
					// Numeric booleans: any nonzero integer is "true"; text that does not parse as
					// an integer is "false".
					int i = Integer.parseInt(attr);
					attr = i != 0 ? "true" : "false";
				}
				catch (NumberFormatException ex)
				{
					attr = "false";
				}
			}
			else
			{
				attr = ""+Boolean.parseBoolean(attr.trim());
			}
			handler.characters(attr.toCharArray(), 0, attr.length());
		} else if(xmlA != null && xmlA.isCDATA()) {
			handler.startCDATA();
			handler.characters(attr.toCharArray(),0,attr.length());
			handler.endCDATA();
		} else {
			handler.characters(attr.toCharArray(),0,attr.length());
		}
	}
	
	public Map<String, ICobolVar> getMtomItems() {
		return mtomItems;
	}

	public void setMtomItems(Map<String, ICobolVar> map) {
		mtomItems = map;
	}

}
