/*
 * Lists the loggers known to LogNodeManager in a paged admin view and changes log4j logger levels
 * through reflection, so log4j is only needed at run time. prepareList handles the reset parameter
 * and creates the empty listResult that list then fills. list and listPage both take their rows
 * from getOrderedLoggerList, which filters by nameSearch and levelSearch and sorts by name.
 * getPager turns page, rowPerPage and total into a PagerBean, while updateLog and newLog find a
 * Logger by name and set a Level read by field name.
 */
package it.norvitra.framework.web.action;

import com.opensymphony.xwork2.ActionContext;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.utils.PagerBean;
import it.norvitra.framework.util.log.LogNode;
import it.norvitra.framework.util.log.LogNodeManager;
import it.norvitra.framework.web.annotation.QwScope;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LoggerManagerAction extends QuixActionSupport
{
	private static final long serialVersionUID = 1L;

	private static Log log = LogFactory.getLog(LoggerManagerAction.class);

	@Resource(name = "frmk_configuration")
	protected Configuration configuration;
	
	@QwScope
	private List<LogNode> listResult;
	@QwScope	
	private int rowPerPage = 10;
	@QwScope
	private int page = 1;
	@QwScope
	private int total = 0;
	
    /**
     * The exact value "root" makes updateLog use log4j's root logger instead of a named one.
     */
    private String loggerName;
    /**
     * Name of a public static field of org.apache.log4j.Level, such as "DEBUG", resolved by
     * getLevelLog.
     */
    private String level;
	
	@QwScope
	private String levelSearch = "";		
	@QwScope
	private String nameSearch = "";	
	
	public void prepareList(){
		
		// Only reset=true, matched case-sensitively, clears both filters and goes back to page 1;
		// rowPerPage is kept.
		String []  reset = (String[]) ActionContext.getContext().getParameters().get("reset");
		
		if( reset!=null && reset.length>0 && reset[0].equals("true") ){
			if( log.isInfoEnabled() ){
				log.info( "Reset the Logger model" );
			}
			nameSearch = "";
			levelSearch = "";
			page = 1;				
		}
		
		// list only appends to this list, so it must exist and be empty before list runs.
		listResult = new ArrayList<LogNode>();    		
		
	}
	
	public void prepareListPage(){		
		prepareList();
	}	
	
	/**
	 * Keeps nodes whose logger name contains nameSearch ignoring case and drops the rest from the
	 * given list in place; removing through the iterator avoids a ConcurrentModificationException.
	 */
	public void searchListName(List<LogNode> list) {			
		Iterator<LogNode> iterator = list.iterator();	    	
		while( iterator.hasNext() ){
			LogNode logNode = iterator.next();
	    	if ( logNode.getLogger().getName() != null && StringUtils.containsIgnoreCase(logNode.getLogger().getName(), nameSearch)  ) {
				
			}
			else {
				iterator.remove();
			}
		}		
	}	
	
	/**
	 * Keeps only loggers whose own level text equals levelSearch ignoring case; a logger with a
	 * null level is always removed, whatever is searched.
	 */
	public void searchListLevel(List<LogNode> list) {			
		Iterator<LogNode> iterator = list.iterator();	    	
		while( iterator.hasNext() ){
			LogNode logNode = iterator.next();
	    	if ( logNode.getLogger().getLevel() != null && levelSearch.equalsIgnoreCase( logNode.getLogger().getLevel().toString() ) ) {
	    		
			}
			else {
				iterator.remove();
			}
		}		
	}	
	
	public String list(){		
		
		List<LogNode> list = getOrderedLoggerList();
						
		total = list.size();	        		        		
	    
		// These are 1-based record numbers, turned into indexes by i-1: page 2 with 10 rows and
		// total 15 copies indexes 10 to 14, and a page past the end copies nothing.
		int firstPageRecord = ((page-1)*rowPerPage) + 1;
	    int lastPageRecord = page*rowPerPage;	        
	    
	    for(int i = firstPageRecord ;i <= lastPageRecord && i<= total; i++){
	    	listResult.add(list.get(i-1));	    		
	    }
		
	    return "list";
	}

	public List<LogNode> getOrderedLoggerList() {
		List<LogNode> list = LogNodeManager.getInstance().getLogNodesAsList();
		
		// Empty criteria skip filtering, so the defaults list every node; when both are set a node
		// must pass both.
		if( StringUtils.isNotEmpty( nameSearch ) ){
			searchListName(list);
		}
		if( StringUtils.isNotEmpty( levelSearch ) ){
			searchListLevel(list);
		}
		
		// String.compareTo is case-sensitive, so names starting with upper-case letters sort
		// before lower-case ones.
		Comparator<LogNode> c = new Comparator<LogNode>(){
		    public int compare(LogNode l1, LogNode l2){
		        return l1.getLogger().getName().compareTo(l2.getLogger().getName());
		    }
		};
		
		Collections.sort( list, c );
		
		return list;
	}      

	public String listPage(){
		
		List<LogNode> list = getOrderedLoggerList();
				
		total = list.size();	        		        		
	    	    
	    // These are 0-based subList bounds: page 3 with 10 rows and total 25 gives subList(20,
	    // 25). A page past the end gives an empty list. The result is a view over the sorted
	    // list.
	    int firstPageRecord =   (page-1)*rowPerPage;
	    int lastPageRecord =    page*rowPerPage;
	    
	    if (lastPageRecord > total )
	    	lastPageRecord = total;
	    if (firstPageRecord > lastPageRecord )
	    	firstPageRecord = lastPageRecord;
	    	    	    
		listResult = list.subList(firstPageRecord, lastPageRecord);		
	    
		return "pagedList";
	}
		
	public String resetLog() {
		LogNodeManager.reset();
		return "list";
	}

	public String systemList(){		
		return "systemList";
	}
	
    public String updateLog2()  throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
		updateLog();
		// Runs updateLog, then answers the Ajax caller with fixed success JSON; an exception from
		// updateLog propagates before any reply.
		return sendAjaxResponseToClient( "{\"success\":true}" );
	}
    
    public String updateLog()  throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, ClassNotFoundException{
    	
    	Object logger = null;
    	
    	// invokeExactStaticMethod needs the argument types to match the getLogger(String)
    	// signature exactly.
    	if(!loggerName.equals("root")){
    	
    		logger = MethodUtils.invokeExactStaticMethod( Class.forName("org.apache.log4j.Logger"), "getLogger", new Object[]{loggerName} ); 
    		
    	}else{
    		logger = MethodUtils.invokeExactStaticMethod( Class.forName("org.apache.log4j.Logger"), "getRootLogger", new Object[0] );
    	}
    	
    	Object levelLog = getLevelLog();    	
    	
    	MethodUtils.invokeExactMethod( logger, "setLevel",  new Object[]{levelLog} ); 
    	
    	return "list";
    }
    
    public String create() {
		return "edit";
	}  
    
	public String newLog2()  throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
		newLog();
		return sendAjaxResponseToClient( "{\"success\":true}" );
	}  
	    
    public String newLog()  throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, ClassNotFoundException{
    	// A null or empty name does nothing. log4j's getLogger returns the logger with that name,
    	// creating it if needed; unlike updateLog, this method then calls LogNodeManager.reset().
    	if( StringUtils.isNotEmpty(loggerName) ){
    		Object myLogger = MethodUtils.invokeExactStaticMethod( Class.forName("org.apache.log4j.Logger"), "getLogger", new Object[]{loggerName} ); 
    		MethodUtils.invokeExactMethod( myLogger, "setLevel",  new Object[]{getLevelLog()} );
    		LogNodeManager.reset();
    	}
    
    	return "list";    	
    }
    
    @Override
    public String getValidatedBeanName( String taskName ){
    	if ("list".equals( taskName ) )
    		return "";
		else		
			if ("listPage".equals( taskName ) )
				return "";
						
		return null;		
    }
    
	@Override
	public PagerBean getPager(){
		
		int page = this.page; 
		int total = this.total; 		
		int rowPerPage = this.rowPerPage;
		
		if (rowPerPage < 1)
			rowPerPage = 10;
		
		if (page < 1)
			page = 1;
				
		// This is the page count rounded up: total 25 with 10 rows gives (25+9)/10 = 3, so page 4
		// falls back to 1; total 0 gives 0 pages, sending any page to 1. Only the locals are
		// clamped, so the fields stay unchanged.
		if (page > (total + rowPerPage - 1) / rowPerPage)
			page = 1;
		
		return new PagerBean( total, rowPerPage, 10, page,"");		
	}   
	
	public Object getResult() {			
		return null;
	}	   
	
	private Object getLevelLog() throws IllegalAccessException,
			ClassNotFoundException {
		// Reads the static Level field named by level, so "WARN" gives Level.WARN; forceAccess
		// true lets non-public fields be read, and a missing name throws instead of returning a
		// value.
		return FieldUtils.readStaticField( Class.forName("org.apache.log4j.Level"), level, true );
	}    
         
    public void setListResult(List<LogNode> listResult) {
		this.listResult = listResult;
	}

	public List<LogNode> getListResult() {
		return listResult;
	}
	
	public void setRowPerPage(int rowPerPage) {
		this.rowPerPage = rowPerPage;
	}

	public int getRowPerPage() {
		return rowPerPage;
	}
	
	public void setPage(int page) {
		this.page = page;
	}

	public int getPage() {
		return page;
	}

	public int getTotal() {
		return total;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}
	
	public void setLoggerName(String loggerName) {
		this.loggerName = loggerName;
	}

	public String getLoggerName() {
		return loggerName;
	}
	
    public void setLevel(String level) {
		this.level = level;
	}

	public String getLevel() {
		return level;
	}

	public String getLevelSearch() {
		return levelSearch;
	}		
	
	public void setLevelSearch(String levelSearch) {
		this.levelSearch = levelSearch;
	}
	
	public String getNameSearch() {
		return nameSearch;
	}			
	
	public void setNameSearch(String nameSearch) {
		this.nameSearch = nameSearch;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}
	
}
