/*
 * Stands in for IT.picosoft.isam.KeyPart of the outside ISAM library that
 * com.veltera.io.DynamicJIsam uses and that no registry serves. Own code, written from that caller.
 */
package IT.picosoft.isam;

/**
 * One part of a key: offset and length in the record, and type (0 = raw bytes).
 */
public class KeyPart {
	public short kp_start;
	public short kp_leng;
	public short kp_type;
}
