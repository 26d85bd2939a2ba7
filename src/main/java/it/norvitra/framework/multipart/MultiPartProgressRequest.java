package it.norvitra.framework.multipart;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.struts2.dispatcher.multipart.JakartaMultiPartRequest;

/**
 * Struts multipart parser (struts.multipart.parser) that tracks the upload with a
 * {@link MultiPartProgressListener} kept in the session under {@link MultiPartProgressListener#KEY},
 * where the upload progress poll reads it.
 */
public class MultiPartProgressRequest extends JakartaMultiPartRequest {

	@Override
	protected List<FileItem> parseRequest(HttpServletRequest servletRequest, String saveDir) throws FileUploadException {
		MultiPartProgressListener listener = new MultiPartProgressListener();
		servletRequest.getSession().setAttribute(MultiPartProgressListener.KEY, listener);
		ServletFileUpload upload = createServletFileUpload(createDiskFileItemFactory(saveDir));
		upload.setProgressListener(listener);
		return upload.parseRequest(createRequestContext(servletRequest));
	}
}
