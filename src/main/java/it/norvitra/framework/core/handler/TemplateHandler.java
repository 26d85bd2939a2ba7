/*
 * Renders mail-style text from FreeMarker templates stored in the database. getTemplate looks a
 * template up by application, organization, language and name through the core manager, then
 * processes its source with the caller's variables using the injected FreeMarker Configuration. A
 * missing template raises a SystemException that lists the four lookup keys. The listener methods
 * let a command dispatcher send "resetCache", which replaces the cachedValues map.
 */
package it.norvitra.framework.core.handler;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Template;
import it.norvitra.framework.util.exceptions.SystemException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.ui.freemarker.FreeMarkerTemplateUtils;

public class TemplateHandler implements FrameworkEventListener {

	private static Log log = LogFactory.getLog(TemplateHandler.class);

	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;
	
	@Resource(name = "freemarkerMailConfiguration")
	private Configuration configuration;
	
	// Cached template entry; not used by getTemplate at present
	private static class TemplateCashedList {
		private String application;
		private String language;
		private String organization;
		private String name;
		private String ftl;
		
		private long time;
		private long cacheTimeInMillis;
	}
	
	private Map<String,TemplateCashedList> cachedValues = new HashMap<String,TemplateCashedList>();

	public String getTemplate(String application,String organization,String language, String name, Map<String, Object> vars) throws IOException, TemplateException{

		// A null result from the manager means no template matches the four keys.
		Template template = frameworkCoreManager.getTemplate(application,organization,language,name);
		
		if(template!=null){
			
			String ftl = template.getFtl();
	
			// The template source is parsed afresh on every call from the stored text, under the
			// template's own name. Syntax errors surface as IOException and rendering errors as
			// TemplateException.
			String processedText = FreeMarkerTemplateUtils.processTemplateIntoString(new freemarker.template.Template(template.getName(),ftl, configuration), vars);
	
			return processedText;
			
		}else{
			StringBuilder s = new StringBuilder();
			s.append("Error in getTemplate").append("\n");
			s.append("please create template with ").append("\n");
			s.append("application ").append(application).append("\n");
			s.append("organization ").append(organization).append("\n");
			s.append("language ").append(language).append("\n");
			s.append("name ").append(name).append("\n");
			// The message lists the exact keys, so the missing template can be created with those
			// values.
			throw new SystemException(s.toString());
		}
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}
	
	public void resetCache(){
		// A new map is assigned instead of clearing the old one, so anyone still holding the old
		// map is not affected.
		cachedValues = new HashMap<String,TemplateCashedList>();
	}
	
	@Override
	public void initialize(String context) {}

	@Override
	public Map<String, Object> consume(String command, Map<String, Object> extraData) throws Exception {
		
		Map<String, Object> outputData = new HashMap<String, Object>();
		// extraData is ignored; any other command returns an empty map.
		if("resetCache".equals(command)){
			resetCache();
		}
		
		return outputData;
	}
	
	@Override
	public String getTemplate(String command, Map<String, Object> extraData) {
		return null;
	}
	
	@Override
	public String getName() {
		return "TemplateHandler";
	}
	
	@Override
	public String[] getCommandList() {
		String[] commandList = new String[1];
		commandList[0] = "resetCache";
		return commandList;
	}
}
