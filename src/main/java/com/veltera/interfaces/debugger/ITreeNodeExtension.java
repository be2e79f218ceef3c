package com.veltera.interfaces.debugger;

import java.io.Serializable;

/**
 * One data item of a tree, with its children.
 * Implemented by com.veltera.debugger.tree.TreeNode.
 */
public interface ITreeNodeExtension extends Serializable {
}
