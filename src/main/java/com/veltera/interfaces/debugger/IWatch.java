package com.veltera.interfaces.debugger;

import java.io.Serializable;

/**
 * A monitor on a data item, a control property or an environment value.
 * Implemented by com.veltera.debugger.Watch.
 */
public interface IWatch extends Serializable {
}
