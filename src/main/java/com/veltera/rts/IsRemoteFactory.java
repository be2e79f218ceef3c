package com.veltera.rts;

import com.veltera.gui.ServerCall;

/**
 * Makes the remote programs and static methods reached through a server connection.
 */
public interface IsRemoteFactory {

	/**
	 * The static method methodName of className, with the given signature, run on the server with
	 * parameters.
	 */
	IsRemoteMethod getIsRemoteMethod(ServerCall serverCall, String className, String methodName,
			String signature, Object[] parameters);

	IsRemote getIsRemote(ServerCall serverCall, String name, boolean isCp);
}
