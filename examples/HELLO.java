import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolNum;
import com.veltera.types.NumericVar;
import com.veltera.types.PicX;

/**
 * A small program written the way compiled COBOL code calls the runtime:
 * 01 GREETING PIC X(20). 01 TOTAL PIC S9(5)V99. MOVE "HELLO WORLD" TO GREETING.
 * DISPLAY GREETING. COMPUTE TOTAL = 12.34 * 3. DISPLAY TOTAL. STOP RUN.
 */
public class HELLO implements VelteraCall {
	private final byte[] mem = Factory.getMem(27);
	private final PicX greeting = Factory.getVarAlphanum(mem, 0, 20, false, null, null, null, "GREETING", false, false);
	private final NumericVar total = Factory.getVarDisplayMF(mem, 20, 7, false, null, null, null, "TOTAL", false, 7, 2, true, false, false);

	public Object call(Object[] argv) {
		greeting.set("HELLO WORLD");
		Factory.displayUponSysOut(true, greeting.toString());
		total.set(CobolNum.noo(1234, 2).multiply(CobolNum.noo(3, 0)), false, false);
		Factory.displayUponSysOut(true, total.toString());
		return null;
	}

	public void finalize() {
	}

	public static void main(String[] argv) {
		Factory.get().gArgs = argv;
		Factory.call("HELLO", new HELLO(), argv);
		Factory.stopRun();
	}
}
