/*
 * Tracks a single monitored value, which is one of four kinds chosen by constructor: an unresolved
 * VarName, a resolved debugger field, a property of a handle, or an environment property. refresh
 * recomputes the current text, compares it with the stored text to detect a change, and keeps the
 * new text as the baseline. shouldNotifyChange adds the enabled flag and the optional condition on
 * top of that result. getDebugCommand and getDebugDelCommand rebuild the monitor and unmonitor
 * command text for the watch, and compareTo orders watches by environment property, full name,
 * class name and then property name.
 */
package com.veltera.debugger;

import com.veltera.interfaces.debugger.IWatch;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;

/**
 * One instance of this class maintains information about one of the
 * watches installed via the monitor command
 */
public class Watch implements IWatch {
    private static final long serialVersionUID = 19L;
    /**
     * The last value seen, as text; each refresh compares against it, and it is replaced only when
     * a change is found.
     */
    private String varToString;
    private String fullName;
    /**
     * The runtime references here and in handleVar are transient, so a deserialized watch holds
     * only its names and text.
     */
    private transient Debugger.VelteraField field;
    private transient INumericVar handleVar;
    private Condition cond;
    private String className;

    private transient VarName varname;
    private String propName;    
    private boolean activated;
    private boolean enabled = true;
    private boolean hexadecimal;
    private String envProperty;
    /**
     * Last truth value of a level-88 field; for such fields a change is detected on this flag
     * rather than on the text.
     */
    private boolean _88val;
    
    
    /**
     * The variable name plus its index text, shown by toString in place of fullName when the field
     * carries indexes.
     */
    private String fullNameIdx;

    /**
     * An unresolved watch starts inactive, so refresh returns false until setActive(true).
     */
    public Watch(VarName v,Condition cond,String className,String propName,boolean hex,boolean enabled) {
        varname = v;
        this.fullName = v.getFullName();
        this.cond = cond;
        this.className=className;
        this.activated = false;
        this.propName=propName;
        this.hexadecimal=hex;
        this.enabled = enabled;
        this.fullNameIdx = null;
    }
    
    /**
     * The condition is kept only when the field's variable is an ICobolVar or Level88, and the
     * initial text is hex when requested for an ICobolVar.
     */
    public Watch(Debugger.VelteraField f,String fullName,Condition cond,String className, boolean hex, boolean enabled) { 
        field = f;                
        this.fullName = fullName;        
        this.className=className;
        if (field.getVar() instanceof ICobolVar || field.getVar() instanceof Level88){
            this.cond = cond;
        } 
        if (field.getVar() instanceof Level88){
        	_88val = ((Level88)field.getVar()).getValue();
        }                
        activated =true;
        this.hexadecimal=hex;
        if (hex && (field.getVar() instanceof ICobolVar)){
            varToString = DebugUtilities.toHexString((ICobolVar)field.getVar());
        } else {
            varToString = field.getVar().toString();
        }
        this.enabled = enabled;
        if (field != null && field.indexesToString() != null && field.getVar() != null && field.getVar() instanceof ICobolVar){
            fullNameIdx = ((ICobolVar)field.getVar()).getName() + field.indexesToString();
        }
    }
    
    /**
     * The caller supplies the property's current text as the baseline for the first refresh.
     */
    public Watch(INumericVar handleVar,String fullName,Condition c,String cls,String propName,String currValue,boolean hex,boolean enabled){        
        this.handleVar=handleVar;
        this.propName=propName;
        this.varToString=currValue;
        this.fullName=fullName;                
        this.className=cls;
        this.cond = c;
        this.activated=true;
        this.hexadecimal=hex;
        this.enabled=enabled;
        
    }

    public Watch(String envproperty,String currValue,Condition cond,boolean enabled){        
        this.envProperty=envproperty;
        this.cond = cond;        
        this.varToString=currValue;
        this.activated=true;
        this.enabled=enabled;
    }
    
    public void setActive(boolean a){
    	// Environment watches stay active whatever value is passed.
    	if (envProperty != null) a = true;
    	activated = a;
    }
    
