/*
 * Serves an admin page whose plain request answers "success" directly, passing only requests that
 * carry a "task" parameter to the base class's execute for dispatch. showVersion is the one task
 * body defined here: it asks the framework core manager for the version and keeps it in the
 * version field for the "showVersion" view. The remaining fields are plain properties exposed
 * through getters and setters so the view and request binding can read and set them.
 */
package it.norvitra.framework.web.action;

import com.opensymphony.xwork2.ActionContext;

import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.model.ConfigMetadata;
import it.norvitra.framework.web.annotation.QwScope;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MemoryManagerAction extends QuixActionSupport
{

    private static Log log = LogFactory.getLog(MemoryManagerAction.class);
    
    
    @QwScope
    private ConfigMetadata configMetadata;
    
    @QwScope
    private String configMetadataString;
    
    @Resource( name = "sysConfigHandler" )
	private SysConfigHandler sysConfigHandler;
      
    private Map<String,List<String>>	logFileMap;

	private List<String> nodeErrors;
	
	private Map<String, HashMap<String,List<String>>> clusterMap;
	
	private String logDir="ciao";
	
	private List<String> localfilelist;
	
	private String configMetadataDir;

	private Map<String,String> calls;
	
	private String downloadNode;
	private String downloadLog;
	private String downloadDir;
	private String version;

	@Override
	public String execute() throws Exception {
		// Only the presence of the "task" parameter is checked, not its value; any request without
		// it gets "success" and no task runs.
		if( ActionContext.getContext().getParameters().get("task") != null ){
			return super.execute();
		}
		else{
			return "success";
		}
	}
	
	@Override
	public String getValidatedBeanName( String taskName ){		
		// Returns null for every task name.
		return null;
	}
	
	public String showVersion(){
		// version is assigned only here and in setVersion, so getVersion gives null until one of
		// them has run.
		version = getFrameworkCoreManager().getVersion();
		return "showVersion";
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	public String getDownloadLog() {
		return downloadLog;
	}
	
	public void setDownloadLog(String downloadLog) {
		this.downloadLog = downloadLog;
	}
	
	public String getDownloadDir() {
		return downloadDir;
	}
	
	public void setDownloadDir(String downloadDir) {
		this.downloadDir = downloadDir;
	}
	
	public Map<String, String> getCalls() {
		return calls;
	}
	
	public void setCalls(Map<String, String> calls) {
		this.calls = calls;
	}
	
	public String getDownloadNode() {
		return downloadNode;
	}
	
	public void setDownloadNode(String downloadNode) {
		this.downloadNode = downloadNode;
	}
	
	public List<String> getNodeErrors() {
		return nodeErrors;
	}
	
	public void setNodeErrors(List<String> nodeErrors) {
		this.nodeErrors = nodeErrors;
	}
	
	public Map<String, HashMap<String, List<String>>> getClusterMap() {
		return clusterMap;
	}
	
	public void setClusterMap(Map<String, HashMap<String, List<String>>> clusterMap) {
		this.clusterMap = clusterMap;
	}
	
	public String getLogDir() {
		return logDir;
	}
	
	public void setLogDir(String logDir) {
		this.logDir = logDir;
	}
	
	public List<String> getLocalfilelist() {
		return localfilelist;
	}
	
	public void setLocalfilelist(List<String> localfilelist) {
		this.localfilelist = localfilelist;
	}
	
	public String getConfigMetadataString() {
		return configMetadataString;
	}
	
	public void setConfigMetadataString(String configMetadataString) {
		this.configMetadataString = configMetadataString;
	}
	
	public String getConfigMetadataDir() {
		return configMetadataDir;
	}
	
	public void setConfigMetadataDir(String configMetadataDir) {
		this.configMetadataDir = configMetadataDir;
	}

	public Map<String, List<String>> getLogFileMap() {
		return logFileMap;
	}
	
	public void setLogFileMap(Map<String, List<String>> logFileMap) {
		this.logFileMap = logFileMap;
	}

}
