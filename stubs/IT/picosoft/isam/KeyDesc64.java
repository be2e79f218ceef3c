/*
 * Stands in for IT.picosoft.isam.KeyDesc64 of the outside ISAM library that
 * com.veltera.io.DynamicJIsam uses and that no registry serves. Own code, written from that caller.
 */
package IT.picosoft.isam;

/**
 * Describes a key: flags (bit 1 = duplicates allowed), number of parts and up to 16 parts.
 */
public class KeyDesc64 {
	public short k_flags;
	public short k_nparts;
	public KeyPart[] k_part = new KeyPart[16];

	public KeyDesc64() {
		for (int i = 0; i < k_part.length; i++) {
			k_part[i] = new KeyPart();
		}
	}
}
