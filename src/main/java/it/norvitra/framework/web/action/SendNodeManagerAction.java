/*
 * Lists and serves application log files from this node. sendNodeLog collects the regular-file
 * names in each directory of the FRMK004_ApplicationLogFilePaths configuration plus the directory
 * in the logDir system property, and returns them as a JSON map from directory to names.
 * sendDownloadLog accepts downloadDir only if it is one of those same directories, then either
 * zips every file in it or sends one file. Each file is first copied by readFileInDir into a
 * temporary directory. downloadDir and downloadLog are bound from the request through their
 * setters.
 */
package it.norvitra.framework.web.action;

import com.opensymphony.xwork2.ActionContext;

import flexjson.JSONSerializer;

import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.model.ConfigMetadata;
import it.norvitra.framework.web.annotation.QsPublic;
import it.norvitra.framework.web.annotation.QwScope;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.Resource;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@QsPublic
public class SendNodeManagerAction extends QuixActionSupport {

    private static Log log             = LogFactory.getLog(SendNodeManagerAction.class);

    private static final long          serialVersionUID  = 1L;

    @QwScope
    private ConfigMetadata             configMetadata;

    @QwScope
    private String                     configMetadataString;

    /**
     * Configured log directories, reloaded from sysConfigHandler by each action call.
     */
    private List<String>               dirInNode;

    @Resource(name = "sysConfigHandler")
    private SysConfigHandler sysconfighandler;

    private Map<String, List<String>>  logFileMap;

    private List<String>               localfilelist;

    /**
     * configMetadataDir is the loop variable of sendNodeLog; downloadDir and downloadLog are the
     * request inputs of sendDownloadLog.
     */
    private String                     configMetadataDir, downloadDir, downloadLog;

    //---- Public methods ------------------------------------------------------

    @Override
    public String execute() throws Exception {
        // Delegates to the superclass dispatch only when the request carries a "task" parameter;
        // otherwise it returns SUCCESS.
        if (ActionContext.getContext().getParameters().get("task") != null)
            return super.execute();
        else
            return SUCCESS;
    }

    public String sendNodeLog() throws DAOFinderException, Exception {

        dirInNode = sysconfighandler.getConfigAsList("Framework","DEFAULT", "FRMK004_ApplicationLogFilePaths");
        logFileMap = new HashMap<String, List<String>>();

        for (Iterator<String> iterator = dirInNode.iterator(); iterator.hasNext();)
        {
            configMetadataDir = iterator.next();
            localfilelist = new ArrayList<String>();

            // il primo parametro per non annullare la lista precedente, il secondo per andare a prendere la lista dei file nella cartella
            localfilelist = listFileInDir(localfilelist, configMetadataDir);
            // Keyed by the configured path string; a path listed twice in the configuration
            // overwrites its entry with the same listing.
            logFileMap.put(configMetadataDir, localfilelist);
        }

        List<String> localFileSys = new ArrayList<String>();

        // If logDir is unset, the map gets a null key with an empty list, because listFileInDir
        // returns the list unchanged for a null path.
        String sysDirPath = System.getProperty("logDir");

        localFileSys = listFileInDir(localFileSys, sysDirPath);

        // Put after the loop, so if logDir equals a configured path string, this entry replaces
        // the earlier one.
        logFileMap.put(sysDirPath, localFileSys);

        String jsonString = new JSONSerializer().prettyPrint(getUserContext().isJsonPrettyPrint()).deepSerialize(logFileMap);
        return sendAjaxResponseToClient(jsonString);
    }

    public String sendDownloadLog() throws FileNotFoundException, IOException, DAOFinderException, Exception {
        
        dirInNode = sysconfighandler.getConfigAsList("Framework","DEFAULT", "FRMK004_ApplicationLogFilePaths");
        String sysDirPath = new String(System.getProperty("logDir"));

        // contains compares exactly and case-sensitively, while the logDir comparison ignores
        // case; e.g. a configured "/var/log/app" does not accept a request for "/var/log/app/",
        // which gets the error file.
        if (dirInNode.contains(downloadDir) == false && sysDirPath.equalsIgnoreCase(downloadDir) == false) {

            // The error goes back as a downloadable text file, so the client always receives a
            // file rather than an error status.
            File fileError = File.createTempFile("ErrorFile", ".txt");

            String errorMessage = new String("the directory is not valid");
            byte[] errorInBytes = errorMessage.getBytes();

            //mettiamo il messaggio di errore nel file
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileError));
            bos.write(errorInBytes);
            bos.flush();
            bos.close();

