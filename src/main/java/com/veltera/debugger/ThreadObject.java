package com.veltera.debugger;

import com.veltera.interfaces.debugger.IThreadObject;

public class ThreadObject implements IThreadObject {
    private static final long serialVersionUID = 19L;

    private String name;
    private String description;
    private int id;
    private ParagraphObject[] parStack;
   
    /**
     * Counters for ids: velteRa threads count up from 1 and plain Java threads from 100001, so the
     * two ranges are kept apart while they stay below that gap. The factories are synchronized.
     */
    private static int nextThreadId = 1;
    private static int nextJavaThreadId = 100001;

    private transient Thread thread;
    
    private ThreadObject(Thread tr,int id){
        thread=tr;
        // With no thread given, the name comes from the thread creating the object.
        name = (tr!=null?tr.getName():Thread.currentThread().getName());
        this.id=id;
    }

    public String toString(){
        return name+ (description!=null ? ": "+description:"");
    }

    /**
     * Identity is the id alone, so equal objects can have different names or threads. hashCode is
     * not overridden to match.
     */
    public boolean equals(Object o){
        if (!(o instanceof ThreadObject)) return false;
        ThreadObject to = (ThreadObject)o;
        return to.id==this.id;
    }
    
    public int compareTo(Object o) {
        if (!(o instanceof ThreadObject)) {
            throw new ClassCastException();
        }
        ThreadObject to = (ThreadObject)o;
        // Subtracting ids cannot overflow while ids stay in these small positive ranges.
        return id-to.id;
    }

    public static synchronized ThreadObject getJavaThreadObject(Thread tr){
        return new ThreadObject(tr,nextJavaThreadId++);
    }
    
    public static synchronized ThreadObject getVelteraThreadObject(Thread tr) {
        return new ThreadObject(tr,nextThreadId++);
    }
    
    public String getName() {
        return name;
    }
    
    public void setDescription(String desc){
        description=desc;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setThread(){
        thread=Thread.currentThread();
        name = thread.getName(); 
    }
    
    /**
     * With no thread reference the thread is always treated as alive.
     */
    public boolean isAlive() {
        //Se non ho il riferimento allo thread lo considero sempre vivo
        //(forse non e' una cosa intelligentissima da fare).
        return thread==null || thread.isAlive();
    }
    
    public void setParStack(ParagraphObject[] ps){
        parStack=ps;
    }
    
    public ParagraphObject[] getParStack(){    	
    	return parStack;
    }
    
    public int getId() {
        return id;
    }
    
    public Thread getThread() {
        return thread;
    }
}
