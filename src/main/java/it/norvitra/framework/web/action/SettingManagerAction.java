/*
 * Serves the framework settings endpoints for system checks, version info and Flyway migrations.
 * checkSystem, getDatabaseVersion and getFrmkInfo fetch data from FrameworkCheckSystemHandler or
 * FrameworkCoreManager and pass it, with a configured JSONSerializer, to the inherited
 * manageSerialize. migrationInfo and updateChecksum look up a QuixFlyway bean by the request-bound
 * name in the ApplicationContext that Spring injects through setApplicationContext. updateChecksum
 * also needs script and checksum to be bound before it runs.
 */
package it.norvitra.framework.web.action;

import flexjson.JSONSerializer;

import it.norvitra.framework.core.handler.FrameworkCheckSystemHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Info;
import it.norvitra.framework.core.search.InfoSearch;
import it.norvitra.framework.core.view.CheckSystemError;
import it.norvitra.framework.core.view.FlywayDbVersion;
import it.norvitra.framework.setup.FlyWayDbMigrationModel;
import it.norvitra.framework.web.annotation.QwJson;
import org.flywaydb.core.QuixFlyway;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.flywaydb.core.api.MigrationInfo;
import org.flywaydb.core.api.resolver.ResolvedMigration;
import org.flywaydb.core.internal.info.MigrationInfoImpl;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SettingManagerAction extends AbstractFrameworkManagerAction implements ApplicationContextAware {

    private static final long serialVersionUID = 1L;

    @Resource(name = "frameworkCheckSystemHandler")
    private FrameworkCheckSystemHandler frameworkCheckSystemHandler;

    @Resource(name = "frameworkCoreManager")
    private FrameworkCoreManager        frameworkCoreManager;

    /**
     * Set by Spring through ApplicationContextAware; setCtx can replace it.
     */
    private ApplicationContext ctx;
    /**
     * Bean name of the QuixFlyway that migrationInfo and updateChecksum operate on; script and
     * checksum are the inputs of updateChecksum.
     */
    private String name;
    private String script;
    private int checksum;

    //---- Public methods ------------------------------------------------------

    public String checkSystem() throws UnsupportedEncodingException {
        Map<String, Object> message = new HashMap<String, Object>();
        List<CheckSystemError> warnMessage = new ArrayList<CheckSystemError>();
        List<CheckSystemError> errorMessage = new ArrayList<CheckSystemError>();

        // The handler fills the two lists, keeping warnings and errors apart for the client.
        frameworkCheckSystemHandler.checkSystem(warnMessage, errorMessage, getUserContext());

        message.put("warnMessage", warnMessage);
        message.put("errorMessage", errorMessage);
        // flexjson serializes shallowly, so both keys are included to get the lists' contents into
        // the JSON.
        return manageSerialize(message, new JSONSerializer().include("warnMessage").include("errorMessage"));
    }

    public String getDatabaseVersion() throws UnsupportedEncodingException
    {
        List<FlywayDbVersion> databaseVersion = frameworkCheckSystemHandler.getDatabaseVersion(getUserContext());
        return manageSerialize(databaseVersion, new JSONSerializer().include("databaseVersion"));
    }

    public String getFrmkInfo() throws UnsupportedEncodingException
    {
        List<Info> frameworkinfo = frameworkCoreManager.getFrameworkinfo(new InfoSearch());
        return manageSerialize(frameworkinfo, new JSONSerializer().include("frameworkinfo"));
    }
    
    public String migrationInfo() throws Exception
    {
        // getBean throws for an unknown name and the cast fails for a bean that is not a
        // QuixFlyway; neither is caught here, unlike in updateChecksum.
        QuixFlyway flyway = (QuixFlyway) ctx.getBean(name);
        List<FlyWayDbMigrationModel> migrations = flyway.getMigrationInfo();
        MigrationInfo[] all = flyway.info().all();
        // Matches each model to Flyway's info by version string, e.g. a model with "1.2" pairs
        // with the MigrationInfo whose version is "1.2".
        for (FlyWayDbMigrationModel m : migrations) {
            for (MigrationInfo mi : all) {
                if (mi.getVersion().getVersion().equals(m.getVersion())) {
                    if (mi.getChecksum() != null) { // now get checksum from filesystem
                        // The cast to Flyway's internal MigrationInfoImpl reaches
                        // getResolvedMigration; its checksum becomes the actual checksum so the
                        // client can compare it with the recorded one. The inner loop stops only
                        // once a value is set.
                        MigrationInfoImpl impl = (MigrationInfoImpl) mi;
                        ResolvedMigration resolvedMigration = impl.getResolvedMigration();
                        if (resolvedMigration != null) {
                            m.setActualChecksum(resolvedMigration.getChecksum());
                            break;
                        }
                    }
                }
            }
            
        }
            // Excluding "*.class" drops flexjson's class-name property from every element.
            return manageSerialize(migrations, new JSONSerializer().exclude("*.class"));
    }
    
    @QwJson
    public String updateChecksum() {
        try {
            QuixFlyway flyway = (QuixFlyway) ctx.getBean(name);
            flyway.updateChecksum(script, checksum);
            flyway.validate();
            return manageOkMessage();
        }
        catch (Exception e) {
            LOG.error("Error on method updateChecksum()", e);
            return manageException("Error on method updateChecksum()", e);
        }
    }

    @Override
    public String getValidatedBeanName(String taskName) {
        return null;
    }

    public FrameworkCheckSystemHandler getFrameworkCheckSystemHandler() {
        return frameworkCheckSystemHandler;
    }

    public void setFrameworkCheckSystemHandler(FrameworkCheckSystemHandler frameworkCheckSystemHandler) {
        this.frameworkCheckSystemHandler = frameworkCheckSystemHandler;
    }
    
    /**
     * Called by Spring while initializing this bean, before any action method uses ctx.
     */
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.ctx = applicationContext;
    }

    /**
     * Returns field frameworkCoreManager
     * @return frameworkCoreManager
     */
    @Override
    public FrameworkCoreManager getFrameworkCoreManager() {
        return frameworkCoreManager;
    }

    /**
     * Sets field frameworkCoreManager
     * @param frameworkCoreManager
     */
    @Override
    public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
        this.frameworkCoreManager = frameworkCoreManager;
    }

    /**
     * Returns field ctx
     * @return ctx
     */
    public ApplicationContext getCtx() {
        return ctx;
    }

    /**
     * Sets field ctx
     * @param ctx
     */
    public void setCtx(ApplicationContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Returns field name
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets field name
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns field script
     * @return script
     */
    public String getScript() {
        return script;
    }

    /**
     * Sets field script
     * @param script
     */
    public void setScript(String script) {
        this.script = script;
    }

    /**
     * Returns field checksum
     * @return checksum
     */
    public int getChecksum() {
        return checksum;
    }

    /**
     * Sets field checksum
     * @param checksum
     */
    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

}
