package com.veltera.interfaces.debugger;

import java.io.Serializable;

/**
 * A parsed debugger expression.
 * Implemented by com.veltera.debugger.Expression.
 */
public interface IExpression extends Serializable {
}
