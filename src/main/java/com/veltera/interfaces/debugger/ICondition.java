package com.veltera.interfaces.debugger;

import java.io.Serializable;

/**
 * A watch condition: a relation to a value, or always.
 * Implemented by com.veltera.debugger.Condition.
 */
public interface ICondition extends Serializable {
}
