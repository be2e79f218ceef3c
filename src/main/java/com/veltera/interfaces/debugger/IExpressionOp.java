package com.veltera.interfaces.debugger;

import java.io.Serializable;

/**
 * An operator of a parsed debugger expression.
 * Implemented by com.veltera.debugger.Expression.Op.
 */
public interface IExpressionOp extends Serializable {
}
