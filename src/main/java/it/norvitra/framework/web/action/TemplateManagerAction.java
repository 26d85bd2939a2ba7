package it.norvitra.framework.web.action;

import flexjson.JSONSerializer;

import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Template;
import it.norvitra.framework.core.search.TemplateSearch;
import it.norvitra.framework.util.composer.ExcelComposer;
import it.norvitra.framework.web.annotation.QwJson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * This class is used to make manager template.
 */
public class TemplateManagerAction extends AbstractFrameworkManagerAction implements ApplicationContextAware {

  private static final long serialVersionUID = -2639973562909739844L;
  private static Log log = LogFactory.getLog(TemplateManagerAction.class);
  private TemplateSearch search;
  private Template template;

  private String templateId;
  private String application;

  @Resource(name = "frameworkCoreManager")
  private FrameworkCoreManager frameworkCoreManager;


  /**
   * Create excel.
   * @return the result
   */
  public String createExcel() {
    File f = null;
    try {
      f = File.createTempFile("excel", ".xls");

      // With no search bound, a fresh one starts at page 1, so page 1 is what gets restored after
      // the export.
      if (search == null) {
        search = new TemplateSearch();
        search.setPage(1);
      }
      // The user's page is kept and the page set to -1 for the export query, then put back once
      // the sheet is written, so the search held by the action still shows the user's page.
      int page = search.getPage();
      search.setPage(-1);
      List<Template> exportList = frameworkCoreManager.getTemplateList(search);
      int countCases = exportList.size();

      ExcelComposer c = new ExcelComposer();
      
      // The row count passed here is the size of the list just fetched, so the sheet and its count
      // always agree.
      c.create(userContext, exportList, Template.class, "excel.template", "excel.template.title", 1, 2, countCases, search, f);
      
      search.setPage(page);

      return sendFileToClient(f, "application/vnd.ms-excel");
    } catch (Exception e) {
      if (f != null) {
        f.delete();
      }
      return manageException("Error exporting excel file", e);
    }
  }

  /**
   * load edit template.
   * 
   * @return template
   */
  public String edit() {
    try {
      Template templateRes = new Template();

      // A null templateId serializes an empty new Template for the create form instead of loading
      // one.
      if (templateId != null) {
        templateRes = frameworkCoreManager.getTemplate(templateId);
      }

      return manageSerialize(templateRes, new JSONSerializer());

    } catch (Exception e) {
      return manageException("Error edit Template", e);
    }
  }


  /**
   * save Template, set the last update date/user and if is new the
   * creationdate/user.
   * 
   * @return result
   */
  @QwJson
  public String save() {
    // One instant is read up front, so a new template gets identical creation and update times.
    Calendar now = Calendar.getInstance();
    try {
      // With no template bound, nothing is saved and the OK message is still returned.
      if (template != null) {
        // A blank id marks a new template, so creation stamps are set only then; update stamps are
        // set on every save.
        if (StringUtils.isBlank(template.getTemplateId())) {
          template.setCreationDate(now.getTime());
          template.setCreationUser(getUserContext().getRealUserDn());
        }
        
        template.setUpdateDate(now.getTime());
        template.setUpdateUser(getUserContext().getRealUserDn());
        
        frameworkCoreManager.saveTemplate(template, getUserContext());

      }

      return manageOkMessage();

    } catch (Exception e) {
      return manageException("Error on saving Tamplate", e);
    }
  }


  /**
   * delete template data using templateId.
   * 
   * @return result
   * @throws UnsupportedEncodingException
   */
  public String delete() throws UnsupportedEncodingException {
    try {
      // A null templateId deletes nothing and still returns the OK message.
      if (templateId != null) {
        try {
          frameworkCoreManager.deleteTemplate(templateId);
        } catch (DAODeleteException e) {
          return manageException("Error deleting Template", e);
        }
      }

      return manageOkMessage();

    } catch (Exception e) {
      return manageException("Error deleting Template", e);
    }
  }

