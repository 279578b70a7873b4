/*
 * Wraps a data-exchange client for file packages, base-data tables and transaction callbacks,
 * reading server address, account, year, app code and flags from static ClientConfig fields on
 * every call. File traffic goes through DataExchangeManager: uploads move each local file into a
 * success or failure folder depending on whether the server replies "ws_OK", and downloads return
 * the manager's status text. Base-data table work goes through BaseDataSyncManager, which most
 * methods first load with app code, password, year and user. BaseDataXmlFactory turns table XML
 * into field and record lists and back, and BasedataSyncDAO reads and writes the local tables and
 * their versions. Every comparison between server and local table versions is a plain string
 * comparison.
 */
package gov.calridor.exchange.tools.operation;

import com.foundercy.pf.util.XMLData;

import gov.calridor.exchange.client.BaseDataSyncManager;
import gov.calridor.exchange.client.CallBackInfo;
import gov.calridor.exchange.client.DataExchangeManager;
import gov.calridor.exchange.client.DataExchangeStatus;
import gov.calridor.exchange.client.ITransactionCallBack;
import gov.calridor.exchange.client.bs.BasedataSyncDAO;
import gov.calridor.exchange.client.bs.ClientConfig;
import gov.calridor.exchange.client.exception.ExchangeException;
import gov.calridor.exchange.client.util.StringUtil;
import gov.calridor.exchange.client.util.UtilIExchangeConstant;
import gov.calridor.exchange.exception.BaseDataExchangeException;
import gov.calridor.exchange.util.BaseDataXmlFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Has no instance fields, so any instance behaves the same; settings come from ClientConfig at
 * each call rather than being cached here.
 */
public class ExchangeHandle
{

