/*
 * Serves the current node's log files through this action. sendNodeLog answers with a JSON map
 * from each allowed log directory to the names of the regular files in it. sendDownloadLog sends
 * either one of those files or a zip of a whole directory. The allowed directories are the list
 * under FRMK004_ApplicationLogFilePaths in the Framework/DEFAULT configuration, plus the directory
 * named by the logDir system property. Both download paths copy each file into its own temporary
 * directory through readFileInDir before sending it, and downloadDir must be set first because
 * readFileInDir resolves every name against it.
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
public class ClusterManagerAction extends QuixActionSupport {

    private static Log log = LogFactory.getLog(ClusterManagerAction.class);
    private static final long serialVersionUID = 1L;
    private @QwScope
    ConfigMetadata configMetadata;
    private @QwScope
    String configMetadataString;
    /**
     * Per-call scratch state: dirInNode holds the configured directory list and is reloaded by
     * both sendNodeLog and sendDownloadLog.
     */
    private List<String> dirInNode;
    private @Resource(name = "sysConfigHandler")
    SysConfigHandler sysconfighandler;
    /**
     * Maps each directory path to the file names found in it; sendNodeLog rebuilds it on every
     * call.
     */
    private Map<String, List<String>> logFileMap;
    private List<String> localfilelist;
    private String configMetadataDir;
    /**
     * Directory whose files are sent; it must match an allowed directory, and readFileInDir
     * resolves file names against it.
     */
    private String downloadDir;
    /**
     * Name of a single file to send, or the literal text "null" in any case to ask for the whole
     * directory as a zip.
     */
    private String downloadLog;

    @Override
    public String execute() throws Exception {
        // A request carrying a task parameter is handed to the parent's execute; any other request
        // just gets SUCCESS.
        if (ActionContext.getContext().getParameters().get("task") != null) {
            return super.execute();
        } else {
            return SUCCESS;
        }
    }

    public String sendNodeLog() throws DAOFinderException, Exception {
        dirInNode = sysconfighandler.getConfigAsList("Framework", "DEFAULT", "FRMK004_ApplicationLogFilePaths");

        logFileMap = new HashMap<String, List<String>>();
        Iterator<String> iterator = dirInNode.iterator();
        while (iterator.hasNext()) {
            this.configMetadataDir = iterator.next();
            // Each directory gets a fresh list, so one directory's names never end up under
            // another's key.
            localfilelist = new ArrayList<String>();
            localfilelist = listFileInDir(localfilelist, configMetadataDir);
            logFileMap.put(configMetadataDir, localfilelist);
        }
        List<String> localFileSys = new ArrayList<String>();
        // The logDir property directory is added last; if it equals a configured path, its entry
        // replaces the earlier one for that key.
        String sysDirPath = System.getProperty("logDir");
        localFileSys = listFileInDir(localFileSys, sysDirPath);
        logFileMap.put(sysDirPath, localFileSys);
        // Pretty printing follows the user's context setting, and deepSerialize writes the nested
        // name lists as well as the map.
        String jsonString = new JSONSerializer().prettyPrint(this.getUserContext().isJsonPrettyPrint()).deepSerialize(logFileMap);
        return this.sendAjaxResponseToClient(jsonString);
    }

    public String sendDownloadLog() throws FileNotFoundException, IOException, DAOFinderException, Exception {
        dirInNode = sysconfighandler.getConfigAsList("Framework", "DEFAULT", "FRMK004_ApplicationLogFilePaths");
        String sysDirPath = new String(System.getProperty("logDir"));
        // Passes only if downloadDir is exactly one of the configured paths or equals the logDir
        // property ignoring case; anything else, a null downloadDir included, gets a text file
        // holding an error message.
        if (dirInNode.contains(downloadDir) || sysDirPath.equalsIgnoreCase(downloadDir)) {
            // The text "null" in any case selects the whole directory; any other value names one
            // file.
            if (downloadLog.equalsIgnoreCase("null")) {

                List<String> listFiles = new ArrayList<String>();
                listFiles = listFileInDir(listFiles, downloadDir);
                File fileZip = File.createTempFile("filezip", ".zip");
                FileOutputStream fos;
                fos = new FileOutputStream(fileZip);
                ZipOutputStream zos = new ZipOutputStream(fos);
                Iterator<String> it1 = listFiles.iterator();
                while (it1.hasNext()) {
                    String fileName = it1.next();
                    // Each file is copied to its own temporary directory and zipped under its
                    // plain name. The copy and that directory are then removed right away rather
                    // than left for JVM exit.
                    File responseFile = this.readFileInDir(fileName);
                    this.addToZipFile(responseFile, zos);
                    responseFile.delete();
                    responseFile.getParentFile().delete();
                }
                // Closing the stream writes the zip's central directory, so the archive is only
                // complete after this call.
                zos.close();
                return this.sendFileToClient(fileZip, "application/zip");
            } else {
                // only the plain file name, so the request cannot leave the allowed directory
                File responseFile = this.readFileInDir(FilenameUtils.getName(downloadLog));
                return this.sendFileToClient(responseFile, "application/log");
            }
        } else {
            File fileError = File.createTempFile("ErrorFile", ".txt");

            String errorMessage = new String("the directory is not valid");
            byte[] fileInBytes = errorMessage.getBytes();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileError));
            bos.write(fileInBytes);
            bos.flush();
            bos.close();

            return this.sendFileToClient(fileError, "text/plain");
        }
    }

    /**
     * Reads downloadDir/fileName fully into memory, then writes a copy with the same name into a
     * fresh temporary directory and returns that copy. A missing source file raises
     * FileNotFoundException from the input stream.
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
        // A unique directory name is obtained by creating a temp file, deleting it and making a
        // directory under the same name.
        File tempDir = File.createTempFile("logdownload", "");
        tempDir.delete();
        tempDir.mkdir();
        tempDir.deleteOnExit();
        File responseFile = new File(tempDir, fileName);
        // deleteOnExit removes entries in reverse order of registration, so at exit this file goes
        // before its directory, which was registered first.
        responseFile.deleteOnExit();
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(responseFile));
        bos.write(dataFile);
        bos.flush();
        bos.close();
        return responseFile;
    }

    /**
     * Adds f as one entry named by its plain file name, copying it in 1024-byte chunks until read
     * returns -1. The entry is closed here but zos stays open for further entries.
     */
    public void addToZipFile(File f, ZipOutputStream zos) throws FileNotFoundException, IOException {
        FileInputStream fis = new FileInputStream(f);
        ZipEntry zipEntry = new ZipEntry(f.getName());
        zos.putNextEntry(zipEntry);

        byte[] bytes = new byte[1024];
        int length;
        while ((length = fis.read(bytes)) >= 0) {
            zos.write(bytes, 0, length);
        }
        zos.flush();
        zos.closeEntry();
        fis.close();
    }

    /**
     * Appends the names of the regular files directly inside path to list, skipping
     * subdirectories, and returns that same list. If path is not a readable directory, listFiles
     * gives null and the list comes back unchanged. Names appear in whatever order the file system
     * reports them.
     */
    public List<String> listFileInDir(List<String> list, String path) {
        File folder = new File(path);
        File[] listOfFiles = folder.listFiles();
        if (listOfFiles == null) {
            return list;
        }
        for (File file : listOfFiles) {
            if (file.isFile()) {
                list.add(file.getName());
            }
        }
        return list;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    @Override
    public String getValidatedBeanName(String taskName) {
        return null;
    }

    public String getDownloadLog() {
        return downloadLog;
    }

    public void setDownloadLog(String downloadLog) {
        this.downloadLog = downloadLog;
    }
}
