/*
 * Stands in for IT.picosoft.isam.DictInfo64 of the outside ISAM library that
 * com.veltera.io.DynamicJIsam uses and that no registry serves. Own code, written from that caller.
 */
package IT.picosoft.isam;

/**
 * Describes a file: number of keys, record size and number of records.
 */
public class DictInfo64 {
	public short di_nkeys;
	public int di_recsize64;
	public long di_nrecords64;
}
