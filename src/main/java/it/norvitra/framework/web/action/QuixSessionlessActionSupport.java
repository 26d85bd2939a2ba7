package it.norvitra.framework.web.action;

import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.Preparable;

import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.io.DestroyFileInputStream;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.web.interceptor.UserContextAware;
import it.norvitra.framework.web.result.StreamResultAware;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class QuixSessionlessActionSupport extends ActionSupport implements Preparable, StreamResultAware, UserContextAware {

    /** The Constant serialVersionUID. */
    private static final long   serialVersionUID      = 1708042644475256832L;

    /** The log. */
    private static Log          log                   = LogFactory.getLog(QuixSessionlessActionSupport.class);

    /** The content type. */
    private String              contentType; 

    /** The dimension. */
    private int                 dimension; 

    /** The file name. */
    private String              fileName;      

    /** The content disposition. */
    private String              contentDisposition;   

    /** The input stream. */
    private InputStream			inputStream;

    /** The task. */
    protected String            task;

    /** The user context. */
    protected UserContext       userContext;

    /*
     * (non-Javadoc)
     * 
     * @see com.opensymphony.xwork2.Preparable#prepare()
     */
    public void prepare() throws Exception {
    }

    /**
     * Gets the validated bean name.
     *
     * @param taskName the task name
     * @return the validated bean name
     */
    public abstract String getValidatedBeanName(String taskName);

    /**
     * Execute.
     *
     * @return the string
     * @throws Exception the exception
     */
    public String execute() throws Exception {
        if (task == null || task.equals("execute")) {
            return "error";
        }
        final Class<?> actionClass = this.getClass();
        try {
            Method method = MethodUtils.getAccessibleMethod(actionClass, task, new Class[]{});
            if (method == null) {
                throw new SystemException("Quix: Action invoked without passing the task parameter. Please add task parameter or override the execute method in your Action:" + this.getClass().getCanonicalName());
            }
            return (String) method.invoke(this);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof Exception)
                throw (Exception) cause;
            else
                throw ex;
        }
    }

    /**
     * Gets the task.
     * 
     * @return the task
     */
    public String getTask() {
        return task;
    }

    /**
     * Sets the task.
     *
     * @param task the new task
     */
    public void setTask(String task) {
        this.task = task;
    }

    /**
     * Content-disposition header.
     */
    public String getContentDisposition() {
        return contentDisposition;
    }

    /**
     * Content-type header.
     * 
     * @see StreamResultAware#getContentType()
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Size of the returned byte stream.
     * 
     * @see StreamResultAware#getDimension()
     */
    public int getDimension() {
        return dimension;
    }

    /**
     * Name of the file sent to the client.
     * 
     * @see StreamResultAware#getFileName()
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Gets the input stream.
     * 
     * @return input stream
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * This is the wrong spelling of {@link #sendStreamToClient(InputStream, int, String, String, String)}.
     */
    public String sendStramToClinet(InputStream stream, int dimension, String fileName, String contentType, String contentDisposition) {
    	return sendStreamToClient(stream, dimension, fileName, contentType, contentDisposition);
    }

    /**
     * Sets the stream to send to the client.
     * 
     * @param stream the stream
     */
    public String sendStreamToClient(InputStream stream, int dimension, String fileName,String contentType, String contentDisposition) {
    	this.inputStream = stream;
        this.dimension = dimension;
        this.fileName = fileName;
        this.contentType = contentType;
        this.contentDisposition = contentDisposition;
        return "file";
    }

    /**
     * Send file to client.
     *
     * @param file the file
     * @param contentType the content type
     * @return the string
     */
    public String sendFileToClient(File file, String contentType) {
        return sendFileToClient(file, contentType, true);
    }

    /**
     * Send file to client.
     *
     * @param file the file
     * @param contentType the content type
     * @param deleteAfterDownload the delete after download
     * @return the string
     */
    public String sendFileToClient(File file, String contentType, boolean deleteAfterDownload) {
        try {
            if (deleteAfterDownload) {
                return sendStramToClinet(new BufferedInputStream(new DestroyFileInputStream(file)), (int) file.length(), "\"" + file.getName() + "\"", contentType, "attachment");
            } else {
                return sendStramToClinet(new BufferedInputStream(new FileInputStream(file)), (int) file.length(), "\"" + file.getName() + "\"", contentType, "attachment");
            }
        } catch (IOException e) {
            log.error("Unable to send file to client: " + file, e);
            return "error";
        }
    }

    /**
     * Send image to client.
     */
    public String sendImageToClient(File file, String contentType) {
        return sendImageToClient(file, contentType, true);
    }

    /**
     * Send image to client.
     */
    public String sendImageToClient(File file, String contentType, boolean deleteAfterDownload) {
        try {
            if (deleteAfterDownload) {
                return sendStramToClinet(new BufferedInputStream(new DestroyFileInputStream(file)), (int) file.length(), "\"" + file.getName() + "\"", contentType, "inLine");
            } else {
                return sendStramToClinet(new BufferedInputStream(new FileInputStream(file)), (int) file.length(), "\"" + file.getName() + "\"", contentType, "inLine");
            }
        } catch (IOException e) {
            log.error("Unable to send image to client: " + file, e);
            return "error";
        }
    }

    /**
     * Send ajax response to client.
     * 
     * @see #sendAjaxResponseToClient(String, String)
     *
     * @param jsonString the json string
     * @return the string
     */
    @Deprecated
    public String sendAjaxResponseToClient(String jsonString) {
        sendStramToClinet(new ByteArrayInputStream(jsonString.getBytes()), jsonString.getBytes().length, null, "text/json", "inLine");
        return "ajax";
    }

	/**
	 * Send ajax response to client.
	 *
	 * @param jsonString the json string
	 * @param charSet the char set
	 * @return the string
	 * @throws UnsupportedEncodingException 
	 */
	public String sendAjaxResponseToClient(String jsonString, String charSet) throws UnsupportedEncodingException {
		sendStreamToClient(new ByteArrayInputStream(jsonString.getBytes(charSet)),jsonString.getBytes(charSet).length, null, "text/json;charset="+charSet, "inLine");
		return "ajax";
	}

    /**
     * Gets the user context.
     *
     * @return the userContext
     */
    public UserContext getUserContext() {
        return userContext;
    }

    /**
     * Sets the user context.
     *
     * @param userContext the userContext to set
     */
    public void setUserContext(UserContext userContext) {
        this.userContext = userContext;
    }

}
