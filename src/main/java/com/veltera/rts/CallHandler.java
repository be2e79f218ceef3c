package com.veltera.rts;

/**
 * Hook told of every CALL and CANCEL; named by the property veltera.call_cancel.hook and built
 * with its no-argument constructor. beforeCancel and beforeCancelAll can refuse with false.
 */
public interface CallHandler {

	void beforeCall(VelteraCall call, Object[] argv);

	void afterCall(VelteraCall call, Object[] argv);

	boolean beforeCancel(VelteraCall call);

	void afterCancel(VelteraCall call);

	boolean beforeCancelAll();

	void afterCancelAll();
}
