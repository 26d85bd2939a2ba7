/*
 * Manages framework messages for a paged list and an edit form, with all persistence going through
 * FrameworkCoreManager. list counts the matches first, then fetches the current page and steps
 * back while that page comes back empty; listPage does the same fetch without counting. getPager
 * clamps page against total and builds a PagerBean from page and rowPerPage. save, save2 and
 * delete act on the bound message field.
 */
package it.norvitra.framework.web.action;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Message;
import it.norvitra.framework.core.search.MessageSearch;
import it.norvitra.framework.core.utils.PagerBean;
import it.norvitra.framework.core.validation.InvalidConstraintImpl;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.framework.web.annotation.QwScope;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

@SuppressWarnings("unchecked")
public class MessageManagerAction extends QuixActionSupport
{
	private static final long serialVersionUID = 7533697442308850349L;

    @Resource( name = "frameworkCoreManager")
    private FrameworkCoreManager frameworkCoreManager;

    @Resource( name = "frmk_configuration")
    protected Configuration configuration;
    
    private Message message;
    
    @QwScope
    private List<Message> messageList;
    /**
     * Set by list from messageCount; getPager unboxes it, so list must have run before getPager is
     * used.
     */
    @QwScope
	private Long total;       
    @QwScope
	private int page = 1;
    @QwScope	
	private int rowPerPage = 10;
	private boolean popup;	
	@QwScope	
	private boolean search;
	    
	@Override
	public String getValidatedBeanName( String taskName ){
		// save and listPage validate the "message" bean; other tasks get null.
		if ( taskName != null && taskName.equals("save") )
			return "message";
		else
			if ( taskName != null && taskName.equals("listPage") )
				return "message";			

		return null;
	}
			
	@Override
	public PagerBean getPager(){		
		// Writes the corrected page back to the field: a page below 1 becomes 1, and with total 21
		// and 10 rows (21+9)/10 = 3 pages, so page 5 becomes 1. A bad rowPerPage is only replaced
		// locally.
		if (page < 1)
			page = 1;
		
		int rpp = rowPerPage;
		if (rpp <= 0)
			rpp = 10;
		
		if (page > (total + rpp - 1) / rpp)
			page = 1;
		
		
		return new PagerBean( total, rpp, 10, page,"");		
	}
	
	public void reset(){
		page = 1;
		total= 0L;
		rowPerPage = 10;
	}	
        
	public String list() throws Exception{	 
		MessageSearch messageSearch = new MessageSearch();		
		
		// search=true starts a fresh search: page 1 and 10 rows, whatever was posted.
		if (rowPerPage < 1)
			rowPerPage = 10;
		
		if (search==true)
		  reset();
		
		messageSearch.setRowPerPage( rowPerPage );		
		messageSearch.setPage( page );
		
		total = frameworkCoreManager.messageCount(messageSearch);
		
		messageSearch.setTotal(total);
		
		// Steps back one page at a time while the fetched page is empty: total 21, 10 rows and
		// page 5 fetches pages 5, 4, then 3, which holds the 21st message. It stops at page 1 even
		// if that page is empty.
		if( total > 0 ){			
			do{
				messageList = frameworkCoreManager.messageGetList(messageSearch);
				if( messageList.isEmpty() && page > 1 ){	
					page--;
					messageSearch.setPage(page);
				}
			}
			while( 1 < page && messageList.isEmpty() );									
		}		
		else{
			messageList = new ArrayList<Message>();			
		}			
		
		return "list";	
	}     
        
    public String listPage() throws Exception{
    	MessageSearch messageSearch = new MessageSearch();		
    	    	
    	// A non-positive row count is rejected with an error.incorrectRowPerPage constraint
    	// instead of being defaulted as in list; total is not recounted here.
    	if (rowPerPage <= 0){
    		Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();
			ics.add(new InvalidConstraintImpl<Integer>(Integer.class,
					"error.incorrectRowPerPage", ".rowPerPage", rowPerPage,
					rowPerPage));
			throw new ValidationException(ics);
    	}

		messageSearch.setPage( page );
		messageSearch.setRowPerPage( rowPerPage );				
		
		do{
			messageList = frameworkCoreManager.messageGetList(messageSearch);
			if( messageList.isEmpty() && page > 1 ){	
				page--;
				messageSearch.setPage(page);
			}
		}
		while( 1 < page && messageList.isEmpty() );	
						
		return "pagedList"; 
    }           
    
    public String edit()
    {
    	// Only a null message is replaced by a new Message; a bound message, with or without an
    	// id, is shown as it is.
    	if( ( message == null || message.getMessageId() == null ) && message==null ){
    		message = new Message( true, getFrameworkCoreManager() );    		
    	}    	
    	
        return "edit";
    }
    
    public String save() throws Exception{
    	frameworkCoreManager.messageSave(getUserContext(), message);	
    	return "save";
    }
    
    public String save2() throws Exception {
    	save();
		// Ajax variant: saves, then replies with fixed success JSON; a failing save throws before
		// any reply.
		return sendAjaxResponseToClient( "{\"success\":true}" );
	}
    
    public String delete() throws Exception{
    	frameworkCoreManager.messageDelete(message);       
        return "delete";
    }
    
    @Override
    public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
        this.frameworkCoreManager = frameworkCoreManager;
    }

    @Override
    public FrameworkCoreManager getFrameworkCoreManager() {
        return frameworkCoreManager;
    }        
      
    public List<Message> getMessageList() {
		return messageList;
	}

	public void setMessageList(List<Message> messageList) {
		this.messageList = messageList;
	}

    public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getRowPerPage() {
		return rowPerPage;
	}

	public void setRowPerPage(int rowPerPage) {
		this.rowPerPage = rowPerPage;
	}

	public Long getTotal() {
		return total;
	}

	public void setTotal(Long total) {
		this.total = total;
	}
	
    public void setPopup(boolean popup) {
		this.popup = popup;
	}

	public boolean isPopup() {
		return popup;
	}
        
    public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public boolean isSearch() {
		return search;
	}

	public void setSearch(boolean search) {
		this.search = search;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

}
