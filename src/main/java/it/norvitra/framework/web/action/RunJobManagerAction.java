/*
 * Runs, checks or reconfigures a scheduled job described by a stored job definition. start, test
 * and update look the definition up through DAOFactory and build the job's QuixThread from the
 * class it names, passing a fresh DatasourceManager and the definition to the constructor. start
 * then starts the job, test only builds it, and update calls storeParameter on it; tclass only
 * tries to build a class named by the request. Every action returns SUCCESS and reports its
 * outcome by appending "OK" or "K0" to stringBuilder, which the StreamResultAware getters expose
 * as an inline text/html body.
 */
package it.norvitra.framework.web.action;

import it.norvitra.commons.quartz.dao.DAOFactory;
import it.norvitra.commons.quartz.job.QuixThread;
import it.norvitra.commons.quartz.manager.DatasourceManager;
import it.norvitra.commons.quartz.manager.SysJobLogManager;
import it.norvitra.commons.quartz.model.JobInfoView;
import it.norvitra.commons.quartz.model.JobLog;
import it.norvitra.framework.web.result.StreamResultAware;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class RunJobManagerAction extends QuixActionSupport implements StreamResultAware, ServletRequestAware{

    private static final long serialVersionUID = 1L;
    /**
     * Class-wide commons-logging logger; errors are written both here and to the per-call appLog.
     */
    private static Log      log             = LogFactory.getLog(RunJobManagerAction.class);

    /**
     * Job-log writer assigned anew by start and update with the run-job subject; null before
     * either has run, so only those two methods use it.
     */
    private SysJobLogManager appLog;
    /**
     * Bound through setId and read by start and test; update ignores it and parses the "id"
     * request parameter itself.
     */
    private Long id;

    /**
     * Response buffer for the "OK"/"K0" tokens; getDimension and getInputStream read everything
     * appended to this instance.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    private HttpServletRequest request;

    /**
     * Loads the job, builds its thread and starts it, answering "K0" at the first failing step and
     * "OK" only after start() returns without throwing; a null id answers "K0" with no lookup.
     */
    public String start() throws Exception {
        appLog = new SysJobLogManager(JobLog.SUBJECT_RUNJOBACTION);

        if (id == null)
        {
            sendUnsuccess();
            return SUCCESS;
        }

        JobInfoView jobInfo = null;
        try
        {
            jobInfo = DAOFactory.getJobInfoDAO().getJobInfo(id);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (log.isErrorEnabled())
            {
                log.error(e.getMessage(), e);
            }
            if (appLog.isErrorEnabled())
            {
                appLog.error(e.getMessage(), e);
            }
            sendUnsuccess(e);
            return SUCCESS;
        }
        // appLog is tagged only after a lookup succeeds, so later errors carry the job id and
        // execution count while lookup errors are logged untagged.
        appLog.setId(jobInfo.getId(), jobInfo.getNumberofexecution());

        QuixThread thread = null;
        try
        {
            // Constructor signature (DatasourceManager, JobInfoView) used by the reflective path;
            // param holds the matching arguments in the same order.
            Class[] paramType = new Class[2];
            paramType[0] = DatasourceManager.class;
            paramType[1] = JobInfoView.class;

            Object[] param = new Object[2];
            param[0] = new DatasourceManager();
            param[1] = jobInfo;           

            // An unknown class name throws here, which the outer catch turns into "K0".
            Class jobClass = Class.forName(jobInfo.getClassname());          

            try
            {
                WebApplicationContext applicationContext = WebApplicationContextUtils.getRequiredWebApplicationContext(request.getSession().getServletContext());
                // Exactly one bean of the job class's type is required; zero or several names log
                // an error and answer "K0" without trying the reflective constructor.
                String[] beanNamesForType = applicationContext.getBeanNamesForType(jobClass);
                if(beanNamesForType != null && beanNamesForType.length == 1)
                {
                    // The explicit arguments are used when Spring creates a new instance; if the
                    // bean is not a QuixThread the cast throws inside this inner try, the code
                    // falls back to reflection, the same cast fails again and the outer catch
                    // answers "K0".
                    thread = (QuixThread) applicationContext.getBean(beanNamesForType[0], param);
                }
                else
                {
                     if (log.isErrorEnabled())
                     {
                         log.error("Cannot find single instance of " + jobInfo.getClassname() + " on spring context. (beanNamesForType="+beanNamesForType+")");
                     }
                     if (appLog.isErrorEnabled())
                     {
                         appLog.error("Cannot find single instance of " + jobInfo.getClassname() + " on spring context. (beanNamesForType="+beanNamesForType+")");
                     }
                     sendUnsuccess();
                     return SUCCESS;
                }
               
            }
            catch(Exception e)
            {
                // Any exception in the Spring lookup, including a missing web application context,
                // only warns and falls back to the public constructor, so the job can still run
                // without a Spring bean.
                if (log.isWarnEnabled()) log.warn("Cannot create a new istance of " + jobInfo.getClassname() + " from spring context.",e);
                if (appLog.isWarningEnabled()) appLog.warn("Cannot create a new istance of " + jobInfo.getClassname() + " from spring context.",e);
                thread = (QuixThread)jobClass.getConstructor(paramType).newInstance(param); 
            }

            // Name derived from the job id, e.g. id 42 gives "JobThread42".
            thread.setName("JobThread"+jobInfo.getId());

        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (log.isErrorEnabled())
            {
                log.error("Cannot create a new istance of " + jobInfo.getClassname(), e);
            }
            if (appLog.isErrorEnabled())
            {
                appLog.error("Cannot create a new istance of " + jobInfo.getClassname(), e);
            }
            sendUnsuccess(e);
            return SUCCESS;
        }

        try
        {
            //avvia il thread
            thread.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (log.isErrorEnabled())
            {
                log.error("Error start thread.", e);
            }
            if (appLog.isErrorEnabled())
            {
                appLog.error("Error start thread.", e);
            }
            sendUnsuccess(e);
            return SUCCESS;
        }
        sendSuccess();
        return SUCCESS;
    }

    /**
     * Same lookup and reflective construction as start's fallback, but with no Spring lookup, no
     * appLog and no start; "OK" means the class loads, casts to QuixThread and its constructor
     * succeeds.
     */
    public String test() throws Exception {
        if (id == null)
        {
            sendUnsuccess();
            return SUCCESS;
        }

        JobInfoView jobInfo = null;
        QuixThread thread;
        try
        {
            jobInfo = DAOFactory.getJobInfoDAO().getJobInfo(id);
            thread = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            sendUnsuccess(e);
            return SUCCESS;
        }
        try
        {
            Class[] paramType = new Class[2];
            paramType[0] = DatasourceManager.class;
            paramType[1] = JobInfoView.class;

            Object[] param = new Object[2];
            param[0] = new DatasourceManager();
            param[1] = jobInfo;

            Class jobClass = Class.forName(jobInfo.getClassname());
            thread = (QuixThread)jobClass.getConstructor(paramType).newInstance(param);
            thread.setName("JobThread"+jobInfo.getId());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            sendUnsuccess(e);
            return SUCCESS;
        }
        sendSuccess();
        return SUCCESS;
    }

    /**
     * Answers "OK" if the class named by the "class" request parameter is a QuixThread and its
     * (DatasourceManager, JobInfoView) constructor succeeds with a null JobInfoView; the built
     * instance is discarded.
     */
    public String tclass() throws Exception {
        try
        {
            Class[] paramType = new Class[2];
            paramType[0] = DatasourceManager.class;
            paramType[1] = JobInfoView.class;

            Object[] param = new Object[2];
            param[0] = new DatasourceManager();
            param[1] = null;        

            // Loaded with initialize set to false through this class's loader, so static
            // initializers do not run before the subtype check; they run only once the constructor
            // is invoked.
            Class jobClass = Class.forName(request.getParameter("class"), false, RunJobManagerAction.class.getClassLoader());
            // A type outside QuixThread answers "K0" before any constructor is called.
            if (!QuixThread.class.isAssignableFrom(jobClass))
            {
                sendUnsuccess();
                return SUCCESS;
            }
            QuixThread thread = (QuixThread)jobClass.getConstructor(paramType).newInstance(param); 
          
        }
        catch (Exception e)
        {
            e.printStackTrace();
            sendUnsuccess(e);
            return SUCCESS;
        }
        sendSuccess();
        return SUCCESS;
    }

    /**
     * Parses the id from the request, builds the job reflectively and calls storeParameter, whose
     * boolean result decides between "OK" and "K0".
     */
    public String update() throws Exception {
        QuixThread thread;
        // Local id shadows the field, so a value bound through setId has no effect here.
        long id = 0;
        appLog = new SysJobLogManager(JobLog.SUBJECT_RUNJOBACTION);

        JobInfoView jobInfo;
        try
        {
            // A missing or non-numeric "id" such as "12a" makes parseLong throw, which answers
            // "K0".
            id = Long.parseLong(request.getParameter("id"));
            jobInfo = null;
        } 
        catch (Exception e)
        {
            e.printStackTrace();
            if (log.isErrorEnabled())
            {
                log.error("Id parsing error", e);
            }
            if (appLog.isErrorEnabled())
            {
                appLog.error("Id parsing error", e);
            }
            sendUnsuccess(e);
            return SUCCESS;
        }

        try
        {
            jobInfo = DAOFactory.getJobInfoDAO().getJobInfo(id);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (log.isErrorEnabled())
            {
                log.error(e.getMessage(), e);
            }
            if (appLog.isErrorEnabled())
            {
                appLog.error(e.getMessage(), e);
            }
            sendUnsuccess(e);
            return SUCCESS;
        }
        appLog.setId(jobInfo.getId(), jobInfo.getNumberofexecution());

        boolean esito;
        try
        {
            Class[] paramType = new Class[2];
            paramType[0] = DatasourceManager.class;
            paramType[1] = JobInfoView.class;

            Object[] param = new Object[2];
            param[0] = new DatasourceManager();
            param[1] = jobInfo;          

            thread = (QuixThread)Class.forName(jobInfo.getClassname()).getConstructor(paramType).newInstance(param);
            thread.setName("JobThread"+jobInfo.getId());
            thread.setName("JobThread"+jobInfo.getId());
            esito = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (log.isErrorEnabled())
            {
                log.error("Cannot create a new istance of " + jobInfo.getClassname(), e);
            }
            if (appLog.isErrorEnabled())
            {
                appLog.error("Cannot create a new istance of " + jobInfo.getClassname(), e);
            }
            sendUnsuccess(e);
            return SUCCESS;
        }

        try
        {
            // A false result answers "K0" with no log entry; only a thrown exception is logged.
            esito = thread.storeParameter();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (log.isErrorEnabled())
            {
                log.error("Error start thread.", e);
            }
            if (appLog.isErrorEnabled())
            {
                appLog.error("Error start thread.", e);
            }
            sendUnsuccess(e);
            return SUCCESS;
        }

        if (esito)
        {
            sendSuccess();
        }
        else
        {
            sendUnsuccess();
        }
        return SUCCESS;
    }

    private void sendSuccess() {
        stringBuilder.append("OK");
    }

    /**
     * The exception is not written to the body; both variants append "K0", so failure details
     * appear only in the logs.
     */
    private void sendUnsuccess(Exception e) {
        stringBuilder.append("K0");
    }

    private void sendUnsuccess() throws IOException {
        stringBuilder.append("K0");
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getContentDisposition() {
        return "inline";
    }

    @Override
    public String getContentType() {
        return "text/html";
    }

    @Override
    public int getDimension() {
        // Counts chars; for the two-character ASCII tokens appended here this equals the byte
        // count of getInputStream in any ASCII-compatible default charset.
        return stringBuilder.length();
    }

    @Override
    public String getFileName() {
        return "";
    }

    @Override
    public InputStream getInputStream() {
        // Encodes with the platform default charset; each call creates a new stream over the
        // buffer's current contents.
        return new ByteArrayInputStream(stringBuilder.toString().getBytes());
    }

    /**
     * Called by Struts2 before the action method, giving tclass, update and start's Spring lookup
     * the current request.
     */
    public void setServletRequest(HttpServletRequest request) {
        this.request = request;
    }
   
    @Override
    public String getValidatedBeanName(String taskName) {
        return null;
    }
}
