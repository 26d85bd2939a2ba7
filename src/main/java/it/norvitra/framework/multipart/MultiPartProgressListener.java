/*
 * Receives upload progress callbacks from commons-fileupload and keeps the latest bytes read, the
 * total content length and the time of the first callback, so other code can read the upload's
 * progress through the getters.
 */
package it.norvitra.framework.multipart;

import java.io.Serializable;

import org.apache.commons.fileupload.ProgressListener;

/**
 * At each step of file upload, commons fileupload update the information about uploaded file,
 * using the properties of this class.
 *
 */
public class MultiPartProgressListener implements Serializable, ProgressListener {
    private static final long serialVersionUID = -5324465159811940561L;
    public static final String KEY = "fileUploadProgressListener";
    
    private long uploadStartTime = 0;
    private long readByte=0;
    private long totalByte=0;

    @Override
    public void update(long bytesRead, long contentLength, int itemIndex) {
        // A start time of 0 means no callback has arrived yet, so only the first update records
        // it. Calling setUploadStartTime(0) makes the next update restart the clock.
        if (uploadStartTime == 0)
            uploadStartTime = System.currentTimeMillis();
        this.readByte = bytesRead;
        // commons-fileupload passes -1 as the content length when the request does not declare it,
        // so totalByte can be negative.
        this.totalByte = contentLength;
    }
    public long getUploadStartTime() {
        return uploadStartTime;
    }
    public void setUploadStartTime(long uploadStartTime) {
        this.uploadStartTime = uploadStartTime;
    }
    public long getReadByte() {
        return readByte;
    }
    public void setReadByte(long readByte) {
        this.readByte = readByte;
    }
    public long getTotalByte() {
        return totalByte;
    }
    public void setTotalByte(long totalByte) {
        this.totalByte = totalByte;
    }
}