  /**
   * count the templates matching the fields in the TemplateSearch.
   * 
   * @return result
   * @throws Exception
   */
  @QwJson
  public String count() throws Exception {
    // With no search bound, an empty search is counted.
    if (this.search == null) {
      this.search = new TemplateSearch();
    }

    return manageSerialize(frameworkCoreManager.countTemplate(search), new JSONSerializer());
  }

  /**
   * perform the search using fields in the TemplateSearch.
   * 
   * @return result
   * @throws Exception
   */
  @QwJson
  @SuppressWarnings("unchecked")
  public String list() throws Exception {
    List<Template> templateList = new ArrayList<Template>();

    if (this.search == null) {
      this.search = new TemplateSearch();

    } 

    // A rows-per-page below 1 falls back to 10.
    if (this.search.getRowPerPage() < 1) {
      this.search.setRowPerPage(10);
    }

    // A positive total sent by the client is reused; only a missing or non-positive one is counted
    // again.
    if (search.getTotal() <= 0) {
      search.setTotal(frameworkCoreManager.countTemplate(search));
    } 

    // step back one page at a time until a non-empty page is found
    do {
      // A page stepped back to is fetched at once. The walk stops at page 1 even if that page is
      // empty. For example, page 5 with 3 pages of data is fetched at 5, 4, then 3.
      templateList = frameworkCoreManager.getTemplateList(search);

      if (templateList.isEmpty() && search.getPage() > 1) {
        search.setPage(search.getPage() - 1);
        templateList = frameworkCoreManager.getTemplateList(search);

      }
      
    } while (1 < search.getPage() && templateList.isEmpty());
    


    // The count is always recomputed here, whatever total the search carries.
    Long count = frameworkCoreManager.countTemplate(search);

    List<String> applicationList = frameworkCoreManager.getApplicationTemplateList();
    List<String> languageList = frameworkCoreManager.getLanguageTemplateList();


    Map map = new HashMap();

    map.put("templateList", templateList);
    map.put("languageList", languageList);
    map.put("count", count);
    map.put("applicationList", applicationList);


    // Flexjson leaves collections out unless they are included, so the three lists are named here;
    // "*.class" keeps the class property out of the output.
    return manageSerialize(map, new JSONSerializer().include("templateList").include("applicationList").include("languageList").exclude("*.class"));
  }
  /**
   * list the applications that have templates.
   * @return the output
   * @throws Exception error
   */
  public String listApplication() throws Exception {
    List<String> list = new ArrayList<String>();

    list = frameworkCoreManager.getApplicationTemplateList();
    return manageSerialize(list, new JSONSerializer());
  }
  /**
   * list the organizations that have templates for the application.
   * @return the output
   * @throws Exception error
   */
  public String listOrganization() throws Exception {
    List<String> list = new ArrayList<String>();

    // The application is passed as bound, null included.
    list = frameworkCoreManager.getOrganizationTemplateList(application);
    
    return manageSerialize(list, new JSONSerializer());
  }
  /**
   * @return the search
   * 
   */
  public TemplateSearch getSearch() {
    return search;
  }

  /**
   * @param theSearch
   *            the search to set
   */
  public void setSearch(TemplateSearch theSearch) {
    this.search = theSearch;
  }

  /**
   * @return Template
   */
  public Template getTemplate() {
    return template;
  }

  /**
   * @param theTemplate
   *            the template to set
   */
  public void setTemplate(Template theTemplate) {
    this.template = theTemplate;
  }

  /**
   * @return templateId
   */
  public String getTemplateId() {
    return templateId;
  }

  /**
   * @param theTemplateId
   *            the templateId to set
   */
  public void setTemplateId(String theTemplateId) {
    this.templateId = theTemplateId;
  }

  /**
   * @return application
   */
  public String getApplication() {
    return application;
  }

  /**
   * @param theApplication
   *            the application to set
   */
  public void setApplication(String theApplication) {
    this.application = theApplication;
  }



  /**
   * The context is not kept.
   */
  @Override
  public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
  }

  @Override
  public String getValidatedBeanName(String taskName) {
    return null;
  }

}