    public boolean isActive(){
       	return activated;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public boolean isHexadecimal(){
        return hexadecimal;
    }
    
    public String getEnvProperty(){
        return envProperty;
    }
    
    public VarName getVarName() {
        return varname;
    }            
    
    /**
     * refresh runs before enabled is checked, so a disabled watch still updates its baseline and
     * does not report that change once it is re-enabled; the condition is tested on the field's
     * variable, or otherwise on the new text turned into a literal.
     */
    public boolean shouldNotifyChange(Debugger dbg) {
        boolean result=refresh(dbg) && enabled;
        if (result && cond!=null){
            if (field != null){
                result&=cond.evaluate(field.getVar());
            } else {
                result&= cond.evaluate(dbg.getHelper().getStrLiteral(varToString));
            }
        }        
        return result;
    }

    protected boolean refresh(Debugger dbg){
    	if (!activated) return false;
        boolean result;
        String newValue;
        
        // For a level-88 field the truth value decides the result, e.g. stored false and now true
        // gives a change and stores true; the text is refreshed from field.toString().
        if (field != null && field.getType() == Level88.class){
        	boolean b = ((Level88)field.refresh(dbg)).getValue();
        	result = (b != _88val);
        	_88val = b;
        	newValue = field.toString();
        } else {        
	        if (handleVar != null){        
	            newValue = DebugUtilities.inquireProp(handleVar, propName, dbg.getCurrClass());        
	        } else if (envProperty != null){        
	            newValue = dbg.getHelper().acceptFromEnv(envProperty);        
	        } else {        	
	            Object v = field.refresh(dbg);
	            if (v!=null){
	                // Hex text is produced only when the field's declared type is an ICobolVar.
	                if (hexadecimal && ICobolVar.class.isAssignableFrom(field.getType())){
	                    newValue = DebugUtilities.toHexString((ICobolVar)v);
	                } else {
	                    newValue = v.toString();
	                }
	            } else {
	                // A null refreshed value becomes the NULL_OBJECT text, so the comparison below
	                // always has a String.
	                newValue = Debugger.NULL_OBJECT.toString();                
	            }
	        }
	        result = !newValue.equals(varToString);
        }
        if (result) varToString = newValue;
        return result;
    }

    protected Debugger.VelteraField getVelteraField(){
        return field;
    }
    
    public String getPropName() {
        return propName;
    }
    
    public String getFullName(){
        return fullName;
    }
    
    public String getClassname(){
        return className;
    }
    
    public Condition getCondition(){
    	return cond;
    }
    
    /**
     * E.g. an enabled hex watch on WS-A in class PROG with no condition gives "monitor -c PROG -x
     * WS-A".
     */
    public String getDebugCommand(){
        StringBuffer result = new StringBuffer("monitor"); //$NON-NLS-1$
        if (!enabled) result.append(" -d "); //$NON-NLS-1$
        if (envProperty != null){
            result.append(" -env "+envProperty); //$NON-NLS-1$
        } else {            
            result.append(" -c "+className); //$NON-NLS-1$
            if (hexadecimal) result.append(" -x "); //$NON-NLS-1$
            result.append(" "+fullName); //$NON-NLS-1$
            if (propName != null) result.append(" property "+propName); //$NON-NLS-1$
        }
        if (cond!=null) result.append(" when "+cond.toString()); //$NON-NLS-1$
        return result.toString();
    }            
    
    /**
     * Identifies the watch the same way but leaves out -d, -x and the condition.
     */
    public String getDebugDelCommand(){
        StringBuffer result = new StringBuffer("unmonitor"); //$NON-NLS-1$
        if (envProperty != null){
            result.append(" -env "+envProperty); //$NON-NLS-1$
        } else {            
            result.append(" -c "+className); //$NON-NLS-1$
            result.append(" "+fullName); //$NON-NLS-1$
            if (propName != null) result.append(" property "+propName); //$NON-NLS-1$
        } 
        return result.toString();        
    }
    
    public String getValue(){return varToString;}
    
    public void setValue(String val) {
        varToString = val;
    }
    
    /**
     * E.g. "WS-A [PROG] = 12", or "veltera.X = ..." for an environment property; an inactive watch
     * shows "<null>" as its value.
     */
    public String toString(){
        StringBuffer result = new StringBuffer();
        if (envProperty!=null){            
            result.append("veltera."+envProperty); //$NON-NLS-1$
        } else {
            result.append(fullNameIdx != null ? fullNameIdx : fullName);        
            if (className!=null){
                result.append(" ["); //$NON-NLS-1$
                result.append(className);
                result.append("]");     //$NON-NLS-1$
            }
            if (propName!=null){
                result.append("::"+propName); //$NON-NLS-1$
            }
        }
        result.append(" = "); //$NON-NLS-1$
        if (activated)
        	result.append(varToString);
        else 
        	result.append("<null>");
        return result.toString();
    }
    

    
    /**
     * A null sorts against a non-null value by nullVal: nullVal is returned when only s2 is null,
     * and -nullVal when only s1 is null.
     */
    private int compare(String s1, String s2,int nullVal) {
        int result;
        if (s1 != null) {
            if (s2 != null) {
                result = s1.compareTo(s2);
            } else {
                result = nullVal;
            }
        } else {
            if (s2 != null) {
                result = -nullVal;
            } else {
                result = 0;
            }
        }
        return result;
    }    
    
    /**
     * With nullVal -1, watches on an environment property sort before the others, while a missing
     * name, class or property sorts first; a non-Watch argument throws ClassCastException.
     */
    public int compareTo(Object o) throws ClassCastException {
        int result;
        Watch w = (Watch)o;
        //Envprop defined -> alphabetical order
        if ((result=compare(envProperty,w.envProperty,-1))!=0) return result;
        //Fullnames defined -> alphabetical order
        if ((result=compare(fullName,w.fullName,1))!=0) return result;
        //Classname defined -> alphabetical order
        if ((result=compare(className,w.className,1))!=0) return result;
        //Property defined -> alphabetical order
        if ((result=compare(propName,w.propName,1))!=0) return result;
        //The two objects are "equal" (I don't care what's the order)
        return 0;
    }       
}