    /**
     *
     * <p>
     * 说明: 下载数据接口.<br>
     * 描述: 该接口通过设置用户名、密码、文件下载路径、设置年份、应用及数据标识(Epay/CssJsData...)，实现下载所有未下载的数据到指定位置<br>
     * 异常: ExchangeException(ConnectException).<br>
     * </p>
     *
     * @return String 返回状态确认信息.<br>
     *
     */
    public String downloadFiles()
    {
        DataExchangeManager dem = DataExchangeManager.getInstance(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        // Requests every package still flagged as not downloaded for this user, year and app,
        // writing it under DownloadPath; the returned text is logged and handed back unchanged,
        // and it may be null.
        String sDownFileList = dem.downloadFiles(ClientConfig.UserName,
                ClientConfig.UserPassword, ClientConfig.DownloadPath,
                ClientConfig.SetYear, ClientConfig.AppCode,
                DataExchangeStatus.CONST_SENDFLAG_UNDOWNLOAD,
                ClientConfig.isCrypted);
        if (sDownFileList != null)
        {
            log.info(sDownFileList);
        }
        return sDownFileList;
    }

    /**
     *
     * <p>
     * 说明: 下载数据接口.<br>
     * 描述: 该接口通过设置用户名、密码、文件下载路径、设置年份、应用及数据标识(Epay/CssJsData...)，实现下载所有未下载的数据到指定位置<br>
     * 异常: ExchangeException(ConnectException).<br>
     * </p>
     *
     * @param fileName 下载文件名.<br>
     *
     * @return String 返回状态确认信息.<br>
     *
     */
    public String downloadFile(String fileName)
    {
        DataExchangeManager dem = DataExchangeManager.getInstance(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        // Fetches only the named package into DownloadPath; unlike downloadFiles, a non-null
        // result is also echoed to standard output.
        String sDownFileList = dem.downloadFile(ClientConfig.UserName,
                ClientConfig.UserPassword, ClientConfig.DownloadPath, fileName,
                ClientConfig.SetYear, ClientConfig.AppCode,
                ClientConfig.isCrypted);
        if (sDownFileList != null)
        {
            log.info(sDownFileList);
            System.out.println(sDownFileList);
        }
        return sDownFileList;
    }

    /**
     * <p>
     * 说明: 上传数据接口.<br>
     * 描述: 该接口通过设置用户名、密码、文件上传路径、设置年份、应用及数据标识(Epay/CssJsData...)，实现上传所有可上传的数据.<br>
     * 异常: ExchangeException(ConnectException).<br>
     * </p>
     *
     */
    public void uploadFiles()
    {
        // Creates the upload folder if it is absent, so the listing below starts from an existing
        // folder.
        File dir = new File(ClientConfig.UploadingPath);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        // Each entry is sent one at a time by its absolute path; because uploadFile moves a file
        // away once it is handled, a file still here has not been moved out.
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++)
        {
            String sUploadFileName = files[i].getAbsolutePath();
            uploadFile(sUploadFileName);
        }
    }

    /**
     * <p>
     * 说明: 上传单个数据文件的接口.<br>
     * 描述: 该接口通过设置用户名、密码、设置年份、上传文件名(单个)及应用(Epay/CssJsData...)，实现上传单个数据文件至WebSerice.<br>
     * 异常: ExchangeException(ConnectException).<br>
     * </p>
     *
     * @param uploadFilePath 上传文件名.<br>
     *
     * @return String 上传状态.<br>
     *
     */
    public String uploadFile(String uploadFilePath)
    {
        String result = "";
        // Trimmed so stray whitespace around a path does not break the file lookups and path
        // comparison below.
        uploadFilePath = uploadFilePath.trim();
        DataExchangeManager dem = DataExchangeManager.getInstance(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        // Point-to-point mode adds the configured receiver and data type to the upload; the plain
        // upload carries only account, path, encryption flag and year.
        if (ClientConfig.isPoint_point)
        {
            result = dem.pointUploadFile(ClientConfig.AppCode,
                    ClientConfig.UserName, ClientConfig.UserPassword,
                    uploadFilePath, null, ClientConfig.isCrypted,
                    ClientConfig.isPoint_point, ClientConfig.receiver,
                    ClientConfig.dataType, ClientConfig.SetYear);
        } else
        {
            result = dem.uploadFile(ClientConfig.UserName,
                    ClientConfig.UserPassword, uploadFilePath, null,
                    ClientConfig.isCrypted, ClientConfig.SetYear);
        }
        // Only the exact reply "ws_OK" counts as success; any other string, including an empty
        // one, takes the failure branch.
        if ("ws_OK".equals(result))
        {
            File file = new File(uploadFilePath);
            // The original is removed only after copyFile reports a complete copy, so a failed
            // copy leaves the file in the upload folder for a later run.
            if (file.exists() && copyFile(file, file.getName(), ClientConfig.UploadSuccPath))
            {
                boolean deleteYN = false;
                // Deletion is retried up to ten times and stops at the first success, to ride out
                // a file that is briefly held open.
                for (int n = 0; !deleteYN && n < 10; n++)
                {
                    deleteYN = file.delete();
                }
            }
            log.info("文件" + uploadFilePath + "上传成功," + "Result:" + result);
        } else
        {
            File file = new File(uploadFilePath);
            if (file.exists())
            {
                // Skips the move when the file already sits in the failure folder: copying it onto
                // itself would make copyFile delete the destination, which is the source, before
                // reading it. UploadFailedPath is joined to the name without a separator, so it
                // must end with one for this match to work.
                if (!file.getAbsolutePath().equalsIgnoreCase(
                        new File(ClientConfig.UploadFailedPath + file.getName()).getAbsolutePath())
                        && copyFile(file, file.getName(), ClientConfig.UploadFailedPath))
                {
                    boolean deleteYN = false;
                    for (int n = 0; !deleteYN && n < 10; n++)
                    {
                        deleteYN = file.delete();
                    }
                }
            }
            log.info("文件" + uploadFilePath + "上传失败," + "Result:" + result);
        }
        return result;
    }

    /**
     * <p>
     * 说明: 文件拷贝.<br>
     * 描述: 用于各种类型文件的拷贝.<br>
     * 异常: FileNotFoundException(由文件无法找到引发的异常),IOException(表明发生输入输出操作错误).<br>
     * </p>
     *
     * @param soureFile 原始文件.<br>
     *
     * @param destFileName 文件名.<br>
     *
     * @param destFilePath 目标文件路径.<br>
     *
     * @return boolean 拷贝是否成功.<br>
     *
     */
    public boolean copyFile(File soureFile, String destFileName,
                         String destFilePath)
    {
        // If the folder cannot be created, opening the output stream below fails and the method
        // returns false.
        boolean oexists = new File(destFilePath).isDirectory();
        if (!oexists)
        {
            log.debug("没有创建文件夹:" + destFilePath);
            File file = new File(destFilePath);
            file.mkdirs();
            log.debug("创建文件夹:" + destFilePath + "完成");
        }
        // destFilePath and destFileName are joined without a separator, so destFilePath must end
        // with one; for example "out/" plus "a.xml" gives "out/a.xml", while "out" would give
        // "outa.xml".
        File outputFile = new File(destFilePath + destFileName);
        // An existing target is deleted first, so the copy replaces it instead of appending to it.
        if (outputFile.exists())
        {
            outputFile.delete();
            outputFile = null;
            outputFile = new File(destFilePath + destFileName);
        }
        FileOutputStream out = null;
        FileInputStream in = null;
        try
        {
            out = new FileOutputStream(outputFile);
            in = new FileInputStream(soureFile);
            int size = 0;
            // Copies in 2048-byte chunks; the last read may be short, which is why only size bytes
            // are written each time.
            byte[] buf = new byte[2048];
            while ((size = in.read(buf)) != -1)
            {
                out.write(buf, 0, size);
            }
            out.flush();
            // true is returned only after every byte has been written and flushed; the finally
            // block still closes both streams.
            return true;
        } catch (FileNotFoundException ex)
        {
            // Both failure kinds are printed and logged with source and destination, then control
            // falls through to return false.
            ex.printStackTrace();
            log.error("文件" + soureFile.getAbsolutePath() + "拷贝到" + destFilePath + "出错:" + ex.getMessage());
        } catch (IOException ex)
        {
            ex.printStackTrace();
            log.error("文件" + soureFile.getAbsolutePath() + "拷贝到" + destFilePath + "出错:" + ex.getMessage());
        } finally
        {
            // Errors while closing are ignored, so the boolean result reflects only the copy
            // itself.
            try
            {
                if (out != null)
                {
                    out.close();
                }
                if (in != null)
                {
                    in.close();
                }
            } catch (IOException e)
            {
            }
        }
        return false;
    }

    /**
     *
     * <p>
     * 说明: 解析收到的基础数据XML字符串.<br>
     * 描述: 该方法用于解析收到的基础数据XML字符串.<br>
     * 异常: .<br>
     * </p>
     * @param xmlData String xml字符串数据.<br>
     *
     * @return Map HashMap对象.<br>
     *
     * @throws Exception 异常.<br>
     *
     */
    public Map parseXML(String xmlData) throws Exception
    {
        // The returned map holds the keys "name", "cname", "fieldlist" and "recordlist", filled
        // from the parsed XML.
        Map baseDataMap = new HashMap();
        BaseDataXmlFactory factory = BaseDataXmlFactory.getInstance();
        // parseXml must run before the getters below, which read the table name, fields and
        // records from the factory.
        factory.parseXml(xmlData);
        String tableName = factory.getTableName();
        String tableCName = factory.getTableCName();
        List fieldsLst = factory.getTableFields();
        List recordLst = factory.getRecordList();

        baseDataMap.put("name", tableName);
        baseDataMap.put("cname", tableCName);
        baseDataMap.put("fieldlist", fieldsLst);
        baseDataMap.put("recordlist", recordLst);

        return baseDataMap;
    }

    /**
     *
     * <p>
     * 说明: 同步基础数据表.<br>
     * 描述: 该方法用于同步基础数据表.<br>
     * 异常: .<br>
     * </p>
     *
     * @param tableName 表名.<br>
     *
     * @throws Exception 异常.<br>
     *
     */
    public void updateTable(String tableName) throws Exception
    {
        // Loads the manager with app code, password, year and user before downloading, as the
        // other table methods do.
        BaseDataSyncManager cssbdm = BaseDataSyncManager.getInstance(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        cssbdm.setAppCode(ClientConfig.AppCode);
        cssbdm.setPassword(ClientConfig.UserPassword);
        cssbdm.setSetYear(ClientConfig.SetYear);
        cssbdm.setUserCode(ClientConfig.UserName);
        try
        {
            // Downloads one table's full content as XML, parses it into field and record lists,
            // and hands both to the DAO to store locally.
            String xmlData = cssbdm.downloadBaseData(tableName);

            BaseDataXmlFactory factory = BaseDataXmlFactory.getInstance();
            factory.parseXml(xmlData);
            List fieldsLst = factory.getTableFields();
            List recordLst = factory.getRecordList();
            BasedataSyncDAO dao = new BasedataSyncDAO();
            dao.saveBaseData(tableName, recordLst, fieldsLst);
        } catch (BaseDataExchangeException e)
        {
            // Both catches print the trace and rethrow the same exception, so callers see the
            // original failure type.
            e.printStackTrace();
            throw e;
        } catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     *
     * <p>
     * 说明: 设置基础数据同步管理器的用户信息.<br>
     * 描述: 该方法只设置同步管理器的应用、密码、年度及用户，不进行同步.<br>
     * 异常: .<br>
     * </p>
     *
     *
     */
    public void updateTables()
    {
        BaseDataSyncManager cssbdm = BaseDataSyncManager.getInstance(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        cssbdm.setAppCode(ClientConfig.AppCode);
        cssbdm.setPassword(ClientConfig.UserPassword);
        cssbdm.setSetYear(ClientConfig.SetYear);
        cssbdm.setUserCode(ClientConfig.UserName);
    }

    /**
     *
     * <p>
     * 说明: 提交基础数据表版本信息.<br>
     * 描述: 该方法用于提交本地所有基础数据表的版本信息.<br>
     * 异常: .<br>
     * </p>
     *
     *
     */
    public void commitTables()
    {
        BaseDataSyncManager cssbdm = BaseDataSyncManager.getInstance(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        cssbdm.setAppCode(ClientConfig.AppCode);
        cssbdm.setPassword(ClientConfig.UserPassword);
        cssbdm.setSetYear(ClientConfig.SetYear);
        cssbdm.setUserCode(ClientConfig.UserName);
        try
        {
            // Submits the versions of all local tables; an ExchangeException is only logged, so
            // callers get no signal that the sync failed.
            cssbdm.uploadBaseData();
        } catch (ExchangeException e)
        {
            log.error("本次基础数据表同步失败！");
        }
    }

    /**
     *
     * <p>
     * 说明: 提交基础数据表版本信息.<br>
     * 描述: 该方法用于提交指定名称的基础数据表的版本信息.<br>
     * 异常: .<br>
     * </p>
     *
     * @param tableName 表名.<br>
     *
     * @param sVersion 版本号.<br>
     *
     * @throws ExchangeException 数据交换异常.<br>
     *
     */
    public void commitTable(String tableName, String sVersion) throws ExchangeException
    {
        BaseDataSyncManager cssbdm = BaseDataSyncManager.getInstance(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        cssbdm.setAppCode(ClientConfig.AppCode);
        cssbdm.setPassword(ClientConfig.UserPassword);
        cssbdm.setSetYear(ClientConfig.SetYear);
        cssbdm.setUserCode(ClientConfig.UserName);
        // Unlike commitTables, a failure here reaches the caller as ExchangeException.
        cssbdm.uploadBaseData(tableName, sVersion);
    }

    /**
     *
     * <p>
     * 说明: 上传相应类型的基础表信息.<br>
     * 描述: 该方法用于上传相应表头的基础表信息.<br>
     * 异常: ExchangeException(数据交换包异常),BaseDataExchangeException(基础数据交换包异常).<br>
     * </p>
     *
     * @param tableName 表名.<br>
     *
     * @param fieldList 字段集合.<br>
     *
     * @param recordList 记录集合.<br>
     *
     * @throws ExchangeException 数据交换异常.<br>
     *
     * @throws BaseDataExchangeException 基础数据交换异常.<br>
     *
     */
    public void commitTableFromFile(String tableName, List fieldList, List recordList) throws ExchangeException, BaseDataExchangeException
    {
        // The credential setters are not called here; account and year go straight into
        // sendBaseData instead.
        BaseDataSyncManager cssbdm = BaseDataSyncManager.getInstance(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        String xmlData = "";
        BaseDataXmlFactory factory = BaseDataXmlFactory.getInstance();
        factory.setTableName(tableName);
        factory.setTableFields(fieldList);
        factory.setRecordList(recordList);
        // Start and end versions are left empty in the generated XML, so the payload carries only
        // table name, fields and records.
        factory.setStartVersion("");
        factory.setEndVersion("");
        xmlData = factory.buildXml();
        String result = cssbdm.sendBaseData(ClientConfig.UserName, ClientConfig.UserPassword, ClientConfig.SetYear,
                tableName, xmlData);
        // Any reply other than "ws_OK" becomes an ExchangeException whose message joins the table
        // name with the text UtilIExchangeConstant returns for that reply.
        if (!"ws_OK".equals(result))
        {
            throw new ExchangeException("上传基础数据表[" + tableName + "]错误," + UtilIExchangeConstant.getIExchangeConstantXML(result));
        }
    }

    /**
     *
     * <p>
     * 说明: 获取服务器基础表信息并保存至路径.<br>
     * 描述: 该方法用于获取到服务器基础表信息，并保存至相应的路径.<br>
     * 异常: ExchangeException(数据交换异常),BaseDataExchangeException(基础数据交换异常),IOException(IO操作异常).<br>
     * </p>
     *
     * @param filePath 路径信息.<br>
     *
     * @param tableName 表名.<br>
     *
     * @param sVersion SVERSION(服务器基础表版本).<br>
     *
     * @param localVersion CVERSION(本地基础表版本).<br>
     *
     * @return String 基础表名信息(基础表名；利用;隔开).<br>
     *
     * @throws ExchangeException 数据交换异常.<br>
     *
     * @throws BaseDataExchangeException 基础数据交换异常.<br>
     *
     * @throws IOException 输入/输出操作异常.<br>
     *
     */
    public String saveBaseDataToFile(String filePath, String tableName, String sVersion, String localVersion) throws ExchangeException, BaseDataExchangeException, IOException
    {
        BaseDataSyncManager cssbdm = BaseDataSyncManager.getInstance(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        cssbdm.setAppCode(ClientConfig.AppCode);
        cssbdm.setPassword(ClientConfig.UserPassword);
        cssbdm.setSetYear(ClientConfig.SetYear);
        cssbdm.setUserCode(ClientConfig.UserName);
        String notice = "";
        // Versions are compared as strings, so a download happens only when sVersion sorts after
        // localVersion; this matches real version order only when both use the same fixed-width
        // layout.
        if (sVersion.compareTo(localVersion) > 0)
        {
            // Requests the table data from localVersion onward, then writes it as XML to
            // filePath/tableName_version.xml.
            String xmlData = cssbdm.downloadBaseData(tableName, localVersion);
            // Hyphens and colons are stripped from the version for the file name; for example
            // table "T" with version "1-2:3" becomes "T_123.xml".
            sVersion = sVersion.replaceAll("-", "").replaceAll(":", "");
            String fileName = (filePath + File.separator + tableName + "_" + sVersion
                    + ".xml").trim();
            FileWriter bat_fileOut = new FileWriter(fileName);
            BufferedWriter Bat_fou = new BufferedWriter(bat_fileOut);
            Bat_fou.write(xmlData);
            Bat_fou.close();
        } else
        {
            // A table that is not newer on the server is not written; its name plus ";" is
            // returned so callers can join skipped names across calls, and an empty string means
            // the file was written.
            notice += (tableName + ";");
        }
        return notice;
    }

    /**
     *
     * <p>
     * 说明: 更新指定表版本信息.<br>
     * 描述: 该方法用于更新指定的基础表的版本信息.<br>
     * 异常: .<br>
     * </p>
     * @param tableName 表名.<br>
     *
     * @param version 版本号.<br>
     *
     */
    public void updateVersion(String tableName, String version)
    {
        BasedataSyncDAO syncDao = new BasedataSyncDAO();
        try
        {
            syncDao.updateVersion(tableName, version);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     *
     * <p>
     * 说明: 根据用户及数据包文件名确认单据的状态.<br>
     * 描述: 该方法用于当接收单据的一方根据单据处理的结果而对单据状态进行确认.<br>
     * 异常: .<br>
     * </p>
     * @param fileName 文件名称.<br>
     *
     * @param status 状态号.<br>
     *
     */
    public void confirmTransByFile(String fileName, int status)
    {
        DataExchangeManager dem = DataExchangeManager.getInstance(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        // Reports the given status for the named package under the configured user, app and year;
        // the last argument is passed as null.
        dem.confirmTransByFile(ClientConfig.UserName, ClientConfig.UserPassword, ClientConfig.AppCode,
                fileName, status, ClientConfig.SetYear, null);
    }

    /**
     *
     * <p>
     * 说明: 事务模式完结.<br>
     * 描述: 事务模式完结.<br>
     * 异常: .<br>
     * </p>
     * @param businessID 单据编号（根据发起方选择完结方式，协商：根据编号；上传：服务器数据文件名称）.<br>
     *
     * @param actionType 数据类型.<br>
     *
     * @throws Exception 异常.<br>
     *
     */
    public void closeTransaction(String businessID, String actionType) throws Exception
    {
        DataExchangeManager dem = DataExchangeManager.getInstance(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        // Closes the transaction with the configured account and year; exceptions from the manager
        // reach the caller.
        dem.closeTransaction(ClientConfig.UserName, ClientConfig.UserPassword, businessID, actionType, ClientConfig.SetYear);
    }

    /**
     *
     * <p>
     * 说明: 获取用户可下载的数据包列表信息.<br>
     * 描述: 获取用户可下载的数据包列表信息.<br>
     * 异常: ExchangeException(数据交换包异常).<br>
     * </p>
     * @param state 数据包状态(0:未下载数据包；1：已下载数据包).<br>
     *
     * @return List 返回用户可下载的数据包列表信息.<br>
     *
     * @throws Exception 异常.<br>
     *
     */
    public List getDownloadFileList(int state) throws Exception
    {
        DataExchangeManager dem = DataExchangeManager.getInstance(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        List downloadFileList = null;
        // The catch only rethrows, so failures reach the caller unchanged, and a null list from
        // the manager is returned as is.
        try
        {
            /**
             * 用于获取用户可下载的数据包列表信息.<br>
             */
            downloadFileList = dem.getDownloadFileList(ClientConfig.UserName,
                    ClientConfig.UserPassword, ClientConfig.SetYear, ClientConfig.AppCode, state);
        } catch (Exception e)
        {
            throw e;
        }
        return downloadFileList;
    }

    /**
     *
     * <p>
     * 说明: 获取用户已经下载的列表信息.<br>
     * 描述: 获取用户已经下载的列表信息.<br>
     * 异常: ExchangeException(数据交换包异常).<br>
     * </p>
     * @param state XMLData包的状态信息.<br>
     *
     * @return List 用户已经下载的列表信息.<br>
     *
     * @throws Exception 异常.<br>
     *
     */
    public List getDownloadedFileList(int state) throws Exception
    {
        DataExchangeManager dem = DataExchangeManager.getInstance(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        List downloadFileList = null;
        // Same pattern as getDownloadFileList, with an extra null argument passed before state.
        try
        {
            /**
             * 用于获取用户已经下载的列表信息.<br>
             */
            downloadFileList = dem.getDownloadedFileList(ClientConfig.UserName,
                    ClientConfig.UserPassword, ClientConfig.SetYear, ClientConfig.AppCode, null, state);
        } catch (Exception e)
        {
            throw e;
        }
        return downloadFileList;
    }

    /**
     *
     * <p>
     * 说明: 获取用户当前的事务状态.<br>
     * 描述: 功能：获取用户当前的事务状态<br>
     *       参数: String states(发单位可接收以下参数值1 ,2, 3 ,5 协商 提交 响应 关闭事务收单方可接收:2,3 处理中 处理完成发送方可接收：1,3,5 发送中 发送完成 事务关闭).<br>
     * 异常: ExchangeException(数据交换包异常).<br>
     * </p>
     * @param states 状态传递.<br>
     *
     * @return List 用户当前的事务状态.<br>
     *
     * @throws Exception 异常.<br>
     *
     */
    public List findBusinessStatus(String states) throws Exception
    {
        DataExchangeManager dem = DataExchangeManager.getInstance(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        List businessList = null;
        try
        {
            /**
             * 用于获取用户当前的事务状态.<br>
             */
            businessList = dem.findBusinessStatus(ClientConfig.UserName,
                    ClientConfig.UserPassword, ClientConfig.SetYear, states);
        } catch (Exception e)
        {
            throw e;
        }
        return businessList;
    }

    /**
     *
     * <p>
     * 说明: 获取指定收包方的事务列表.<br>
     * 描述: 获取指定收包方的事务列表.<br>
     * 异常: ExchangeException(数据交换包异常).<br>
     * </p>
     * @param states 状态标志.<br>
     *
     * @return List List状态列表.<br>
     *
     * @throws Exception 异常.<br>
     *
     */
    public List findBusinessStatusByReceiver(String states) throws Exception
    {
        DataExchangeManager dem = DataExchangeManager.getInstance(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        List businessList = null;
        try
        {
            /**
             * 获取指定收包方的事务列表.<br>
             */
            businessList = dem.findBusinessStatusByReceiver(ClientConfig.UserName,
                    ClientConfig.UserPassword, ClientConfig.SetYear, states);
        } catch (Exception e)
        {
            throw e;
        }
        return businessList;
    }

    /**
     * <p>
     * 说明: 获取服务器上的所有基础数据表信息.<br>
     * 描述: 获取服务器上的所有基础数据表信息.<br>
     * 异常: ExchangeException(数据交换包异常).<br>
     * </p>
     * @return List List集合数据.<br>
     *
     * @throws ExchangeException 数据交换异常.<br>
     *
     */
    public List findAllUpdateTables() throws ExchangeException
    {
        BaseDataSyncManager dem = BaseDataSyncManager.getInstance(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        List updateTableList = new ArrayList();
        // An empty table name is passed to fetch versions for all tables; the credential setters
        // are not called on this manager here.
        String tableVersions = dem.getTableVersion("", ClientConfig.UserName);
        // A null or empty reply yields an empty list rather than null.
        if (tableVersions == null || "".equalsIgnoreCase(tableVersions))
        {
            return updateTableList;
        }
        // The reply is parsed as ";"-separated entries of "name,version"; for example "A,v1xx;B"
        // gives table A with version "v1" and table B with an empty version.
        String[] tableVers = StringUtil.split(tableVersions, ";");
        String tableName = "";
        String remoteVer = "";

        for (int i = 0; i < tableVers.length; i++)
        {
            String[] version = StringUtil.split(tableVers[i], ",");
            tableName = version[0];
            if (version.length >= 2)
            {
                // The last two characters of the server version are dropped, the same trim
                // findUpdateableTableInfo applies, so versions from both methods line up.
                remoteVer = version[1].substring(0, version[1].length() - 2);
            } else
            {
                remoteVer = "";
            }
            // Each entry becomes an XMLData with name, an empty cname and sversion.
            XMLData data = new XMLData();
            data.put("name", tableName);
            data.put("cname", "");
            data.put("sversion", remoteVer);
            updateTableList.add(data);
        }
        return updateTableList;
    }

    /**
     * <p>
     * 说明: 获取本地能够提交的基础数据表列表.<br>
     * 描述: 获取本地能够提交的基础数据表列表.<br>
     * 异常: ExchangeException(数据交换包异常).<br>
     * </p>
     * @return List List集合数据.<br>
     *
     * @throws Exception 异常.<br>
     *
     */
    public List findCommitableTableInfo() throws Exception
    {
        List revList = new ArrayList();
        try
        {
            BasedataSyncDAO syncDao = new BasedataSyncDAO();
            // Names of all local base-data tables, separated by ";", drive the outer loop.
            String allTableVersion = syncDao.findAllBaseDataTables();
            String[] allTableVers = StringUtil.split(allTableVersion, ";");
            String localTableName = "";
            String localVer = "";
            //数据库中已存在的表
            String tableVersions = syncDao.getTableVersion("");
            // Parsed in the same "name,version;..." layout as findAllUpdateTables, but here the
            // version is kept whole, without dropping trailing characters.
            String[] tableVers = StringUtil.split(tableVersions, ";");
            for (int j = 0; j < allTableVers.length; j++)
            {
                localTableName = allTableVers[j];
                localVer = syncDao.findLocalTableVersion(localTableName);
                String tableName = "";
                String remoteVer = "";
                //检查数据库中是否存在相应的表
                boolean flag = false;
                for (int i = 0; tableVers != null && i < tableVers.length; i++)
                {
                    if (tableVers != null || !"".equals(tableVers[i]))
                    {
                        String[] version = StringUtil.split(tableVers[i], ",");
                        tableName = version[0];
                        if (version.length >= 2)
                        {
                            remoteVer = version[1];
                        } else
                        {
                            remoteVer = "";
                        }
                    }
                    // Matching is by suffix: the first entry whose name ends with the local table
                    // name is taken, so "X_T" matches local "T", and the name put in the result is
                    // that entry's name, not the local one.
                    if (tableName.endsWith(localTableName))
                    {
                        flag = true;
                        break;
                    }
                }
                if (flag)
                {
                    // A table whose local version is null or "-1" is never offered for commit.
                    if (localVer != null && !"-1".equals(localVer))
                    {
                        // Offered only when the local version sorts after the recorded version as
                        // a string; for example local "v3" against recorded "v2" is listed, "v2"
                        // against "v2" is not.
                        if (remoteVer == null || localVer.compareTo(remoteVer) > 0)
                        {
                            XMLData data = new XMLData();
                            data.put("name", tableName);
                            data.put("cname", "");
                            data.put("sversion", remoteVer);
                            data.put("cversion", localVer);
                            revList.add(data);
                        }
                    }
                } else
                {
                    // A local table with no matching entry is always offered, with a fixed
                    // all-zero server version.
                    XMLData data = new XMLData();
                    data.put("name", localTableName);
                    data.put("cname", "");
                    data.put("sversion", "0000-00-00 00:00:00");
                    data.put("cversion", localVer);
                    revList.add(data);
                }
            }
            // The list is printed to standard output before it is returned.
            System.out.println(revList);
            return revList;
        } catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * <p>
     * 说明: 获取服务器上可以提交至本地的基础数据表信息.<br>
     * 功能：获取服务器上可以提交至本地的基础数据表信息.<br>
     * 参数：用户名，密码，业务周期，应用代码；RemoteVer为服务器上的表版本，CVer为本地的表版本,只有RemoteVer大于本地的表版本才进行下载.<br>
     * 异常: ExchangeException(数据交换异常) .<br>
     * </p>
     * @return List List数据.<br>
     *
     * @throws ExchangeException 数据交换异常.<br>
     *
     */
    public List findUpdateableTableInfo() throws ExchangeException
    {
        List revList = new ArrayList();
        BaseDataSyncManager cssbdm = BaseDataSyncManager.getInstance(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        cssbdm.setAppCode(ClientConfig.AppCode);
        cssbdm.setPassword(ClientConfig.UserPassword);
        cssbdm.setSetYear(ClientConfig.SetYear);
        cssbdm.setUserCode(ClientConfig.UserName);
        try
        {
            // Fetches versions of all server tables for the configured user, after the manager has
            // been loaded with the account settings above.
            String tableVersions = cssbdm.getTableVersion("", ClientConfig.UserName);
            String[] tableVers = StringUtil.split(tableVersions, ";");
            if (tableVers != null && tableVers.length != 0)
            {
                String tableName = "";
                String remoteVer = "";
                String localVer = "";
                BasedataSyncDAO syncDao = new BasedataSyncDAO();
                for (int i = 0; i < tableVers.length; i++)
                {
                    // Empty entries, such as one produced by a trailing ";", are skipped.
                    if (tableVers != null && !"".equals(tableVers[i]))
                    {
                        String[] version = StringUtil.split(tableVers[i], ",");
                        tableName = version[0];
                        if (version.length >= 2)
                        {
                            // Same two-character trim as findAllUpdateTables.
                            remoteVer = version[1].substring(0, version[1].length() - 2);
                        } else
                        {
                            remoteVer = "";
                        }
                        try
                        {
                            // A SQLException while reading the local version counts as version "",
                            // so any non-empty server version sorts after it and the table is
                            // listed.
                            localVer = syncDao.findLocalTableVersion(tableName);
                        } catch (SQLException e)
                        {
                            localVer = "";
                        }
                        if (remoteVer != null)
                        {
                            // Listed when there is no local version or the server version sorts
                            // after it; for example "v2" against "v1" is listed, "v1" against "v1"
                            // is not.
                            if (localVer == null || remoteVer.compareTo(localVer) > 0)
                            {
                                XMLData data = new XMLData();
                                data.put("name", tableName);
                                data.put("cname", "");
                                data.put("sversion", remoteVer);
                                data.put("cversion", localVer);
                                revList.add(data);
                            }
                        }
                    }
                }
            }
            System.out.println(revList);
            return revList;
        } catch (ExchangeException e)
        {
            // Only ExchangeException is caught here; it is printed and rethrown.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     *
     * <p>
     * 说明: 获取输入流.<br>
     * 描述: 获取输入流.<br>
     * 异常: .<br>
     * </p>
     * @param downloadPath 下载路径.<br>
     *
     * @param fileName 文件名.<br>
     *
     * @return InputStream 输入流对象.<br>
     *
     */
    public InputStream getDisplayFileStream(String downloadPath, String fileName)
    {
        DataExchangeManager dem = DataExchangeManager.getInstance(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        // Returns the manager's stream for the named file under the configured account as is;
        // closing it is left to the caller.
        InputStream input = dem.getDisplayFileSream(ClientConfig.UserName, ClientConfig.UserPassword, fileName, ClientConfig.SetYear, ClientConfig.AppCode);
        return input;
    }

    /**
     *
     * <p>
     * 说明: 回掉函数处理.<br>
     * 描述: 回掉函数处理.<br>
     * 异常: .<br>
     * </p>
     *
     */
    public void callBackHandle()
    {
        DataExchangeManager dem = DataExchangeManager.getInstance(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
        try
        {
            System.out.println("调用回掉接口====-=-=====");
            List list = new ArrayList();
            // Fetches the configured account's transactions in states 2 and 3.
            list = dem.findBusinessStatus(ClientConfig.UserName,
                    ClientConfig.UserPassword, ClientConfig.SetYear, "2,3");
            int listSize = list.size();
            for (int i = 0; i < listSize; i++)
            {
                XMLData xmlData = (XMLData) list.get(i);
                String fileName = "";
                String bussinessId = "";
                int setYear = 0;
                String dataType = "";
                String businessStatus = "";
                String businessRemark = "";
                String className = "";
                // Each field is optional; a missing value falls back to an empty string, or to 0
                // for the year.
                if (xmlData.get("data_url") != null)
                {
                    fileName = xmlData.get("data_url").toString();
                }
                if (xmlData.get("business_id") != null)
                {
                    bussinessId = xmlData.get("business_id").toString();
                }
                if (xmlData.get("set_year") != null)
                {
                    // set_year is trimmed and then parsed as an int.
                    setYear = Integer.parseInt(xmlData.get("set_year").toString().trim());
                }
                if (xmlData.get("data_type_code") != null)
                {
                    dataType = xmlData.get("data_type_code").toString().trim();
                }
                if (xmlData.get("business_status") != null)
                {
                    businessStatus = xmlData.get("business_status").toString();
                }
                if (xmlData.get("business_remark") != null)
                {
                    businessRemark = xmlData.get("business_remark").toString();
                }
                if (xmlData.get("class_name") != null)
                {
                    className = xmlData.get("class_name").toString().trim();
                }
                try
                {
                    // The handler named by class_name is loaded by reflection and built with its
                    // no-argument constructor; it must implement ITransactionCallBack or the cast
                    // fails.
                    Class cl = Class.forName(className);
                    ITransactionCallBack callBack = (ITransactionCallBack) cl.newInstance();
                    CallBackInfo callBackInfo = new CallBackInfo(fileName,
                            bussinessId, setYear, dataType, businessStatus,
                            businessRemark, className);
                    callBack.handle(callBackInfo);
                    // The transaction is closed only after handle returns normally, using the year
                    // and data type from the record rather than from ClientConfig.
                    dem.closeTransaction(ClientConfig.UserName, ClientConfig.UserPassword, bussinessId, dataType, setYear);
                } catch (Exception e)
                {
                    // 本条回调失败时不关闭交易（下次再回调），接着处理后面的业务
                    e.printStackTrace();
                }
            }
        } catch (Exception e)
        {
            // A failure while fetching the list is printed and the method returns without
            // processing any transaction.
            e.printStackTrace();
        }
    }

    /**
     * Static log4j logger shared by all instances, used for download and upload results, table
     * sync failures and copy errors.
     */
    private static Logger log = Logger.getLogger(ExchangeHandle.class);
}
