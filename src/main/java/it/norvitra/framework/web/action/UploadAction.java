/*
 * Reports the state of a running multipart upload as a small XML document for client polling.
 * execute reads bytes read, total bytes and start time from the progress listener kept in the
 * session, then writes the completed percentage, sizes in KB or MB, an estimated remaining time
 * and a bar width into the xml buffer. The StreamResultAware methods serve that buffer as inline
 * text/xml, so execute must build it first.
 */
package it.norvitra.framework.web.action;

import com.opensymphony.xwork2.ActionSupport;

import it.norvitra.framework.multipart.MultiPartProgressListener;
import it.norvitra.framework.web.result.StreamResultAware;
import it.norvitra.lib.bigdecimal.text.BigDecimalFormat;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.interceptor.ServletRequestAware;

public class UploadAction extends ActionSupport implements ServletRequestAware, StreamResultAware {
  
  private static final long serialVersionUID = 5359675749584260317L;
  
  private static Log log = LogFactory.getLog(UploadAction.class);
  
  /**
   * Stays null until execute finds a listener, so the stream methods need a completed execute.
   */
  private StringBuilder xml = null;
  
  /**
   * The servlet request.
   */
  private HttpServletRequest request;
  
  @Override
  public void setServletRequest(HttpServletRequest request) {
    this.request = request;
  }
  
  public String execute() throws Exception{
    MultiPartProgressListener pl = (MultiPartProgressListener) request.getSession().getAttribute("fileUploadProgressListener");
    if (pl == null) {
      // A null result name makes Struts render no result, so nothing is streamed when no upload is
      // tracked.
      return null;
    }
    xml = new StringBuilder();
    xml.append("<?xml version=\"1.0\"?>\n");
    xml.append("<recordset>\n");
    // Any failure below is only logged, and the closing tag is still appended, so the client gets
    // a recordset holding just the elements written so far.
    try {
      // build the upload progress as xml for client polling
      BigDecimal current = new BigDecimal(pl.getReadByte() * 1d);
      BigDecimal total = new BigDecimal(pl.getTotalByte() * 1d);
      BigDecimal kilo = new BigDecimal(1024d);
      
      BigDecimalFormat bdf = new BigDecimalFormat("##0.00 %");
      System.out.println(current.doubleValue());
      System.out.println(total.doubleValue());
      // This is the completed fraction, from 0 to 1: for 256000 of 1024000 bytes, p is 0.25. A
      // total of zero makes divide throw, and the catch leaves the recordset empty.
      BigDecimal p = current.divide(total, new MathContext(30, RoundingMode.HALF_UP));
      p.setScale(4, RoundingMode.HALF_UP);
      String perc = bdf.format(p);
      
      xml.append("<percentuale>")
      .append(StringEscapeUtils.escapeXml(perc))
      .append("</percentuale>");
      
      current = current.divide(kilo, new MathContext(30, RoundingMode.HALF_UP));
      total = total.divide(kilo, new MathContext(30, RoundingMode.HALF_UP));
      
      String currentStr = "";
      String totalStr = "";
      bdf = new BigDecimalFormat("##0.00");

      // Values above 1024 KB are divided again and labelled MB. For example, 3145728 bytes become
      // 3072 KB and then 3 MB, while 512000 bytes stay at 500 KB.
      if (current.compareTo(kilo) > 0){
        current = current.divide(kilo, new MathContext(30, RoundingMode.HALF_UP));
        currentStr = bdf.format(current) + " MB";
      } else {
        currentStr = bdf.format(current) + " KB";
      }
      
      if (total.compareTo(kilo) > 0){
        total = total.divide(kilo, new MathContext(30, RoundingMode.HALF_UP));
        totalStr = bdf.format(total) + " MB";
      } else {
        totalStr = bdf.format(total) + " KB";
      }
      
      xml.append("<size>")
      .append(StringEscapeUtils.escapeXml(currentStr + " / " + totalStr))
      .append("</size>");
      long time = System.currentTimeMillis() - pl.getUploadStartTime();
      // estimated remaining time from the elapsed time and the completed fraction
      time = p.signum() > 0 ? (long) (time * (1 - p.doubleValue()) / p.doubleValue()) : 0;
      xml.append("<time>");
      StringBuilder remainingTime = new StringBuilder();
      
      // Hours, minutes and seconds are each taken only when strictly above their unit, with the
      // remainder carried on. So exactly 60000 ms skips minutes and prints 60 seconds, and one
      // second or less leaves the text empty.
      if (time > DateUtils.MILLIS_PER_HOUR ) {
        remainingTime.append(time / DateUtils.MILLIS_PER_HOUR);
        remainingTime.append(" ").append(getText("label.ore")).append(" ");
        time = time %  DateUtils.MILLIS_PER_HOUR;
      }
      
      if (time > DateUtils.MILLIS_PER_MINUTE ) {
        remainingTime.append(time / DateUtils.MILLIS_PER_MINUTE);
        remainingTime.append(" ").append(getText("label.minuti")).append(" ");
        time = time %  DateUtils.MILLIS_PER_MINUTE;
      }
      
      if (time > DateUtils.MILLIS_PER_SECOND ) {
        remainingTime.append(time / DateUtils.MILLIS_PER_SECOND);
        remainingTime.append(" ").append(getText("label.secondi"));
      }
      
      xml.append(StringEscapeUtils.escapeXml(remainingTime.toString()));
      xml.append("</time>");
      
      xml.append("<bar>");
      // The bar shrinks as the upload advances: p = 0.25 gives 369, and it never drops below 1.
      int w = (int) (492d - p.doubleValue() * 492d);
      if (w <= 1) {
        w = 1;
      }
      xml.append(w);
      xml.append("</bar>");
      
    } catch (Exception e) {
      log.debug("Error on ajax request of upload file.", e);
    }
    xml.append("</recordset>\n");
    return SUCCESS;
  }

  @Override
  public InputStream getInputStream() {
    return new ByteArrayInputStream(xml.toString().getBytes());
  }

  @Override
  public String getContentType() {
    return "text/xml";
  }

  @Override
  public String getContentDisposition() {
    return "inline";
  }

  @Override
  public int getDimension() {
    return xml.length();
  }

  @Override
  public String getFileName() {
    return "upload.xml";
  }
}
