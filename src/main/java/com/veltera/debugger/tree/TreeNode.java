/*
 * Builds a tree of named values for display: addNode appends a child and sets its parent link, and
 * getDepth walks those links to decide indentation. toString renders every node below the root as
 * a "- name = value" line, indented two spaces per level beyond the first, then recurses into the
 * children in insertion order. The root itself prints no line, only its subtree.
 */
package com.veltera.debugger.tree;

import com.veltera.interfaces.debugger.ITreeNodeExtension;

import java.util.ArrayList;

public class TreeNode implements ITreeNodeExtension
{
	private static final long serialVersionUID = 19L;
	private static final String eol = System.getProperty("line.separator", "\n");
	
	private String varName;
	private String varValue;
	/**
	 * Offset and length are only stored and returned here; the two-argument constructor sets both
	 * to zero.
	 */
	private int varOffset;
	private int varLength;
	
	private ArrayList children;
	private TreeNode parent;

	public TreeNode(String name, String value) {
		this(name, value, 0, 0);
	}

	public TreeNode(String name, String value, int offset, int length) {
		super();
		varName = name;
		varValue = value;
		varOffset = offset;
		varLength = length;
		children = new ArrayList();
	}

	public int getChildCount() {
		return children.size();
	}

	public String getVarName() {
		return varName;
	}

	public String getVarValue() {
		return varValue;
	}

	public int getVarLength() {
		return varLength;
	}

	public int getVarOffset() {
		return varOffset;
	}

	public TreeNode[] getChildren() {
		TreeNode[] result = new TreeNode[children.size()];
		children.toArray(result);
		return result;
	}

	public void addNode(TreeNode n) {
		children.add(n);
		n.parent = this;
	}
	
	/**
	 * Depth is the number of parent links up to the root, so the root is 0, its child 1 and a
	 * grandchild 2.
	 */
	private int getDepth() {
		if (parent == null) 
			return 0;
		int depth = 0;
		TreeNode par = parent;
		while (par != null) {
			par = par.parent;
			depth++;
		}
		return depth;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		int depth = getDepth();
		if (depth > 0) {
			// Starting at 1 means depth-1 nodes get no indent and depth-2 nodes get two spaces.
			for (int i=1; i<depth; i++) {
				sb.append("  ");
			}
			sb.append("- " + varName);
			if (varValue != null) {
				sb.append(" = " + varValue);
			}
			sb.append(eol);
		}
		int childCount = getChildCount();
		for (int i=0; i<childCount; i++) {
			// Appending the child object calls its toString, so the whole subtree is rendered
			// depth first.
			sb.append(children.get(i));
		}
		return sb.toString();
	}
}
