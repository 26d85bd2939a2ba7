/*
 * Struts result that sends content from a StreamResultAware action to the HTTP response. It sets
 * the response headers from the action's content type, declared length, disposition and file name.
 * It then copies the action's input stream to the response output in chunks of bufferSize bytes.
 * At debug level it logs the copied byte count and, for text/ content types, the content itself.
 * Actions not implementing StreamResultAware produce nothing.
 */
package it.norvitra.framework.web.result;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.Result;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

public class StreamResult implements Result {

	private static final long serialVersionUID = -1468409635999059850L;
	protected static final Log log = LogFactory.getLog(StreamResult.class);
	/**
	 * Chunk size for each read. It must be positive, since reading into a zero-length array
	 * returns 0 and the copy loop would never reach -1.
	 */
	protected int bufferSize = 1024;

	public int getBufferSize() {
		return bufferSize;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void execute(ActionInvocation invocation) throws Exception {
		InputStream inputStream = null;
		OutputStream oOutput = null;
		if (invocation.getAction() instanceof StreamResultAware) {
			StreamResultAware action = (StreamResultAware) invocation.getAction();
			try {
				HttpServletResponse oResponse = (HttpServletResponse) invocation.getInvocationContext().get(ServletActionContext.HTTP_RESPONSE);
				oResponse.setContentType(action.getContentType());
				// The Content-Length header is the length the action declares, not the number of
				// bytes actually copied. The two are only compared in the debug log.
				oResponse.setContentLength(action.getDimension());
				oResponse.addHeader("Content-disposition", action.getContentDisposition() + "; filename=" + action.getFileName());
				oResponse.addHeader("pragma", "cache");
				oOutput = oResponse.getOutputStream();
				inputStream = action.getInputStream();
				log.debug("********************************************************");
				log.debug("*** Streaming START                                  ***");
				byte[] oBuff = new byte[bufferSize];
				int iSize;
				int fileSize = 0;
				// Collects every chunk, decoded with the platform default charset, so text content
				// can be dumped to the debug log after the copy.
				StringWriter sw = new StringWriter();
				while (-1 != (iSize = inputStream.read(oBuff))) {
					oOutput.write(oBuff, 0, iSize);
					sw.append(new String(oBuff, 0, iSize));
					fileSize += iSize;
				}
				log.debug("*** Streaming lenght = " + fileSize + " bytes (Action say " + action.getDimension() + " bytes)");
				log.debug("*** Streaming Content-disposition = " + action.getContentDisposition());
				log.debug("*** Streaming Content-type = " + action.getContentType());
				if (action.getContentType() != null && action.getContentType().startsWith("text/"))
					log.debug("Content:\n" + sw.toString());
				log.debug("*** Streaming STOP                                   ***");
				log.debug("********************************************************");
				oOutput.flush();
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
			}
		}
	}
}
