package com.veltera.interfaces.debugger;

import java.io.Serializable;

/**
 * A parsed variable reference: name, qualifiers, subscripts and reference modification.
 * Implemented by com.veltera.debugger.VarName.
 */
public interface IVarNameExtension extends Serializable {
}