            return sendFileToClient(fileError, "text/plain");
        }

        // download  file in directory
        else if (downloadLog.equalsIgnoreCase("null")) {
            List<String> listFiles = new ArrayList<String>();
            // Only regular files directly in the directory are zipped; subdirectories are skipped.
            listFiles = listFileInDir(listFiles, downloadDir);

            File fileZip = File.createTempFile("filezip", ".zip");
            //aggiungiamo i file al file zip
            FileOutputStream fos = new FileOutputStream(fileZip);
            ZipOutputStream zos = new ZipOutputStream(fos);

            for (Iterator<String> it1 = listFiles.iterator(); it1.hasNext();)
            {
                String fileName = it1.next();
                File responseFile = readFileInDir(fileName);
                addToZipFile(responseFile, zos);
                // The copy and its temporary directory are deleted right after being zipped
                // instead of waiting for JVM exit.
                responseFile.delete();
                responseFile.getParentFile().delete();
            }
            // Closing writes the zip's central directory and closes fos, so it must happen before
            // the file is sent.
            zos.close();
            return sendFileToClient(fileZip, "application/zip");

        }
        else {  // download singolo file

            // only the bare file name, so the read stays inside the validated directory
            File responseFile = readFileInDir(FilenameUtils.getName(downloadLog));
            return sendFileToClient(responseFile, "application/log");

        }
    }

    /**
     * Resolves fileName against downloadDir, reads the whole file into memory and writes a copy
     * under a new temporary directory with the same name, so the returned File keeps the original
     * name that addToZipFile uses as the entry name.
     */
    public File readFileInDir(String fileName) throws IOException {

        String pathString = new String(FilenameUtils.concat(downloadDir, fileName));
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(pathString)));
        byte[] dataFile;
        try {
            dataFile = IOUtils.toByteArray(bis);
        } finally {
            bis.close();
        }

        File tempDir = Files.createTempDirectory("log").toFile();
        // deleteOnExit runs in reverse registration order, so the file is removed before its
        // directory and the then-empty directory can be deleted too.
        tempDir.deleteOnExit();
        File responseFile = new File(tempDir, fileName);
        responseFile.deleteOnExit();

        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(responseFile));

        bos.write(dataFile);
        bos.flush();
        bos.close();

        return responseFile;

    }

    public void addToZipFile(File file, ZipOutputStream zos) throws FileNotFoundException, IOException {

        FileInputStream fis = new FileInputStream(file);

        // Entry named by the bare file name, so the archive is flat.
        ZipEntry zipEntry = new ZipEntry(file.getName());
        zos.putNextEntry(zipEntry);

        byte[] bytes = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop; each pass copies up to 1024
        // bytes.
        while ((length = fis.read(bytes)) >= 0)
        {
            zos.write(bytes, 0, length);
        }

        zos.flush();
        zos.closeEntry();
        fis.close();

    }

    /**
     * Appends the names of regular files directly in path to list and returns that same list; a
     * null path, a non-directory or an unreadable directory (listFiles returns null) leaves the
     * list unchanged.
     */
    public List<String> listFileInDir(List<String> list, String path) {

        File[] files = path == null ? null : new File(path).listFiles();
        if (files == null)
            return list;

        for (File file : files)
        {
            if (file.isFile())
            {
                list.add(file.getName());
            }
        }
        return list;
    }

    @Override
    public String getValidatedBeanName(String taskName) {
        return null;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public String getDownloadLog() {
        return downloadLog;
    }

    public void setDownloadLog(String downloadLog) {
        this.downloadLog = downloadLog;
    }

}
