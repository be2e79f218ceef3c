package com.veltera.interfaces.debugger;

import java.io.Serializable;

/**
 * A data item shown as a tree of its subordinate items.
 * Implemented by com.veltera.debugger.tree.Tree.
 */
public interface ITree extends Serializable {
}
