/*
 * Runs COBOL threads and carries messages between them. A child monitor owns an IsThread that runs
 * launch(). When launch ends, run removes the monitor from the factory, frees its id, wakes
 * waiters and runs registered finalizers. Messages travel through a per-environment list of
 * queues, one per sender id and receiver pair, and each queue also serves as the lock that send
 * notifies and receive or waitEnd waits on. When an accept stack is attached, send also pushes an
 * arrival record. Without one it only counts sends, and setCas replays that count later.
 */
package com.veltera.rts;

import com.veltera.gui.server.CobolAcceptStack;
import com.veltera.gui.server.CobolRecordAccept;
import com.veltera.gui.server.DisplayWindow;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public abstract class Monitor implements Runnable, Handle {

	/**
	 * The monitor's own IsThread for child monitors; the calling thread for the no-argument
	 * constructor.
	 */
	private Thread  thread;
	private boolean ended;

	private int id;
	/**
	 * cas receives message-arrival records pushed by send; casdestroy receives the termination
	 * record pushed by stopThread and finalize.
	 */
	private CobolAcceptStack cas;
	private CobolAcceptStack casdestroy;
	private Monitor parent;
	/**
	 * Last peer sent to or received from; a new child sets it on the parent to itself and on
	 * itself to the parent.
	 */
	private Monitor lastMonitor;
	private volatile boolean stopped;
	public  Object  CGEObject;

	private Vector objToFinalize;

	//Classe di supporto contenente la lista dei messaggi, una per ambiente VelteraSystem.
    private static class PseudoStaticData {
        private LinkedList messageList = new LinkedList();
        private static PseudoStaticData get(){
            PseudoStaticData result = (PseudoStaticData)VelteraSystem.get(PseudoStaticData.class);
            if (result == null){
                VelteraSystem.set(PseudoStaticData.class,result=new PseudoStaticData());
            }
            return result;
        }
    }
    // Coda dei messaggi inviati da un monitor mittente a un monitor destinatario.
	private static class Message {
        private int  from;
        private int  sendafter;
        private Monitor to;
        private LinkedList mesg = new LinkedList();
        Message(int from,Monitor to){
            this.from = from;
            this.to = to;
        }

        boolean is(int from,Monitor to){
            return from == this.from && to == this.to;
        }
        boolean isFrom(int from){
            return from == this.from;
        }
        int getSendAfter(){
            return sendafter;
        }
        void incrsendafter(){
            sendafter++;
        }
        void resetsendafter(){
            sendafter = 0;
        }
        Monitor getTo(){
            return to;
        }
        int getFrom(){
            return from;
        }
        boolean isTo(Monitor to){
            return to == this.to;
        }
        public String toString(){
            return "from=" + from + ",to=" + to + ",size=" + mesg.size() + ",hash=" + hashCode();
        }

    }


	//Restituisce il messaggio all'interno della lista, creandolo se manca
	static Message getMessage(int from,Monitor to){
        LinkedList msgList = PseudoStaticData.get().messageList;
		synchronized (msgList) {
            for (Iterator iterator=msgList.iterator(); iterator.hasNext();) {
				Message result = (Message)iterator.next();
                if (result.is(from, to)){
                    return result;
                }
			}
			Message newMessage;
            msgList.addLast(newMessage=new Message(from,to));
			return newMessage;
		}
	}

	// Recupera un qualunque messaggio inviato
	private static int getAnyMessage(Monitor to, ICobolVar msg,int[] handles) {
		int result = -1;
        LinkedList msgList = PseudoStaticData.get().messageList;
        synchronized (msgList) {
        	for (Iterator iterator=msgList.iterator(); iterator.hasNext();) {
				Message mm = (Message)iterator.next();
				synchronized (mm) {
					if (mm.to == to && mm.mesg.size() > 0) {
						ICobolVar cv = (ICobolVar)mm.mesg.removeFirst();
						cv.moveTo(msg);
						handles[0] = mm.from;
						result = cv.length();
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Queues sent by the ended monitor are notified so a waiting receiver can see it has ended;
	 * queues addressed to it are dropped because nothing will read them.
	 */
	static void notifyEnd(Monitor mon) {
        LinkedList msgList = PseudoStaticData.get().messageList;
		synchronized (msgList) {
			for (Iterator iterator=msgList.iterator(); iterator.hasNext();) {
                Message msg = (Message)iterator.next();
				if (msg.from == mon.id) {
					synchronized (msg) {
						msg.notify(); // Il monitor non esiste più
					}
				} else if (msg.to == mon) {
					iterator.remove(); // Non lo sveglio nemmeno perché tanto non riceve più.
				}
			}
		}
	}	

	public Monitor(NumericVar handle, Monitor parent) {
		this((INumericVar)handle, parent);
	}

	/**
	 * The parent is dereferenced, so it must be non-null. The creating IsThread's id, or 0
	 * otherwise, is handed to the new thread, and the new id is also written into handle.
	 */
	public Monitor(INumericVar handle, Monitor parent) {
        Thread currentThread = Thread.currentThread();
		int tid = (currentThread instanceof IsThread) ? ((IsThread)currentThread).id : 0;		
		id = UserHandles.ssetId(this);

		if (handle != null) {
			handle.set(id);
		}
		thread =  new IsThread(this, tid);
		ThreadName.setName(thread, this);
		Factory.addMonitor(this,thread);
		VelteraSystem.duplicateEnv(thread);
		this.parent = parent;
		this.parent.lastMonitor = this;
		lastMonitor = this.parent;
	}

	/**
	 * Wraps the current thread without parent or registration, so getMainMonitor returns this
	 * monitor.
	 */
	public Monitor() {
		id = UserHandles.ssetId(this);
		thread = Thread.currentThread();
	}
	
	public abstract void launch();

	public void start() { // Avvia il thread, che esegue run()
		thread.start();
	}

	public void run() {
		try {
			launch();
		} catch (StopRunException exc) {
			// Monitor fermato.
		} catch (ThreadDeath ex2) {
		} catch (Throwable ex) {
			ErrorBox.show(ex);
		} finally {
            // ended is set before notifyEnd, so receivers woken by it take the "sender ended"
            // branch instead of waiting again.
            ended = true;
            Factory.removeMonitor(this, thread);
            UserHandles.free(id); // Libera l'id
            notifyEnd(this);
            VelteraSystem.destroyEnv(thread);
			finalize();
		}
	}

    /** Richiede l'interruzione del thread del monitor.
     */
	public void stopThread() { 
		stopped = true; // viene controllato in yield
		if (casdestroy != null) {
			casdestroy.push(new CobolRecordAccept(25, 91, 0, (DisplayWindow) null, (short) 0, id, true, true));
		}
	}

	// Genera l'interruzione se il thread è stato fermato
	public void yield() {
		if (thread != null) {
			Thread.yield();
		}
		if (stopped || thread != null && thread.isInterrupted()) {
			throw new StoppedThreadException();
		}
	}

	/**
	 * Runs registered MonitorFinalize objects in reverse registration order, ignoring their
	 * failures; later calls find the fields cleared and do nothing but the parent unlink.
	 */
	public synchronized void finalize() {
		if (objToFinalize != null) {
			for (int i=objToFinalize.size() - 1; i >= 0; i--) {
				try {
					((MonitorFinalize)objToFinalize.elementAt(i)).monitorFinalize();
				} catch (Throwable t) {
				}
			}
		}
		objToFinalize = null;
		if (casdestroy != null) {
			casdestroy.push(new CobolRecordAccept(25, 91, 0, (DisplayWindow) null, (short) 0, id, true, true));
		}
		casdestroy = null;
		if (parent != null) {
			if (parent.lastMonitor == this) {
				parent.lastMonitor = null;
			}
		}
		lastMonitor = null;
	}

	public Thread getThread() {
		return thread;
	}

	public Monitor getMainMonitor() {
		if (parent == null) 
			return this;
		return parent.getMainMonitor();
	}

	public Monitor getLastMonitor() {
		return lastMonitor;
	}

	public int getId() {
		return id;
	}

	/**
	 * Replays the sends counted while no stack was attached: if three sends to currto are still
	 * queued with a count of 3, three arrival records are pushed and the count resets to 0.
	 */
	public void setCas(CobolAcceptStack cas, Monitor currto) {
		this.cas = cas;
		Message m = null;
		int n = 0;
		if (cas!=null) {
            LinkedList msgList = PseudoStaticData.get().messageList;
			synchronized (msgList) {
				for (Iterator iterator =msgList.iterator(); iterator.hasNext();) {
					m = (Message)iterator.next();
					synchronized (m) {
						if (m.mesg.size() > 0 && // c'è un messaggio
							m.isTo(currto) && // che deve essere mandato a currTo
							m.isFrom(id) &&  // che deve essere mandato da me
							(n = m.getSendAfter()) > 0) {
							for (; n > 0 ; n--) {
								cas.push(new CobolRecordAccept(4, 95, 0, (DisplayWindow) null, (short) 0, m.getTo().getId(), true, true));
							}
							m.resetsendafter();
						}
					}
				}
			}
		}		
	}

	public void setCasdestroy(CobolAcceptStack casdestroy) {
		this.casdestroy = casdestroy;
	}

	public CobolAcceptStack getCasdestroy() {
		return casdestroy;
	}

	//True se il thread t è quello di questo monitor
	public boolean isThread(Thread t) {
		return t.equals(thread);
	}

	public String toString() {
		return "id=" + id + ",[" + thread.toString() + "]";
	}

	public void send(Monitor to, CobolVar msg) {
		send(to,(ICobolVar)msg);
	}

	public void send(Monitor to, ICobolVar msg) {
		lastMonitor = to;
		Message m = getMessage(id,to);
		synchronized (m) {
			// A copy is queued, so later changes to the caller's variable do not alter the
			// message.
			m.mesg.addLast(msg.intICopy());
			if (cas != null) {
				cas.push(new CobolRecordAccept(4, 95, 0, (DisplayWindow) null, (short) 0, to.id, true, true));
			} else {
				m.incrsendafter();
			}
			// notify wakes one thread waiting on this queue, either in receive or in waitEnd.
			m.notify(); // sveglia un'eventuale receive in attesa
		}
	}
	
	public int receiveAll(CobolVar msg, NumericVar handle) {
		return receiveAll((ICobolVar)msg,(INumericVar)handle);
	}
	
	/**
	 * Never waits: an empty inbox raises ThreadException 99, and handle receives the sender id.
	 */
	public int receiveAll(ICobolVar msg, INumericVar handle) {
		int[] handles=new int[1];
		int sz = getAnyMessage(this, msg,handles);
		if (sz < 0) {
			throw new ThreadException (99); //Nessun messaggio disponibile
		}
		if (handle != null) {
			handle.set(handles[0]);
		}
		return sz;
	}

	public int receive(int from, CobolVar msg, long timeout) throws ThreadException { 
		return receive(from,(ICobolVar)msg,timeout);
	}

	/**
	 * A timeout of 0 fails at once with 99, a positive value waits that many milliseconds, and a
	 * negative one waits until notified. An empty queue after the wait gives 99 while the sender
	 * still runs, or -1 once it has ended or is unknown.
	 */
	public int receive(int from, ICobolVar msg, long timeout) throws ThreadException { // RECEIVE MSG WITH TIME-OUT
		Monitor fromMon = Factory.getMonitorById(from);
		lastMonitor = fromMon;
		int result = 0;
		Message m = getMessage(from, this);
		synchronized (m) {
			//Nessun messaggio in coda
			if (m.mesg.size() == 0) {
				if (fromMon == null || fromMon.ended) {
					throw new ThreadException (10); 	//Process non in esecuzione
				}
				if (timeout == 0) {																
					throw new ThreadException (99); //Nessun messaggio disponibile
				}
				try {
					if (timeout > 0) {
						m.wait(timeout);
					} else {
						m.wait(); // Si mette in attesa fino a notify da send 
					}
				} catch (InterruptedException e) {
					throw new StoppedThreadException();
				}
			}
			if (m.mesg.size() == 0) {
				if (fromMon != null && !fromMon.ended) {
					throw new ThreadException (99); //Nessun messaggio disponibile
				} else {
					throw new ThreadException (-1);
				}
			}
			ICobolVar cv = (ICobolVar)m.mesg.removeFirst();
			//Copia il messaggio nella variabile di destinazione
			cv.moveTo(msg);
			result = cv.length();
		}
		return result;
	}

	/**
	 * Waits like receive but leaves the message queued and returns its length; wakeup by notifyEnd
	 * with an empty queue returns 0.
	 */
	public int waitEnd(int from, long timeout) {
		Monitor fromMon = Factory.getMonitorById(from);
		int result = 0;
		Message m = getMessage(from, this);
		synchronized (m) {
			if (m.mesg.size() == 0) {
				if (fromMon == null || fromMon.ended) {
					throw new ThreadException (10); 	//Process non in esecuzione
				}
				if (timeout == 0) {
					throw new ThreadException (99); //Nessun messaggio disponibile
				}
				try {
					if (timeout > 0) {
						m.wait(timeout);
						// fromMon is non-null here because a null sender already threw code 10
						// above.
						if (m.mesg.size() == 0 && !fromMon.ended) { 
							throw new ThreadException (99);
						}
					} else {
						m.wait(); // Si mette in attesa fino a notify da send o dalla fine del monitor
					}
				} catch (InterruptedException e) {
					throw new StoppedThreadException();
				}
			}
			if (m.mesg.size() > 0) {
				ICobolVar cv = (ICobolVar)m.mesg.getFirst();
				result = cv.length();
			}
		}
		return result;
	}

	public void setPriority(int newPriority) {
		thread.setPriority(newPriority);
	}

	public int type() {
		return 4;
	}

	/**
	 * Finalizers are created on first use and run by finalize in reverse order of addition.
	 */
	public void addObjToFinalize(MonitorFinalize mf) {
		if (objToFinalize == null) {
			objToFinalize = new Vector();
		}
		objToFinalize.addElement(mf);
	}

}
