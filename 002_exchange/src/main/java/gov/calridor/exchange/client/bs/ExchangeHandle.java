/*
 * Moves files and base-data tables between this client and a remote exchange server, taking the
 * server address, account, year, app code and folder settings from static ClientConfig fields.
 * File methods get a DataExchangeManager for the configured IP and port. After an upload attempt,
 * the local file is moved into a success or failure folder through copyFile and a retried delete.
 * Table methods get a BaseDataSyncManager, set app code, password, year and user on it, and then
 * download, upload or compare table versions against local values read through BasedataSyncDAO.
 * The handle keeps no state besides the logger, so ClientConfig must be filled before any method
 * is called.
 */
package gov.calridor.exchange.client.bs;

import com.foundercy.pf.util.XMLData;

import gov.calridor.exchange.client.BaseDataSyncManager;
import gov.calridor.exchange.client.DataExchangeManager;
import gov.calridor.exchange.client.exception.ExchangeException;
import gov.calridor.exchange.client.util.StringUtil;
import gov.calridor.exchange.exception.BaseDataExchangeException;
import gov.calridor.exchange.util.BaseDataXmlFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ExchangeHandle {

    /**
     * One logger is shared by all instances; results and failures are written to it rather than
     * thrown in most methods.
     */
    private static Logger log = Logger.getLogger(ExchangeHandle.class);

    /**
     * 下载文件。如果用户不指定文件名，则调用此方法，下载所有属于当前年度，并且是下载方为当前用户的文件。
     *
     * @return
     */
    public String downloadFiles() {
        DataExchangeManager dem = DataExchangeManager.getInstance(
                ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        // The server's result string is logged and returned unchanged; a null result is returned
        // without logging.
        String sDownFileList = dem.downloadFiles(ClientConfig.UserName,
                ClientConfig.UserPassword, ClientConfig.DownloadPath,
                ClientConfig.SetYear, ClientConfig.AppCode, 0,
                ClientConfig.isCrypted);
        if (sDownFileList != null) {
            log.info(sDownFileList);
        }
        return sDownFileList;
    }

    /**
     * 根据用户指定的文件名下载文件
     *
     * @param fileName
     * @return
     */
    public String downloadFile(String fileName) {
        DataExchangeManager dem = DataExchangeManager.getInstance(
                ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        // Same call shape as downloadFiles but for one named file, and the result is also printed
        // to standard output.
        String sDownFileList = dem.downloadFile(ClientConfig.UserName,
                ClientConfig.UserPassword, ClientConfig.DownloadPath, fileName,
                ClientConfig.SetYear, ClientConfig.AppCode,
                ClientConfig.isCrypted);
        if (sDownFileList != null) {
            log.info(sDownFileList);
            System.out.println(sDownFileList);
        }
        return sDownFileList;
    }

    /**
     * 上传目录中所有文件
     */
    public void uploadFiles() {
        File dir = new File(ClientConfig.UploadingPath);
        // The folder is created first so that listFiles has a directory to read.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File[] files = dir.listFiles();
        // Each entry is passed to uploadFile by absolute path, and uploadFile moves it out of this
        // folder when the copy and delete succeed.
        for (int i = 0; i < files.length; i++) {
            uploadFile(files[i].getAbsolutePath());
        }

    }

    /**
     * 根据用户指定的路径上传文件
     * 注意：文件名需要绝对路径
     * @param fileName 完成的文件名，需要绝对路径
     */
    public String uploadFile(String fileName) {
        String result = "";
        // The trimmed name is the one used both for the upload and for the later File lookups.
        fileName = fileName.trim();
        DataExchangeManager dem = DataExchangeManager.getInstance(
                ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        // In point-to-point mode the receiver and data type from ClientConfig are sent as well;
        // otherwise the plain upload call is used.
        if (ClientConfig.isPoint_point) {
            result = dem.pointUploadFile(ClientConfig.AppCode,
                    ClientConfig.UserName, ClientConfig.UserPassword, fileName,
                    null, ClientConfig.isCrypted, ClientConfig.isPoint_point,
                    ClientConfig.receiver, ClientConfig.dataType,
                    ClientConfig.SetYear);
        } else {
            result = dem.uploadFile(ClientConfig.UserName,
                    ClientConfig.UserPassword, fileName, null,
                    ClientConfig.isCrypted, ClientConfig.SetYear);
        }
        // Only the exact string "ws_OK" counts as success; any other result, including null, takes
        // the failure branch.
        if ("ws_OK".equals(result)) {
            File file = new File(fileName);
            // The original is deleted only after a successful copy, so if the copy fails the file
            // stays where it was.
            if (file.exists() && copyFile(file, file.getName(), ClientConfig.UploadSuccPath)) {
                //复制成功后删除原来的文件
            	boolean flag = false;
            	// The delete is tried at most 10 times and stops at the first success; if every
            	// try fails, the file remains in place beside its copy.
            	for (int n = 0; !flag && n < 10; n++) {
            		flag = file.delete();//循环删除，直到删除成功或试满10次
            	}
            }

            log.info("文件" + fileName + "上传成功,Result:" + result);
        } else {
            File file = new File(fileName);
            // A file already sitting in the failed folder is not copied onto itself, because
            // copyFile deletes an existing target before writing and would destroy the source. The
            // folder and name are joined by plain concatenation, e.g. "D:/fail/" plus "a.xml"
            // gives "D:/fail/a.xml", so the configured path must end with a separator.
            if (file.exists()
                    && !file.getAbsolutePath().equalsIgnoreCase(
                            new File(ClientConfig.UploadFailedPath
                                    + file.getName()).getAbsolutePath())
                    && copyFile(file, file.getName(), ClientConfig.UploadFailedPath)) {
              //复制成功后删除原来的文件
            	boolean flag = false;
            	for (int n = 0; !flag && n < 10; n++) {
            		flag = file.delete();//循环删除，直到删除成功或试满10次
            	}
            }
            log.info("文件" + fileName + "上传失败,Result:" + result);
        }
        return result;
    }

    /**
     * 拷贝文件
     *
     * @param soureFile
     * @param destFileName
     * @param destFilePath
     * @return 拷贝是否成功
     */
    public boolean copyFile(File soureFile, String destFileName, String destFilePath) {
    	//如果文件夹不存在，则创建
    	boolean oexists = new File(destFilePath).isDirectory();
    	 // isDirectory is also false when the path names a regular file, and in that case mkdirs
    	 // is still attempted.
    	 if (oexists == false)
         {
             log.debug("没有创建文件夹:" + destFilePath);
             (new File(destFilePath)).mkdirs();
             log.debug("创建文件夹:" + destFilePath + "完成");
         }
        // The target is destFilePath joined directly to destFileName, with no separator added.
        File outputFile = new File(destFilePath + destFileName);
        // An existing target is deleted first, so the copy replaces it rather than adding to it.
        if (outputFile.exists()) {
            outputFile.delete();
            outputFile = null;
            outputFile = new File(destFilePath + destFileName);
        }
        FileOutputStream out = null;
        FileInputStream in = null;
        try {
            out = new FileOutputStream(outputFile);
            in = new FileInputStream(soureFile);
            int size = 0;
            byte[] buf = new byte[2048];
            // read returns -1 at end of input; only the bytes read are written, since the last
            // chunk is usually shorter than 2048.
            while ((size = in.read(buf)) != -1) {
                out.write(buf, 0, size);
            }
            out.flush();
            // The finally block still runs after this return, so both streams are closed on
            // success too.
            return true;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            log.error("文件" + soureFile.getAbsolutePath() + "拷贝到" + destFilePath
                    + "出错:" + ex.getMessage());
        } catch (IOException ex) {
            ex.printStackTrace();
            log.error("文件" + soureFile.getAbsolutePath() + "拷贝到" + destFilePath
                    + "出错:" + ex.getMessage());
        } finally {
            // Errors on close are ignored, so they never change the returned result.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex1) {
            }
        }
        return false;
    }

    /**
     * 更新本地单个基础数据表。此方法以表名作为参数，描述一个单体同步过程。
     * 用户界面直接调用改方法，即可实现表同步工作
     * <p>
     *
     * @param tableName
     * @throws ExchangeException
     */
    public void updateTable(String tableName) throws ExchangeException {
        // The sync manager's credentials and year are set before each call, because the server
        // requests use these values.
        BaseDataSyncManager cssbdm = BaseDataSyncManager.getInstance(
                ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        cssbdm.setAppCode(ClientConfig.AppCode);
        cssbdm.setPassword(ClientConfig.UserPassword);
        cssbdm.setSetYear(ClientConfig.SetYear);
        cssbdm.setUserCode(ClientConfig.UserName);
        try {
            // The server returns the table as XML; the factory parses it, and the parsed fields
            // and records are then written locally under the same table name.
            String xmlData = cssbdm.downloadBaseData(tableName);//服务器端根据表名下载xml data格式.
            //下面解析xmlData，取得fields和records供后面保存到本地.
            BaseDataXmlFactory factory = BaseDataXmlFactory.getInstance();
            factory.parseXml(xmlData);
            List fieldsLst = factory.getTableFields();
            List recordLst = factory.getRecordList();
            BasedataSyncDAO dao = new BasedataSyncDAO();
            dao.saveBaseData(tableName, recordLst, fieldsLst);
        } catch (BaseDataExchangeException e) {
            e.printStackTrace();
            throw new ExchangeException(e.getMessage());
        }
    }

    /**
     * 更新所有的本地基础数据表。目前只设置同步参数，不执行更新。
     */
    public void updateTables() {
        // Only the sync parameters are set; no tables are downloaded or saved.
        BaseDataSyncManager cssbdm = BaseDataSyncManager.getInstance(
                ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        cssbdm.setAppCode(ClientConfig.AppCode);
        cssbdm.setPassword(ClientConfig.UserPassword);
        cssbdm.setSetYear(ClientConfig.SetYear);
        cssbdm.setUserCode(ClientConfig.UserName);
    }

    /**
     * 将所有的基础数据表同步到服务器端。
     *
     */
    public void commitTables() {
        BaseDataSyncManager cssbdm = BaseDataSyncManager.getInstance(
                ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        cssbdm.setAppCode(ClientConfig.AppCode);
        cssbdm.setPassword(ClientConfig.UserPassword);
        cssbdm.setSetYear(ClientConfig.SetYear);
        cssbdm.setUserCode(ClientConfig.UserName);
        try {
            cssbdm.uploadBaseData();
        } catch (ExchangeException e) {
            // Failure is logged only, so the caller cannot tell whether the upload succeeded.
            log.error("本次基础数据表同步失败！");
        }
    }

    /**
     * 提交单个基础数据表。
     * <p>
     *
     * @param tableName
     *            表名
     * @throws ExchangeException
     */
    public void commitTable(String tableName) throws ExchangeException {
        BaseDataSyncManager cssbdm = BaseDataSyncManager.getInstance(
                ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        cssbdm.setAppCode(ClientConfig.AppCode);
        cssbdm.setPassword(ClientConfig.UserPassword);
        cssbdm.setSetYear(ClientConfig.SetYear);
        cssbdm.setUserCode(ClientConfig.UserName);
        // Unlike commitTables, any ExchangeException here reaches the caller.
        cssbdm.uploadBaseData(tableName);
    }

    /**
     * 查询所有表信息。目前未实现，总是返回空列表。
     *
     * @return
     */
    public List findAllTableInfo() {
        // A new empty list is returned on every call.
        List revList = new ArrayList();

        return revList;
    }

    /**
     * 查询远程可提交的表信息。 即：本地比远程多的表（本地有服务器端没有的表）及版本号高的表（本地的数据比远程新）
     *
     * @return
     */
    public List findCommitableTableInfo() {
        BaseDataSyncManager cssbdm = BaseDataSyncManager.getInstance(
                ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        cssbdm.setAppCode(ClientConfig.AppCode);
        cssbdm.setPassword(ClientConfig.UserPassword);
        cssbdm.setSetYear(ClientConfig.SetYear);
        cssbdm.setUserCode(ClientConfig.UserName);
        List revList = new ArrayList();
        try {
            // The first argument is an empty string, so the request is scoped only by app code.
            String tableVersions = cssbdm.getTableVersion("",
                    ClientConfig.AppCode);
            // 格式：表名,版本;表名,版本;...
            String[] tableVers = StringUtil.split(tableVersions, ";");
            if (tableVers == null || tableVers.length == 0) {
                System.out.println(revList);
                return revList;
            }
            String tableName = "";
            String remoteVer = "";
            String localVer = "";
            XMLData data = null;
            BasedataSyncDAO syncDao = new BasedataSyncDAO();
            for (int i = 0; i < tableVers.length; i++) {
                // Empty entries in the split response are skipped.
                if (tableVers == null || "".equals(tableVers[i])) {
                    continue;
                }

                String[] version = StringUtil.split(tableVers[i], ",");
                tableName = version[0];
                // An entry with no comma gets an empty remote version, e.g. "T1,3;T2" yields T1
                // with "3" and T2 with "".
                if (version.length >= 2) {
                    remoteVer = version[1];
                } else {
                    remoteVer = "";
                }
                try {
                    localVer = syncDao.findLocalTableVersion(tableName);
                } catch (SQLException e) {
                    // A local lookup failure is treated as an empty local version rather than
                    // stopping the scan.
                    localVer = "";
                }
                // A table is listed when the local version exists, is not "-1", and is greater
                // than the remote one. Versions compare as strings, so local "9" counts as newer
                // than remote "10", and any non-empty local version counts as newer than an empty
                // remote one.
                if ((localVer != null) && !"-1".equals(localVer)) {
                    if ((remoteVer == null)
                            || (localVer.compareTo(remoteVer) > 0)) {
                        // Each result row carries the table name and both versions; cname and type
                        // are left empty.
                        data = new XMLData();
                        data.put("name", tableName);
                        data.put("cname", "");
                        data.put("type", "");
                        data.put("sversion", remoteVer);
                        data.put("cversion", localVer);
                        revList.add(data);
                    }
                }
            }
            System.out.println(revList);
        } catch (ExchangeException e) {
            e.printStackTrace();
        }
        return revList;
    }

    /**
     * 查询LOCAL可更新的基础数据表。即：服务器端比本地多的表及版本号高的表。
     * <p>
     *
     */
    public List findUpdateableTableInfo() {
        List revList = new ArrayList();

        BaseDataSyncManager cssbdm = BaseDataSyncManager.getInstance(
                ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        cssbdm.setAppCode(ClientConfig.AppCode);
        cssbdm.setPassword(ClientConfig.UserPassword);
        cssbdm.setSetYear(ClientConfig.SetYear);
        cssbdm.setUserCode(ClientConfig.UserName);
        try {
            String tableVersions = cssbdm.getTableVersion("",
                    ClientConfig.AppCode);
            // 格式：表名,版本;表名,版本;...
            String[] tableVers = StringUtil.split(tableVersions, ";");
            if (tableVers == null || tableVers.length == 0) {
                System.out.println(revList);
                return revList;
            }
            String tableName = "";
            String remoteVer = "";
            String localVer = "";
            XMLData data = null;
            BasedataSyncDAO syncDao = new BasedataSyncDAO();
            for (int i = 0; i < tableVers.length; i++) {
                if (tableVers == null || "".equals(tableVers[i])) {
                    continue;
                }

                String[] version = StringUtil.split(tableVers[i], ",");
                tableName = version[0];
                if (version.length >= 2) {
                    remoteVer = version[1];
                } else {
                    remoteVer = "";
                }
                try {
                    localVer = syncDao.findLocalTableVersion(tableName);
                } catch (SQLException e) {
                    localVer = "";
                }
                // A table is listed when the remote version is greater than the local one or the
                // local version is null. Comparison is by string, and "-1" is not excluded here:
                // remote "3" beats local "-1" because '3' sorts after '-'.
                if (remoteVer != null) {
                    if ((localVer == null)
                            || (remoteVer.compareTo(localVer) > 0)) {
                        data = new XMLData();
                        data.put("name", tableName);
                        data.put("cname", "");
                        data.put("type", "");
                        data.put("sversion", remoteVer);
                        // cversion may hold null or "" when the table has no local version or the
                        // lookup failed.
                        data.put("cversion", localVer);
                        revList.add(data);
                    }
                }
            }
            System.out.println(revList);
        } catch (ExchangeException e) {
            e.printStackTrace();
        }
        return revList;
    }
    /**
 	 * 本地服务器使用前端服务器接口，用字节流显示出来
 	 */
 	public InputStream getDisplayFileStream(String downloadPath,String fileName){
     	DataExchangeManager dem = DataExchangeManager.getInstance(
                 ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
         // The stream is returned to the caller unread, so reading and closing it are the caller's
         // job.
         InputStream input = dem.getDisplayFileSream(ClientConfig.UserName,
                 ClientConfig.UserPassword, fileName, ClientConfig.SetYear,
                 ClientConfig.AppCode);
 		return input;
 	}
}
