import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.PicX;

/**
 * A small program written the way compiled COBOL code calls the runtime:
 * 01 GREETING PIC X(20). MOVE "HELLO WORLD" TO GREETING. DISPLAY GREETING. STOP RUN.
 */
public class HELLO implements VelteraCall {
	private final byte[] mem = Factory.getMem(20);
	private final PicX greeting = Factory.getVarAlphanum(mem, 0, 20, false, null, null, null, "GREETING", false, false);

	public Object call(Object[] argv) {
		greeting.set("HELLO WORLD");
		Factory.displayUponSysOut(true, greeting.toString());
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
