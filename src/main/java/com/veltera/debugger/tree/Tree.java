/*
 * Pairs a root TreeNode with a hex display flag; its text form is simply the root's indented
 * rendering.
 */
package com.veltera.debugger.tree;

import com.veltera.interfaces.debugger.ITree;

public class Tree implements ITree {
	private static final long serialVersionUID = 19L;
	private TreeNode root;
	private boolean hex;
	
	public Tree(TreeNode root,boolean hex) {
		this.root = root;
		this.hex = hex;
	}

	public TreeNode getRoot() {
		return root;
	}

	public boolean isHex() {
		return hex;
	}
	
	public String toString() {
		return root.toString();
	}
}
