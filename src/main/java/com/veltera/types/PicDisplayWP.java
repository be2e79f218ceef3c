package com.veltera.types;

/**
 * Numeric item of USAGE DISPLAY whose PICTURE has 'P' positions: pNum assumed digit positions
 * that are not stored scale the value, by 10^pNum (99PPP has pNum 3, VPP99 has pNum -2).
 */
public class PicDisplayWP extends PicDisplay {

	private static final long serialVersionUID = 123L;

	private int pNum;

	/**
	 * @param pNum the number of 'P' positions of the PICTURE.
	 */
	public PicDisplayWP(byte[] mem, int offs, int il, int dl, boolean s, int[] dimSize, int[] dim,
			String name, int dialect, boolean signSep, boolean signLead, boolean pComma, int pNum) {
		super(mem, offs, il, dl, s, dimSize, dim, name, dialect, signSep, signLead, pComma);
		// Only valScale uses pNum; the stored digits are laid out as in PicDisplay.
		this.pNum = pNum;
	}

	public PicDisplayWP(CobolVar par, int offs, int il, int dl, boolean s, int[] dimSize, int[] dim,
			String name, int dialect, boolean signSep, boolean signLead, boolean pComma, int pNum) {
		super(par, offs, il, dl, s, dimSize, dim, name, dialect, signSep, signLead, pComma);
		this.pNum = pNum;
	}

	int valScale() {
		// 99PPP with decLen 0 and pNum 3 gives -3, so a stored 12 means 12000; VPP99 with decLen 2
		// and pNum -2 gives 4, so 12 means 0.0012.
		return decLen - pNum;
	}
}
