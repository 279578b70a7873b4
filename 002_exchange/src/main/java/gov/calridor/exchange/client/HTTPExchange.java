/*
 * Sends business files to an exchange-center server and fetches them back over HTTP POST, and runs
 * status queries against the center's database through a Hessian proxy. Each call stores an
 * operation name in the caller's IExchangeConfig, builds the URL from that config's host, port and
 * path, and reads tagged fields such as RESULT, FILESIZE or FILELIST from the response body.
 * Downloads run find, then download, then complete; uploads run check, then checkByDataType, an
 * optional find for resuming, then upload and complete. One HttpClient, one HostConfiguration, the
 * mode string and the JDBC connection are shared by every call on an instance. In Mode_Finance
 * each transfer also writes a start and an end row to the local cache through ExchangeBean, so
 * setConnection must be called before any transfer in that mode.
 */
package gov.calridor.exchange.client;

import com.caucho.hessian.client.HessianProxyFactory;
import com.foundercy.pf.util.XMLData;

import gov.calridor.exchange.client.interfaces.IExchangeGeneralDAO;
import gov.calridor.exchange.client.util.AES;
import gov.calridor.exchange.client.util.ComAndEnc;
import gov.calridor.exchange.client.util.ZipCute;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Logger;

/**
 * 功能说明：Exchange客户端接口实现类，通过Http协议把业务数据发送到中心机交换中心服务器端。
 */
public class HTTPExchange extends AbstractExchange{

    private static final long serialVersionUID = -5010457721346991159L;
    /**
     * Reassigned in the constructor to the same logger; every failure path logs through it and
     * then returns an error code rather than throwing.
     */
    private Logger log = Logger.getLogger(HTTPExchange.class); //日志记录器
    /**
     * One client with a multi-threaded connection manager serves every request from this instance,
     * so each PostMethod must be released to give its pooled connection back.
     */
    private HttpClient httpClient = null;
    /**
     * A single shared instance that getPostMethod overwrites whenever a proxy is configured, so
     * every proxied request made by this object uses the same host and proxy settings.
     */
    private HostConfiguration hostConfig = null;
    /**
     * Only the value Mode_Finance changes behaviour; it turns on the local cache writes and the
     * routing-user lookup in getExchangeConfig. Any other string behaves like the default.
     */
    private String cyExchangeMode = "Mode_Public";   // 启动模式
    /**
     * The same config object is handed out by both getExchangeConfig methods, so values put by one
     * caller remain visible to the next.
     */
    private IExchangeConfig cyExchangeConfig = null;
    private ExchangeBean cyExchangeBean = null;
    /**
     * Stays null until setConnection is called; it is read only on the Mode_Finance paths, which
     * pass it to ExchangeBean.
     */
    private  Connection con =  null;

    public HTTPExchange() {
    	log = Logger.getLogger(HTTPExchange.class);
    	httpClient = new HttpClient(new MultiThreadedHttpConnectionManager());
    	hostConfig = new HostConfiguration();
        cyExchangeMode = "Mode_Public";
        cyExchangeConfig = new ExchangeConfig();
    	cyExchangeBean = new ExchangeBean();
    	con =  null;
    	// Connection timeout in milliseconds for the shared client (8 seconds); it does not limit
    	// how long a response body takes to read.
    	httpClient.setConnectionTimeout(8000);

    }

    /**
     *用于设置URL相关参数的方法，主要是设置URL
     *@return PostMethod post方法
     *@param IExchangeConfig aExchangeConfig 参数
     *@param String sOperation 操作内容
     *@exception
     */
    public PostMethod getPostMethod(IExchangeConfig aExchangeConfig, String sOperation) {
        PostMethod postMethod = null;
        try {
            // The operation is put into the config before getExchangeURL runs, because the URL is
            // built from that same config. A call made without this step would reach the center
            // with whatever operation an earlier request had left behind.
            aExchangeConfig.put("operation", sOperation);
            postMethod = new PostMethod(getExchangeURL(aExchangeConfig));
            //赋头属性值
            postMethod.setRequestHeader("Content-type", "text/xml; charset=UTF-8");
            //设置Proxy
            String sProxyIP = aExchangeConfig.pop("proxyip");
            String sProxyport = aExchangeConfig.pop("proxyport");
            // The proxy is set when either key is present. An IP given without a port makes
            // Integer.parseInt throw, and the catch below then turns the result into null.
            if ((sProxyIP != null) || (sProxyport != null)) {
                hostConfig.setHost(getExchangeURL(aExchangeConfig));
                hostConfig.setProxy(sProxyIP, Integer.parseInt(sProxyport));
                postMethod.setHostConfiguration(hostConfig);
            }

        } catch (Exception ex) {
            // Every exception is swallowed here, so callers receive null instead of an exception
            // and must not assume that a PostMethod comes back.
            log.error("<Founder-Cy-ExchangeClient2.0>getPostMethod方法设置异常" + ex.getMessage());
            postMethod = null;
        }
        return postMethod;
    }

    /***
     * 设置数据连接
     * @param con
     */
    public void setConnection(Connection con){
    	// The connection is stored, not opened or checked; its owner decides when to close it.
    	this.con =  con ;
    }

    //设置模式
    public void setExchangeMode(String aMode) {
        cyExchangeMode = aMode;
    }

    /**
     * 初始化配置值并返回
     * @param aSetYear String
     * @return IExchangeConfig
     */
    public IExchangeConfig getExchangeConfig(String aSetYear){
    	// setyear is written into the shared config before the lookup, so the routing-user query
    	// below runs for that year.
    	cyExchangeConfig.put("setyear",aSetYear);
    	// In Mode_Finance, getExchangeInfo fills the config from the local database through con; a
    	// count of zero or less is treated as failure and null is returned instead of a
    	// half-filled config.
    	if(cyExchangeMode.equals("Mode_Finance") && cyExchangeBean.getExchangeInfo(con, cyExchangeConfig) <= 0){
    		log.error("<Founder-Cy-ExchangeClient2.0>数据库异常，查询Exchange_User表赋予路由用户信息错误（getExchangeConfig）");
    		return null;
    	}
    	return cyExchangeConfig;
    }

    /**
     * Returns the shared config without the year or routing lookup, so it holds whatever earlier
     * calls put into it.
     */
    public IExchangeConfig getExchangeConfig(){
    	return cyExchangeConfig;
    }


    /**
     * Checks reachability in two steps: it first opens a plain HttpURLConnection to the exchange
     * URL, then posts checkuser through the shared client. The result is the server's RESULT
     * field, ws_Error_901 for a non-200 status, or ws_Error_900 when anything throws or RESULT is
     * empty.
     */
    public String connect(IExchangeConfig aExchangeConfig) {
        String sResult = "ws_Error_900", sExchangeResult = "";
        URL url = null;
        HttpURLConnection httpConnection = null;
        try {
        	//测试URL是否链接
            String sUrl = getExchangeURL(aExchangeConfig);
            // Any exception from the URL or the socket jumps straight to the catch and gives the
            // default ws_Error_900.
            url = new URL(sUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("USER-AGENT", "NetFox");
            // This raw connection only proves the port answers. Its response is never read, and
            // the user check is the POST that follows.
            httpConnection.connect();
            //测试http是否链接
            aExchangeConfig.put("operation", "checkuser");
            PostMethod postCheckUser = new PostMethod(getExchangeURL(aExchangeConfig));
    	    int iResult = httpClient.executeMethod(postCheckUser);
    	    if (iResult != 200) {
    	    	log.error("<Founder-Cy-ExchangeClient2.0>交换中心操作异常，交换中心Http返回＝" + iResult);
    	    	return "ws_Error_901";
    	    }
    	    // When the marker ws_Error_ appears past the first character of the body, the server's
    	    // RESULT field is returned as-is. On this path the method is not released.
    	    if ((sExchangeResult = postCheckUser.getResponseBodyAsString()).indexOf("ws_Error_") > 0) return ExchangeBean.getExchangeResult(sExchangeResult, "RESULT");
    	    sExchangeResult = ExchangeBean.getExchangeResult(postCheckUser.getResponseBodyAsString(), "RESULT");
            postCheckUser.releaseConnection();  
            // An empty RESULT falls back to the default ws_Error_900, so callers never see an
            // empty string.
            if(sExchangeResult.equals(""))
            	sExchangeResult = sResult;
        } catch (Exception ex) {
            log.error("<Founder-Cy-ExchangeClient2.0>与交换中心连接失败（connected）" + ex.getMessage());
            return sResult;
        }
        sResult = sExchangeResult;
        return sResult;
    }
    /**
     * 解压缩文件 并把数据解密
     * @param fileStream
     * @param comCode
     * @param encCode
     * @return
     * @throws Exception
     */
    public InputStream ncomAndEnc(InputStream fileStream, String comCode, String encCode) throws java.lang.Exception{
        //如果要解密
        if(!encCode.equals("000")){
            // Code 000 means no transform. For decryption only 001 triggers AES, and any other
            // code passes the stream through unchanged.
            if(encCode.equals("001")){
            	AES ae = new AES();
            	fileStream = ae.AES_DeEncrypt(fileStream, "KEY_PLACEHOLDER_", 4, 4);
            }
        }
        //如果要解压,根据操作流
        if(!comCode.equals("000")){
        	// Decryption runs before unzipping, the reverse of comAndEnc. For example, a stream
        	// written with codes 002 and 001 was zipped and then encrypted, so it must be
        	// decrypted and then unzipped here.
        	if(comCode.equals("002")){
            	ZipCute zc = new ZipCute();
            	fileStream = zc.unzip(fileStream);
            }
        }
        return fileStream;
    }
    /**
     *用于Http形式的文件下载方法
     *@return 返回处理结果
     *@param IExchangeConfig aExchangeConfig 参数
     *@exception
     */
    public String downloadFile(IExchangeConfig aExchangeConfig, boolean isCryped) {
        // Downloads one file named by the config's filename into filepath and returns ws_OK or a
        // ws_Error code. A progress entry is begun here and ended in the finally block on every
        // path.
        IProgress progress = ProgressManager.getInstance().beginProgress();
        String sResult = "ws_Error_0";
        OutputStream output = null;
        InputStream input = null;
        String sExchangeResult = "";
        try {
            //获取文件名和路径组织保存路径
        	String fileName = aExchangeConfig.pop("filename");
        	// Only the part after the last slash names the local file. For example, filename
        	// a/b/c.xml gives pos 3 and the local name c.xml. filepath is concatenated as-is, so
        	// it needs its own trailing separator.
        	int pos = aExchangeConfig.pop("filename").lastIndexOf("/");
        	if(pos != -1)
        		fileName = fileName.substring(pos+1, fileName.length());
        	// The existence flag is captured before any directories or files are created; later it
        	// picks both the RANGE header and how the output file is opened.
        	File fFile = new File(aExchangeConfig.pop("filepath") + fileName);
        	boolean bFileExist = fFile.exists();
        	if (!bFileExist) {
        		  // getParent returns null for a path with no parent, which makes this constructor
        		  // throw; the general catch then answers ws_Error_901.
        		  File fDirs = new File(fFile.getParent());
        		  fDirs.mkdirs();
        	 }
            //单机的话-写入交换配置
            if (cyExchangeMode.equals("Mode_Finance")) {
            	aExchangeConfig.put("operation", "downFile");
            	// In Mode_Finance a start row (flag 0) is written to the local cache before any
            	// network call. If that write fails the download is not attempted.
            	if (cyExchangeBean.sendCache(con, 0, aExchangeConfig,"") <= 0){
            		log.error("<Founder-Cy-ExchangeClient2.0>数据库异常，Exchange_Cache表接收开始写入配置失败");
                    return "ws_Error_500";
                }
            }
            //Find询问要下载的文件是否存在
            PostMethod postFind = getPostMethod(aExchangeConfig, "find");
            // find asks the center whether the file exists and how big it is; its response body
            // carries FILESIZE.
            int iResult = httpClient.executeMethod(postFind);
            if (iResult != 200) {
                log.error("<Founder-Cy-ExchangeClient2.0>交换中心操作异常，交换中心Http返回＝" + iResult);
                return "ws_Error_901";
            }

            

            // If the body holds ws_Error_ past its first character, the server's RESULT field is
            // returned without downloading. The progress entry is still ended by the finally
            // block.
            if ((sExchangeResult = postFind.getResponseBodyAsString()).indexOf("ws_Error_") > 0) return ExchangeBean.getExchangeResult(sExchangeResult, "RESULT");

            // FILESIZE is parsed as a long below, so a non-numeric value throws and ends in the
            // generic catch as ws_Error_901.
            sExchangeResult = ExchangeBean.getExchangeResult(postFind.getResponseBodyAsString(), "FILESIZE");

            //下载开始进度条
            progress.setObjectName(aExchangeConfig.pop("filename"));
            long totalsize = Long.parseLong(sExchangeResult);
            // A zero size is replaced by 1 so the progress total is never zero.
            progress.setTotal(totalsize == 0? 1:totalsize);
            progress.setFinished(0);
            progress.setMessage("正在下载文件：");

        	//如果交换中心不存在下载文件
        	if (sExchangeResult.equals("0")){
                log.error("<Founder-Cy-ExchangeClient2.0>交换中心无法找到下载文件,filename=" + aExchangeConfig.pop("filename") );
                //修改下载结束信息
                aExchangeConfig.put("filename",aExchangeConfig.pop("filename") + ";");
        		// A size of 0 means the center has no such file. complete is sent with
        		// completestate 3 and a semicolon appended to the filename, then ws_Error_201 is
        		// returned. The response from that complete call is not checked.
        		aExchangeConfig.put("completestate", "3");
 	            PostMethod postComplete = getPostMethod(aExchangeConfig, "complete");
 	            httpClient.executeMethod(postComplete);
 	            postComplete.releaseConnection();

 	           progress.setMessage("文件下载失败：");
            	return "ws_Error_201";
          }

        	// The download POST carries a RANGE header. It starts at byte 0 in both branches; when
        	// the file already exists, the local length and the server size are appended after the
        	// range.
        	PostMethod postDownload = getPostMethod(aExchangeConfig, "download");
            postDownload.setRequestHeader("USER-AGENT", "NetFox");
            if (bFileExist) {
            	// For example, with a local file of 500 bytes and a server size of 2000, the
            	// header is bytes=0-500/2000.
            	postDownload.setRequestHeader("RANGE","bytes=0-"+String.valueOf(fFile.length())+"/"+sExchangeResult);
            }else{
            	postDownload.setRequestHeader("RANGE","bytes=0-");
            }

            // The status is checked only after the semicolon is appended, so the complete request
            // on both the failure and the success path sends the filename with that suffix.
            iResult = httpClient.executeMethod(postDownload);
            // This put changes the caller's config in place. Later pops of filename, in this call
            // and in later calls, see the trailing semicolon.
            aExchangeConfig.put("filename",aExchangeConfig.pop("filename") + ";");
            if (iResult != 200) {
           		// A non-200 download is reported to the center as completestate 3 before
           		// ws_Error_901 is returned.
           		aExchangeConfig.put("completestate", "3");
                PostMethod postComplete = getPostMethod(aExchangeConfig, "complete");
                httpClient.executeMethod(postComplete);
                postComplete.releaseConnection();

                log.error("<Founder-Cy-ExchangeClient2.0>从交换中心下载文件异常，交换中心Http返回＝" + iResult);
            	progress.setMessage("文件下载失败：");
                return "ws_Error_901";
            }
            //加密压缩部分
   		   	input =  postDownload.getResponseBodyAsStream();
            //是不是加密文件
   		    if(!isCryped){
   		    	
   		    	//缩压加密的类
   		    	progress.setMessage("取得解密和解压缩方式");
   		    	 // Runs only when isCryped is false. The center is asked which compression and
   		    	 // encryption codes apply, and the response stream is wrapped so it is decoded
   		    	 // with them.
   		    	 PostMethod postFindCheck = getPostMethod(aExchangeConfig, "checkByDataType");
                int iResultCheck = httpClient.executeMethod(postFindCheck);
                if (iResultCheck != 200) {
                    log.error("<Founder-Cy-ExchangeClient2.0>检查路由用户操作异常，交换中心Http返回＝" + iResultCheck);
                    return "ws_Error_901";
                }

                if ((sExchangeResult = postFindCheck.getResponseBodyAsString()).indexOf("ws_Error_") > 0) return ExchangeBean.getExchangeResult(sExchangeResult, "RESULT");

                // Both codes come from the same checkByDataType body, which is read again for each
                // field.
                String compresscode = ExchangeBean.getExchangeResult(postFindCheck.getResponseBodyAsString(), "COMPRESSCODE");
                String encrptcode = ExchangeBean.getExchangeResult(postFindCheck.getResponseBodyAsString(), "ENCRPTCODE");

	             //还原加密/解压
	              ComAndEnc ce = new ComAndEnc();	     
	              // The decoded stream replaces the raw body stream, so the copy loop below writes
	              // plain bytes and the finally block closes the wrapper.
	              input = ce.notComAndEnc(input, compresscode, encrptcode);
	           }
            // Both branches open the file without append, so an existing file is rewritten from
            // its first byte whatever RANGE header was sent.
            if (bFileExist)
               output = new FileOutputStream(fFile);
            else{
          	  // createNewFile is needed only on this branch; the directories were made earlier.
          	  fFile.createNewFile();
          	  output = new FileOutputStream(fFile);
            }

            int nReadCount = -1;
            // Copies in 2048-byte chunks. nReadTotal counts the bytes after decoding, so with
            // compression on it can differ from the FILESIZE total given to the progress entry.
            byte[] byteArray = new byte[2048];
            long nReadTotal = 0;
            // read returns -1 only at end of stream; a read of 0 bytes just repeats the loop.
            while ((nReadCount = input.read(byteArray)) != -1) {
                output.write(byteArray, 0, nReadCount);
                nReadTotal += nReadCount;
                progress.setFinished(nReadTotal);
            }

            progress.setMessage("完成下载文件：");
            // The download POST is released only after its body has been fully read, since the
            // input stream comes from that response.
            postDownload.releaseConnection();


            //修改下载结束信息
    		aExchangeConfig.put("completestate", "2");
 	            // completestate 2 marks a successful transfer. The method succeeds only if this
 	            // call returns HTTP 200 and its RESULT is exactly ws_OK.
 	            PostMethod postComplete = getPostMethod(aExchangeConfig, "complete");
 	            iResult = httpClient.executeMethod(postComplete);

 	            if (iResult != 200) {
                    log.error("<Founder-Cy-ExchangeClient2.0>调用交换中心Complete为2操作异常，交换中心Http返回＝" + iResult);
                    return "ws_Error_901";
                }
            // Any RESULT other than ws_OK, including an empty one, makes the whole download report
            // ws_Error_901 even though the file is already written.
            sExchangeResult = ExchangeBean.getExchangeResult(postComplete.getResponseBodyAsString(), "RESULT");

            if (!sExchangeResult.equals("ws_OK")) {
                log.error("<Founder-Cy-ExchangeClient2.0>调用交换中心Complete为2，交换中操作异常，交换中心返回＝" + sExchangeResult);
                return "ws_Error_901";
            }
            postComplete.releaseConnection();
            //发送返回码sExchangeResult

            if (cyExchangeMode.equals("Mode_Finance")) {
            	aExchangeConfig.put("operation", "downFile");
            	// The end row (flag 1) is written only after the center has confirmed complete. A
            	// failure here returns ws_Error_500 while the local file stays in place.
            	if (cyExchangeBean.sendCache(con, 1, aExchangeConfig,"")<=0 ){
            		log.error("<Founder-Cy-ExchangeClient2.0>数据下载成功，但本地数据库异常，Exchange_Cache表接收结束写入配置失败");
            	    return "ws_Error_500";
                }
            }
        sResult = "ws_OK";

        } catch (FileNotFoundException ex1) {
            // FileNotFoundException extends IOException, so this catch has to come first to map a
            // missing local path to ws_Error_201 instead of ws_Error_200.
            log.error("<Founder-Cy-ExchangeClient2.0>下载文件不存在异常（downFile）" + ex1.getMessage());
            return "ws_Error_201";
        } catch (IOException ex1) {
            log.error("<Founder-Cy-ExchangeClient2.0>本地文件IO异常（downFile）" + ex1.getMessage());
            return "ws_Error_200";
        } catch (Exception ex2) {
            log.error("<Founder-Cy-ExchangeClient2.0>下载文件异常（downFile）" + ex2.getMessage());
            return "ws_Error_901";
        } finally {
            // Streams are closed and the progress entry is ended on every exit, including the
            // early returns inside the try block.
            try {
                if (input != null)
                    input.close();
                if (output != null) {
                    output.flush();
                    output.close();
                }
                progress.setMessage("");
                progress.setObjectName("");
                ProgressManager.getInstance().endProgress();
            } catch (IOException ex3) {
                log.error("<Founder-Cy-ExchangeClient2.0>本地文件IO释放异常（downFile）" + ex3.getMessage());
                // Because this return sits in finally, a failure while closing replaces whatever
                // the try block returned, even ws_OK, with ws_Error_200.
                return "ws_Error_200";
            }
        }
        progress.setMessage("");
        progress.setObjectName("");
        ProgressManager.getInstance().endProgress();
        return sResult;
    }

/**
    *用于Http形式的文件下载方法
    *@return 返回处理结果
    *@param IExchangeConfig aExchangeConfig 参数
    *@exception
    */
   public OutputStream downloadFileReturnStream(IExchangeConfig aExchangeConfig, boolean isCryped) {
       // Follows the same find, download, complete and cache steps as downloadFile, but signals
       // failure with null instead of an error code, and otherwise returns the FileOutputStream it
       // wrote.
       IProgress progress = ProgressManager.getInstance().beginProgress();
       OutputStream output = null;
       InputStream input = null;
       String sExchangeResult = "";
       try {
           //获取文件名和路径组织保存路径
        	String fileName = aExchangeConfig.pop("filename");
        	// Same path split as downloadFile: only the text after the last slash is appended to
        	// filepath.
        	int pos = aExchangeConfig.pop("filename").lastIndexOf("/");
        	if(pos != -1)
        		fileName = fileName.substring(pos+1, fileName.length());
        	File fFile = new File(aExchangeConfig.pop("filepath") + fileName);
        	boolean bFileExist = fFile.exists();
        	if (!bFileExist) {
        		  File fDirs = new File(fFile.getParent());
        		  fDirs.mkdirs();
        	 }
            //单机的话-写入交换配置
            if (cyExchangeMode.equals("Mode_Finance")) {
           	 aExchangeConfig.put("operation", "downFile");
           	if (cyExchangeBean.sendCache(con, 0, aExchangeConfig,"") <= 0){
           		log.error("<Founder-Cy-ExchangeClient2.0>数据库异常，Exchange_Cache表接收开始写入配置失败");
                   return null;
               }
           }
            //Find询问要下载的文件是否存在
           PostMethod postFind = getPostMethod(aExchangeConfig, "find");
           int iResult = httpClient.executeMethod(postFind);
           if (iResult != 200) {
               log.error("<Founder-Cy-ExchangeClient2.0>交换中心操作异常，交换中心Http返回＝" + iResult);
               return null;
           }

           

           // An error marker from find gives null directly, with no RESULT extraction.
           if ((sExchangeResult = postFind.getResponseBodyAsString()).indexOf("ws_Error_") > 0) return null;
           

           sExchangeResult = ExchangeBean.getExchangeResult(postFind.getResponseBodyAsString(), "FILESIZE");

           //下载开始进度条
           progress.setObjectName(aExchangeConfig.pop("filename"));
           long totalsize = Long.parseLong(sExchangeResult);
           progress.setTotal(totalsize == 0? 1:totalsize);
           progress.setFinished(0);
           progress.setMessage("正在下载文件：");

       	//如果交换中心不存在下载文件
       	if (sExchangeResult.equals("0")){
               log.error("<Founder-Cy-ExchangeClient2.0>交换中心无法找到下载文件,filename=" + aExchangeConfig.pop("filename") );
               //修改下载结束信息
               aExchangeConfig.put("filename",aExchangeConfig.pop("filename") + ";");
       		aExchangeConfig.put("completestate", "3");
	            PostMethod postComplete = getPostMethod(aExchangeConfig, "complete");
	            httpClient.executeMethod(postComplete);
	            postComplete.releaseConnection();

	           progress.setMessage("文件下载失败：");
           	return null;
         }

       	PostMethod postDownload = getPostMethod(aExchangeConfig, "download");
           postDownload.setRequestHeader("USER-AGENT", "NetFox");
           if (bFileExist) {
           	// The RANGE header is chosen as in downloadFile, and the file below is again opened
           	// without append.
           	postDownload.setRequestHeader("RANGE","bytes=0-"+String.valueOf(fFile.length())+"/"+sExchangeResult);
           }else{
           	postDownload.setRequestHeader("RANGE","bytes=0-");
           }

           iResult = httpClient.executeMethod(postDownload);
           aExchangeConfig.put("filename",aExchangeConfig.pop("filename") + ";");
           if (iResult != 200) {
          		aExchangeConfig.put("completestate", "3");
               PostMethod postComplete = getPostMethod(aExchangeConfig, "complete");
               httpClient.executeMethod(postComplete);
               postComplete.releaseConnection();

               log.error("<Founder-Cy-ExchangeClient2.0>从交换中心下载文件异常，交换中心Http返回＝" + iResult);
           	progress.setMessage("文件下载失败：");
               return null;
           }
           //加密压缩部分
           input =  postDownload.getResponseBodyAsStream();
  		   	 if(!isCryped){
  		   	//缩压加密的类
  		    	progress.setMessage("取得解密和解压缩方式");
  		    	 PostMethod postFindCheck = getPostMethod(aExchangeConfig, "checkByDataType");
               int iResultCheck = httpClient.executeMethod(postFindCheck);
               if (iResultCheck != 200) {
                   log.error("<Founder-Cy-ExchangeClient2.0>检查路由用户操作异常，交换中心Http返回＝" + iResultCheck);
                   return null;
               }

               if ((sExchangeResult = postFindCheck.getResponseBodyAsString()).indexOf("ws_Error_") > 0) return null;

               String compresscode = ExchangeBean.getExchangeResult(postFindCheck.getResponseBodyAsString(), "COMPRESSCODE");
               String encrptcode = ExchangeBean.getExchangeResult(postFindCheck.getResponseBodyAsString(), "ENCRPTCODE");
               ComAndEnc ce = new ComAndEnc();
               //获得解密和解压后的流
               input = ce.notComAndEnc(input, compresscode, encrptcode);
	        }
           // The file is opened after the decode step, so an exception from checkByDataType or
           // notComAndEnc leaves an existing local file as it was.
           output = new FileOutputStream(fFile);
           int nReadCount = -1;
           byte[] byteArray = new byte[2048];
           long nReadTotal = 0;
           while ((nReadCount = input.read(byteArray)) != -1) {
               output.write(byteArray, 0, nReadCount);
               nReadTotal += nReadCount;
               progress.setFinished(nReadTotal);
           }
           progress.setMessage("完成下载文件：");
           // Released only after the copy loop, because the input stream reads from this response.
           postDownload.releaseConnection();


           //修改下载结束信息
   		aExchangeConfig.put("completestate", "2");
	            PostMethod postComplete = getPostMethod(aExchangeConfig, "complete");
	            iResult = httpClient.executeMethod(postComplete);

	            if (iResult != 200) {
                   log.error("<Founder-Cy-ExchangeClient2.0>调用交换中心Complete为2操作异常，交换中心Http返回＝" + iResult);
                   return null;
               }
           sExchangeResult = ExchangeBean.getExchangeResult(postComplete.getResponseBodyAsString(), "RESULT");

           if (!sExchangeResult.equals("ws_OK")) {
               log.error("<Founder-Cy-ExchangeClient2.0>调用交换中心Complete为2，交换中操作异常，交换中心返回＝" + sExchangeResult);
               return null;
           }
           postComplete.releaseConnection();
           //发送返回码sExchangeResult

           if (cyExchangeMode.equals("Mode_Finance")) {
        	   aExchangeConfig.put("operation", "downFile");
           	if (cyExchangeBean.sendCache(con, 1, aExchangeConfig,"")<=0 ){
           		log.error("<Founder-Cy-ExchangeClient2.0>数据下载成功，但本地数据库异常，Exchange_Cache表接收结束写入配置失败");
           		return null;
               }
           }
     } catch (FileNotFoundException ex1) {
         log.error("<Founder-Cy-ExchangeClient2.0>下载文件不存在异常（downFile）" + ex1.getMessage());
         return null;
     } catch (IOException ex1) {
         log.error("<Founder-Cy-ExchangeClient2.0>本地文件IO异常（downFile）" + ex1.getMessage());
         return null;
     } catch (Exception ex2) {
         log.error("<Founder-Cy-ExchangeClient2.0>下载文件异常（downFile）" + ex2.getMessage());
         return null;
     } finally {
         try {
             if (input != null)
                 input.close();
             if (output != null) {
                 output.flush();
                 output.close();
             }
             progress.setMessage("");
             progress.setObjectName("");
             ProgressManager.getInstance().endProgress();
         } catch (IOException ex3) {
             log.error("<Founder-Cy-ExchangeClient2.0>本地文件IO释放异常（downFile）" + ex3.getMessage());
             return null;
         }
     }
     // Reached only after the finally block has flushed and closed output.
     return output;
 }

   /**
    *用于Http形式的文件下载方法(返回inputSteam)
    *@return 返回处理结果
    *@param IExchangeConfig aExchangeConfig 参数
    *@exception
    */
   public InputStream downloadFileReturnInputStream(IExchangeConfig aExchangeConfig, boolean isCryped) {
       // Returns the response body as a stream instead of writing a file. When isCryped is true
       // the raw body is returned; otherwise it is wrapped with the codes from checkByDataType.
       // The complete call is not sent on the success path, and every failure gives null.
       IProgress progress = ProgressManager.getInstance().beginProgress();
       OutputStream output = null;
       InputStream input = null;
       String sExchangeResult = "";
       try {
           //获取文件名和路径组织保存路径
        	String fileName = aExchangeConfig.pop("filename");
        	int pos = aExchangeConfig.pop("filename").lastIndexOf("/");
        	if(pos != -1)
        		fileName = fileName.substring(pos+1, fileName.length());
        	File fFile = new File(aExchangeConfig.pop("filepath") + fileName);
            //单机的话-写入交换配置
            if (cyExchangeMode.equals("Mode_Finance")) {
           	 aExchangeConfig.put("operation", "downFile");
           	if (cyExchangeBean.sendCache(con, 0, aExchangeConfig,"") <= 0){
           		log.error("<Founder-Cy-ExchangeClient2.0>数据库异常，Exchange_Cache表接收开始写入配置失败");
                   return null;
               }
           }
            //Find询问要下载的文件是否存在
           PostMethod postFind = getPostMethod(aExchangeConfig, "find");
           int iResult = httpClient.executeMethod(postFind);
           if (iResult != 200) {
               log.error("<Founder-Cy-ExchangeClient2.0>交换中心操作异常，交换中心Http返回＝" + iResult);
               return null;
           }

           

           if ((sExchangeResult = postFind.getResponseBodyAsString()).indexOf("ws_Error_") > 0) return null;
           

           sExchangeResult = ExchangeBean.getExchangeResult(postFind.getResponseBodyAsString(), "FILESIZE");

           //下载开始进度条
           progress.setObjectName(aExchangeConfig.pop("filename"));
           long totalsize = Long.parseLong(sExchangeResult);
           progress.setTotal(totalsize == 0? 1:totalsize);
           progress.setFinished(0);
           progress.setMessage("正在下载文件：");

       	//如果交换中心不存在下载文件
       	if (sExchangeResult.equals("0")){
               log.error("<Founder-Cy-ExchangeClient2.0>交换中心无法找到下载文件,filename=" + aExchangeConfig.pop("filename") );
               //修改下载结束信息
               aExchangeConfig.put("filename",aExchangeConfig.pop("filename") + ";");
       		aExchangeConfig.put("completestate", "3");
	            PostMethod postComplete = getPostMethod(aExchangeConfig, "complete");
	            httpClient.executeMethod(postComplete);
	            postComplete.releaseConnection();

	           progress.setMessage("文件下载失败：");
           	return null;
         }

       	// No RANGE header is sent on this path, and no local file is checked or created.
       	PostMethod postDownload = getPostMethod(aExchangeConfig, "download");
           postDownload.setRequestHeader("USER-AGENT", "NetFox");

           iResult = httpClient.executeMethod(postDownload);
           aExchangeConfig.put("filename",aExchangeConfig.pop("filename") + ";");
           if (iResult != 200) {
          		aExchangeConfig.put("completestate", "3");
               PostMethod postComplete = getPostMethod(aExchangeConfig, "complete");
               httpClient.executeMethod(postComplete);
               postComplete.releaseConnection();

               log.error("<Founder-Cy-ExchangeClient2.0>从交换中心下载文件异常，交换中心Http返回＝" + iResult);
           	progress.setMessage("文件下载失败：");
               return null;
           }
            //加密压缩部分
           input =  postDownload.getResponseBodyAsStream();
   		   //如果已经解密了 直接返回流结束
   		   if(isCryped){
   			   // The download POST is not released before returning, because the returned stream
   			   // reads from its response body; closing that stream is left to the caller.
   			   return input;
   		   }
   		   
   		   //缩压加密的类
   		   progress.setMessage("取得解密和解压缩方式");
   		   PostMethod postFindCheck = getPostMethod(aExchangeConfig, "checkByDataType");
           int iResultCheck = httpClient.executeMethod(postFindCheck);
           if (iResultCheck != 200) {
               log.error("<Founder-Cy-ExchangeClient2.0>检查路由用户操作异常，交换中心Http返回＝" + iResultCheck);
               return null;
           }

           if ((sExchangeResult = postFindCheck.getResponseBodyAsString()).indexOf("ws_Error_") > 0) return null;

           String compresscode = ExchangeBean.getExchangeResult(postFindCheck.getResponseBodyAsString(), "COMPRESSCODE");
           String encrptcode = ExchangeBean.getExchangeResult(postFindCheck.getResponseBodyAsString(), "ENCRPTCODE");

	      	 //还原加密/解压
               ComAndEnc ce = new ComAndEnc();
      	       // The wrapper takes over the raw response stream, so the caller closes only the
      	       // stream it receives.
      	       input = ce.notComAndEnc(input, compresscode, encrptcode);
               return input;
                
     } catch (FileNotFoundException ex1) {
         log.error("<Founder-Cy-ExchangeClient2.0>下载文件不存在异常（downFile）" + ex1.getMessage());
         return null;
     } catch (IOException ex1) {
         log.error("<Founder-Cy-ExchangeClient2.0>本地文件IO异常（downFile）" + ex1.getMessage());
         return null;
     } catch (Exception ex2) {
         log.error("<Founder-Cy-ExchangeClient2.0>下载文件异常（downFile）" + ex2.getMessage());
         return null;
     } 
 }

    
    /**
     *用于Http形式的文件批量下载方法
     *@return 返回处理结果
     *@param IExchangeConfig config 参数
     *@exception
     */
    public String downloadFiles(IExchangeConfig aExchangeConfig, boolean isCrypted) {
        // Downloads every file in the center's list one at a time and returns the names that
        // succeeded, each followed by a semicolon. For example, if b.xml fails out of a.xml, b.xml
        // and c.xml, the result is a.xml;c.xml;.
        String sResult = "";
        try {
            //取得配置文件
            List fileList = getDownloadFileList(aExchangeConfig);
              //循环处理下载文件
            for (int i =0 ; i < fileList.size();i++) {
            	// Entries come from getDownloadFileList, where data_url is always put as a String,
            	// so the cast holds for every entry.
            	String fileName = (String) ((XMLData )fileList.get(i)).get("data_url");
            	//先去除空格
            	fileName = fileName.trim();
            	aExchangeConfig.put("filename", fileName);
            	// The config's filename is overwritten for each entry. downloadFile appends a
            	// semicolon to it, which the next iteration replaces.
            	if(downloadFile(aExchangeConfig,isCrypted).equals("ws_OK"))
            		sResult = sResult + fileName + ";";

            }
        } catch (Exception ex) {
            log.error("<Founder-Cy-ExchangeClient2.0>得到交换中心下载文件列表异常" + ex.getMessage());
            log.error("<Founder-Cy-ExchangeClient2.0>IExchangeConfig.getUrlPath=" + aExchangeConfig.getUrlPath());
            // Only failures while fetching or walking the list reach here; a single failed file
            // just leaves its name out of the result.
            return "ws_Error_901";
        }
        return sResult;
    }

 /**
     * 根据传入的压缩码和加密码返回处理后的数据流
     *@return 返回处理后的流
     *@param InputStream fileStream 数据流
     *@param String comCode 压缩码
     *@param String encCode 加密码
     *@exception
     */
    public InputStream comAndEnc(InputStream fileStream, String comCode, String encCode) throws java.lang.Exception{
            //如果要缩压,根据操作流
        	if(!comCode.equals("000")){
            	// Compression runs before encryption, the reverse of ncomAndEnc. Code 002 zips,
            	// and any other non-000 code leaves the stream as it is.
            	if(comCode.equals("002")){
                	ZipCute zc = new ZipCute();
                	fileStream = zc.zip(fileStream);
                }
            }
            //如果要加密
            if(!encCode.equals("000")){
            	// Only code 001 encrypts; 000 and any unknown code return the stream unchanged at
            	// this step.
            	if(encCode.equals("001")){
            		AES ae = new AES();
                	//注意这里 加密的KEY
                	fileStream = ae.AES_Encrypt(fileStream, "KEY_PLACEHOLDER_", 4, 4);
                }
            }

        // The result may wrap the argument, so callers close the returned stream and not the
        // original.
        return fileStream;
    }

    //用于Http形式的文件上传方法
    public String uploadFile(IExchangeConfig aExchangeConfig) {

    	// 创建进度对象
     	InputStreamProgress progress = new InputStreamProgress();
     	// This progress entry is registered with addProgress instead of beginProgress, yet it is
     	// still ended with endProgress in the finally block.
     	ProgressManager.getInstance().addProgress(progress);
     	progress.setObjectName(aExchangeConfig.pop("filename"));
        String sResult = "ws_Error_0";
        String sExchangeResult = "";
        InputStream inputStream = null;
        try {        	
        	progress.setMessage("检查用户权限");
            //Check询问当前角色是否有权限
            PostMethod postFind = getPostMethod(aExchangeConfig, "check");
            // check asks whether the routing user may send. Only a RESULT equal to ws_OK, ignoring
            // case, lets the upload continue; any other value is returned to the caller as it is.
            int iResult = httpClient.executeMethod(postFind);
            if (iResult != 200) {
                log.error("<Founder-Cy-ExchangeClient2.0>检查路由用户操作异常，交换中心Http返回＝" + iResult);
                return "ws_Error_901";
            }
            
            
            

            // An error marker past the first character of the body returns the server's RESULT
            // without releasing the POST.
            if ((sExchangeResult = postFind.getResponseBodyAsString()).indexOf("ws_Error_") > 0) return ExchangeBean.getExchangeResult(sExchangeResult, "RESULT");
            //判断权限
            sExchangeResult = ExchangeBean.getExchangeResult(postFind.getResponseBodyAsString(), "RESULT");
            postFind.releaseConnection();            
            //发送返回码sExchangeResult
            if(!sExchangeResult.equalsIgnoreCase("ws_OK")){
            	// The server's own RESULT string is returned, so callers see the center's denial
            	// code and not a local one.
            	log.error("<Founder-Cy-ExchangeClient2.0>路由用户没有发送文件权限，交换中心Http返回＝" + sExchangeResult );
            	return sExchangeResult;
            }
            
            
           	 File fFile = null;
           	 boolean is_stream = false;
           	 // A stream already placed in the config takes priority over a file. is_stream records
           	 // which source was used, because only a file has a length that can be resumed.
           	 if(aExchangeConfig.getStream()== null){
           		 //获得文件流
           		 fFile = new File(aExchangeConfig.pop("filename"));
          		 inputStream = new FileInputStream(fFile);
          		 is_stream =false;
           	 }else{
           		 //流数据
           		 inputStream =  aExchangeConfig.getStream();
           		is_stream =true;
           	 }
           	 progress.setMessage("取得加密和压缩方式");
             // The codes returned here decide the transform applied before sending. With both
             // codes equal to 000 the bytes go out unchanged.
             PostMethod postFindCheck = getPostMethod(aExchangeConfig, "checkByDataType");
	         int iResultCheck = httpClient.executeMethod(postFindCheck);
	         if (iResultCheck != 200) {
	            log.error("<Founder-Cy-ExchangeClient2.0>检查路由用户操作异常，交换中心Http返回＝" + iResultCheck);
	            return "ws_Error_901";
	         }
	         // Returns the server's RESULT when the body holds ws_Error_ past its first character;
	         // inputStream is closed by the finally block.
	         if ((sExchangeResult = postFindCheck.getResponseBodyAsString()).indexOf("ws_Error_") > 0) return ExchangeBean.getExchangeResult(sExchangeResult, "RESULT");
	         //获取压缩和加密的Code
	         String compresscode = ExchangeBean.getExchangeResult(postFindCheck.getResponseBodyAsString(), "COMPRESSCODE");
	         String encrptcode = ExchangeBean.getExchangeResult(postFindCheck.getResponseBodyAsString(), "ENCRPTCODE");
	         //进行加密和缩压，处理后的流不好计算文件大小，所以需要标志
	         inputStream = ComAndEnc.comAndEnc(inputStream, compresscode, encrptcode);
	         // True when any transform applies. A compressed or encrypted stream's length no
	         // longer matches the file length, so resuming and the explicit content length are
	         // both skipped.
	         boolean is_stream_1=!(compresscode.equals("000") && encrptcode.equals("000"));
	         postFindCheck.releaseConnection();
	         //将现在的流赋给进度条
	         progress.setInputStream(inputStream);

           	//转化要上传文件名和交换信息
        	 ExchangeBean.setFileName(aExchangeConfig);
        	 //支持断点上传begin
        	 if(!is_stream && !is_stream_1){
	        	 //询问服务器上面此文件的大小，支持断点续传
	        	 PostMethod postFind1 = getPostMethod(aExchangeConfig, "find");
	             // Resuming is used only for a plain, untransformed file. find reports how many
	             // bytes of this file the center already holds.
	             int iResult1 = httpClient.executeMethod(postFind1);
	             if (iResult1 != 200) {
	                 log.error("<Founder-Cy-ExchangeClient2.0>查询文件在交换中心的大小异常，交换中心Http返回＝" + iResult1);
	                 return "ws_Error_901";
	             }
	             sExchangeResult = ExchangeBean.getExchangeResult(postFind1.getResponseBodyAsString(), "FILESIZE");
	             // If the center holds as many bytes as the local file has and that count is not
	             // zero, the upload is skipped and only complete is sent. Otherwise the stream
	             // skips the bytes already held, so with 10000 local bytes and 4000 on the center,
	             // only the last 6000 are sent.
	             postFind1.releaseConnection();
	             
	             //如果中心存在文件并且和本地文件大小相同那么终止上一步操作并进行complete操作。
	             if( (fFile.length()!=0) && (fFile.length() == Integer.parseInt(sExchangeResult))){ 
	            	 //发送操作告诉中心我发送完了。
	            	 aExchangeConfig.put("operation", "complete");
	                 // Built with new PostMethod and not getPostMethod, so this request gets no
	                 // Content-type header and no proxy settings.
	                 PostMethod postComplete = new PostMethod(getExchangeURL(aExchangeConfig));
	                 iResult = httpClient.executeMethod(postComplete);
	                 if (iResult != 200) {
	                     log.error("<Founder-Cy-ExchangeClient2.0>交换中心操作异常，交换中心Http返回＝" + iResult);
	                     return "ws_Error_901";
	                 }
	                 sExchangeResult = ExchangeBean.getExchangeResult(postComplete.getResponseBodyAsString(), "RESULT");
	                 postComplete.releaseConnection();                 
	             	return sExchangeResult;
	             }
	             else{ 
	            	 //断点上传
	            	 inputStream.skip(Long.parseLong(sExchangeResult));
	            	 //写入交换配置
		             if (cyExchangeMode.equals("Mode_Finance")) {
		            	 // The start row for an upload is written to the local cache only on the
		            	 // plain-file path; streamed or transformed uploads write only the end row
		            	 // below.
		            	 aExchangeConfig.put("operation", "sendFile");
		            	 if (cyExchangeBean.sendCache(con, 0, aExchangeConfig,"") <= 0){
		            		 log.error("<Founder-Cy-ExchangeClient2.0>数据库异常，Exchange_Cache表发送开始写入配置失败");
		                     return "ws_Error_500";
		                 }
		             }
	           	 }
        	  }
        	 
        	 progress.setMessage("开始上传文件");
    	     PostMethod postUpload = getPostMethod(aExchangeConfig, "upload");
   		     // Only a plain file declares its length, and that length is the bytes still to send:
   		     // the file length minus the FILESIZE from find, for example 10000 - 4000 = 6000.
   		     if(!is_stream && !is_stream_1){
   		     	// A file whose length does not fit an int falls back to -1, which leaves the
   		     	// length unstated for the library.
   		     	if(fFile.length()<Integer.MAX_VALUE)
   		     		//如果小于最大值，就明确设置大小（断点上传时为余下的大小）。
        		postUpload.setRequestContentLength((int)(fFile.length() - Long.parseLong(sExchangeResult)));
    		   else
    			//否则设置为-1
    			postUpload.setRequestContentLength(-1);
    		  }
	         // The body is streamed straight from inputStream. Because it may have been advanced
	         // by skip, only the remaining bytes are sent.
	         int iResult1 = 0;
        	 postUpload.setRequestBody(inputStream);
        	//向服务器传输信息
        	 iResult1 = httpClient.executeMethod(postUpload);
             if ( iResult1 != 200) {
                  log.error("<Founder-Cy-ExchangeClient2.0>交换中心操作异常，交换中心Http返回＝" + iResult1);
                  return "ws_Error_901";
             }
             postUpload.releaseConnection();
             progress.setMessage("完成上传文件");
             //发送操作告诉中心我发送完了。
            aExchangeConfig.put("operation", "complete");
            // Like the early-complete branch, this POST is built directly, without the
            // Content-type header or proxy settings.
            PostMethod postComplete = new PostMethod(getExchangeURL(aExchangeConfig));
            iResult = httpClient.executeMethod(postComplete);
            if (iResult != 200) {
                log.error("<Founder-Cy-ExchangeClient2.0>交换中心操作异常，交换中心Http返回＝" + iResult);
                return "ws_Error_901";
            }
            sExchangeResult = ExchangeBean.getExchangeResult(postComplete.getResponseBodyAsString(), "RESULT");
            postComplete.releaseConnection();
            //发送返回码sExchangeResult
             if (cyExchangeMode.equals("Mode_Finance")) {
            	 aExchangeConfig.put("operation", "sendFile");
            	 // The server's complete RESULT is stored with the end row (flag 1). A failed
            	 // write returns ws_Error_900 even though the center already holds the file.
            	 if (cyExchangeBean.sendCache(con, 1, aExchangeConfig,sExchangeResult) <= 0){
            		 log.error("<Founder-Cy-ExchangeClient2.0>数据库异常，Exchange_Cache表发送结束写入配置失败");
                     return "ws_Error_900";
                 }
             }
             progress.setMessage("成功上传文件");
             if(inputStream!=null)
            	inputStream.close();
             return sExchangeResult;

        } catch (FileNotFoundException ex1) {
            // A missing local file named by filename maps to ws_Error_201. Every other exception,
            // including ones from the stream transforms, maps to ws_Error_901.
            log.error("<Founder-Cy-ExchangeClient2.0>上传文件不存在异常" + ex1.getMessage());
            return "ws_Error_201";
        } catch (Exception ex2) {
            log.error("<Founder-Cy-ExchangeClient2.0>交换中心异常" + ex2.getMessage());
            return "ws_Error_901";
        } finally{
        	 try {
 	               // Closing an already closed stream here is harmless. A close failure returns
 	               // ws_Error_200 from finally, which replaces any result from the try block.
 	               if(inputStream!=null)
 	                   inputStream.close();
 	               progress.setMessage("");
 	               progress.setObjectName("");
 	               ProgressManager.getInstance().endProgress();
 	            } catch (IOException ex3) {
 	               sResult = "ws_Error_200";
 	               log.error("<Founder-Cy-ExchangeClient2.0>本地文件IO异常" + ex3.getMessage());
 	               return sResult;
 	            }
        }
    }

    //通知交换中心完成操作
    public String complete(IExchangeConfig aExchangeConfig) {
        // Sends a bare complete for the config's current file and returns the server's RESULT,
        // ws_Error_901 for a non-200 status, or ws_Error_201 or ws_Error_901 when an exception is
        // thrown.
        String sResult = "ws_Error_0";
        String sExchangeResult = "";
        PostMethod postComplete = null;
        try {
            //发送操作告诉中心我发送完了。
            aExchangeConfig.put("operation", "complete");
            // The request is built directly from the URL, without the Content-type header or proxy
            // settings that getPostMethod would add.
            postComplete = new PostMethod(getExchangeURL(aExchangeConfig));
            int iResult = httpClient.executeMethod(postComplete);
            if (iResult != 200) {
                log.error("<Founder-Cy-ExchangeClient2.0>交换中心操作异常，交换中心Http返回＝" + iResult);
                return "ws_Error_901";
            }
            if ((sExchangeResult = postComplete.getResponseBodyAsString()).indexOf("ws_Error_") > 0) return ExchangeBean.getExchangeResult(sExchangeResult, "RESULT");
            sExchangeResult = ExchangeBean.getExchangeResult(postComplete.getResponseBodyAsString(), "RESULT");
            postComplete.releaseConnection();
            sResult = sExchangeResult;
            return sResult;

        } catch (FileNotFoundException ex1) {
            log.error("<Founder-Cy-ExchangeClient2.0>上传文件不存在异常" + ex1.getMessage());
            return "ws_Error_201";
        } catch (Exception ex2) {
            log.error("<Founder-Cy-ExchangeClient2.0>交换中心异常" + ex2.getMessage());
            return "ws_Error_901";
        }
    }

    public String getExchangeURL(IExchangeConfig aExchangeConfig) {
         return "Http://" + aExchangeConfig.pop("exchangeip") + ":" + aExchangeConfig.pop("exchangeport") + aExchangeConfig.getUrlPath();
    }

    //获得要下载的文件列表
    public List getDownloadFileList(IExchangeConfig aExchangeConfig) throws Exception {
        // Returns one XMLData per file the center lists. A non-200 status or a network or IO error
        // gives an empty or partly filled list, while an error marker in the body is thrown as an
        // Exception.
        String sExchangeResult="";
        int startIndex=0,endIndex=0;
        StringBuffer sbFileList = new StringBuffer();
        List ret = new ArrayList();

        // getPostMethod may return null, and executeMethod on null then throws outside the two
        // catches, so that exception reaches the caller.
        PostMethod postMethod = getPostMethod(aExchangeConfig,"getfilelist");
		try {
			int iResult = httpClient.executeMethod(postMethod);
	        if (iResult != 200) {
	            log.error("<Founder-Cy-ExchangeClient2.0>交换中心操作异常，Error＝" + iResult);
	            return ret;
	        }
	        
	        sExchangeResult = postMethod.getResponseBodyAsString();
	        // The body is URL-decoded as UTF-8 before the error check and field extraction, so
	        // markers and field names are matched in decoded text.
	        sExchangeResult = URLDecoder.decode(sExchangeResult, "UTF-8");
	        // This Exception is neither an HttpException nor an IOException, so it passes the
	        // catches below and reaches the caller with the server body as its message.
	        if (sExchangeResult.indexOf("ws_Error_") > 0) throw  new Exception(sExchangeResult);
	        sExchangeResult = ExchangeBean.getExchangeResult(sExchangeResult, "FILELIST");
	        sbFileList.append(sExchangeResult);
	        // Entries are separated by semicolons, so a semicolon inside any value would split
	        // that entry in two.
	        StringTokenizer stFileList = new StringTokenizer(sbFileList.toString(), ";");
	        while (stFileList.hasMoreElements()){
	            String fileStr = (String) stFileList.nextElement();
	            
	            XMLData ef= new XMLData();
	            // Fields are found by fixed keys in a fixed order, and each value runs from the
	            // end of its key to the start of the next key. A missing key makes indexOf return
	            // -1 and substring throw StringIndexOutOfBoundsException, which is not caught
	            // here.
	            startIndex = fileStr.indexOf("user_name=") + "user_name=".length();
	            endIndex = fileStr.indexOf("data_url=");
	            ef.put("user_name",fileStr.substring(startIndex, endIndex));
	            
	            startIndex = fileStr.indexOf("data_url=") + "data_url=".length();
	            endIndex = fileStr.indexOf("data_type_name=");
	            // Only data_url and file_size are trimmed; user_name, data_type_name and
	            // upload_time keep any spaces that sit before the next key.
	            ef.put("data_url",fileStr.substring(startIndex, endIndex).trim());
	            
	            startIndex = fileStr.indexOf("data_type_name=") + "data_type_name=".length();
	            endIndex = fileStr.indexOf("upload_time=");
	            ef.put("data_type_name",fileStr.substring(startIndex, endIndex));
	            
	            startIndex = fileStr.indexOf("upload_time=") + "upload_time=".length();
	            endIndex = fileStr.indexOf("file_size=");
	            ef.put("upload_time",fileStr.substring(startIndex, endIndex));
	            
	            startIndex = fileStr.indexOf("file_size=") + "file_size=".length();
	            endIndex = fileStr.indexOf("exc_remark=");
	            // file_size is stored as a Long. For example, an entry ending in file_size=42
	            // exc_remark=r gives 42L, while a non-numeric size throws NumberFormatException to
	            // the caller.
	            ef.put("file_size",new Long(fileStr.substring(startIndex, endIndex).trim()));
	            
	            // exc_remark takes everything up to the end of the entry, so it must be the last
	            // key.
	            startIndex = fileStr.indexOf("exc_remark=") + "exc_remark=".length();
	            endIndex = fileStr.length();
	            ef.put("exc_remark",fileStr.substring(startIndex, endIndex));
	            ret.add(ef);
	        }
		} catch (HttpException e) {
			// Network and IO failures are only logged, and the list built so far is returned.
			log.error("<Founder-Cy-ExchangeClient2.0>得到交换中心下载文件列表时,网络访问异常"+e.getMessage());
		} catch (IOException e) {
			log.error("<Founder-Cy-ExchangeClient2.0>得到交换中心下载文件列表时,文件IO异常"+e.getMessage());
		}	                
        
        return ret;
    }

    //未实现，直接返回null
    public String downloadFiles(IExchangeConfig config) {
        return null; 
    }

//  用于获得交换中心数据类型及数量
    public List getDownloadTaskCount(IExchangeConfig aExchangeConfig) throws Exception {
        // Parses the getDataType response the same way as getDownloadFileList. Each entry yields
        // data_type_code, data_type_name and count, all trimmed, with count kept as a String.
        String sExchangeResult="";
        StringBuffer sbFileList = new StringBuffer();
        List ret = new ArrayList();

        // getDataType replaces getfilelist; the body is still read from its FILELIST field.
        PostMethod postMethod = getPostMethod(aExchangeConfig,"getDataType");
		try {
			int iResult = httpClient.executeMethod(postMethod);
	        if (iResult != 200) {
	            log.error("<Founder-Cy-ExchangeClient2.0>交换中心操作异常，Error＝" + iResult);
	            return ret;
	        }
	        
	        sExchangeResult = postMethod.getResponseBodyAsString();
	        sExchangeResult = URLDecoder.decode(sExchangeResult, "UTF-8");
	        if (sExchangeResult.indexOf("ws_Error_") > 0) throw  new Exception(sExchangeResult);
	        sExchangeResult = ExchangeBean.getExchangeResult(sExchangeResult, "FILELIST");
	        sbFileList.append(sExchangeResult);
	        StringTokenizer stFileList = new StringTokenizer(sbFileList.toString(), ";");
	        while (stFileList.hasMoreElements()){
	            String fileStr = (String) stFileList.nextElement();
	            XMLData ef= new XMLData();
	            // The keys must appear in the order data_type_code, data_type_name, count. For
	            // example, data_type_code=A data_type_name=B count=3 gives A, B and "3".
	            int startIndex = fileStr.indexOf("data_type_code=") + "data_type_code=".length();
	            int endIndex = fileStr.indexOf("data_type_name=");
	            ef.put("data_type_code",fileStr.substring(startIndex, endIndex).trim());
	            
	            startIndex = fileStr.indexOf("data_type_name=") + "data_type_name=".length();
	            endIndex = fileStr.indexOf("count=");
	            ef.put("data_type_name",fileStr.substring(startIndex, endIndex).trim());
	            
	            startIndex = fileStr.indexOf("count=") + "count=".length();
	            endIndex = fileStr.length();
	            ef.put("count",fileStr.substring(startIndex, endIndex).trim());   
	            ret.add(ef);
	        }
		} catch (HttpException e) {
			log.error("<Founder-Cy-ExchangeClient2.0>得到交换中心下载文件列表时,网络访问异常"+e.getMessage());
		} catch (IOException e) {
			log.error("<Founder-Cy-ExchangeClient2.0>得到交换中心下载文件列表时,文件IO异常"+e.getMessage());
		}	                
        
        return ret;
    }

    /**
     * 获取文件流
     * @return  文件流
     * @param IExchangeConfig aExchangeConfig 参数
     * 
     */
    public InputStream getDisplayFileStream(IExchangeConfig aExchangeConfig) {
    	 // Fetches a file through the display operation instead of download and returns the
    	 // decoded stream, or null on any failure. The find, size-zero and non-200 handling
    	 // matches downloadFile.
    	 IProgress progress = ProgressManager.getInstance().beginProgress();
         InputStream input = null;
         String sExchangeResult = "";
         try {
             //获取文件名和路径组织保存路径
         	String fileName = aExchangeConfig.pop("filename");
         	int pos = aExchangeConfig.pop("filename").lastIndexOf("/");
         	if(pos != -1)
         		fileName = fileName.substring(pos+1, fileName.length());
         	File fFile = new File(aExchangeConfig.pop("filepath") + fileName);
         	//单机的话-写入交换配置
             if (cyExchangeMode.equals("Mode_Finance")) {
            	 aExchangeConfig.put("operation", "downFile");
            	 if (cyExchangeBean.sendCache(con, 0, aExchangeConfig,"") <= 0){
            		 log.error("<Founder-Cy-ExchangeClient2.0>数据库异常，Exchange_Cache表接收开始写入配置失败");
                     return null;
                 }
             }
             //Find询问要下载的文件是否存在
            PostMethod postFind = getPostMethod(aExchangeConfig, "find");
            int iResult = httpClient.executeMethod(postFind);
            if (iResult != 200) {
                log.error("<Founder-Cy-ExchangeClient2.0>交换中心操作异常，交换中心Http返回＝" + iResult);
                return null;
            }
            
            
            

            if ((sExchangeResult = postFind.getResponseBodyAsString()).indexOf("ws_Error_") > 0) return null;

            sExchangeResult = ExchangeBean.getExchangeResult(postFind.getResponseBodyAsString(), "FILESIZE");

            //下载开始进度条
            progress.setObjectName(aExchangeConfig.pop("filename"));
            long totalsize = Long.parseLong(sExchangeResult);
            progress.setTotal(totalsize == 0? 1:totalsize);
            progress.setFinished(0);
            progress.setMessage("正在下载文件：");

          	//如果交换中心不存在下载文件
          	if (sExchangeResult.equals("0")){
                  log.error("<Founder-Cy-ExchangeClient2.0>交换中心无法找到下载文件,filename=" + aExchangeConfig.pop("filename") );
                  //修改下载结束信息
                  aExchangeConfig.put("filename",aExchangeConfig.pop("filename") + ";");
          		aExchangeConfig.put("completestate", "3");
   	            PostMethod postComplete = getPostMethod(aExchangeConfig, "complete");
   	            httpClient.executeMethod(postComplete);
   	            postComplete.releaseConnection();

   	           progress.setMessage("文件下载失败：");
              	return null;
            }

          	// No RANGE header is set, and no local file is created or written.
          	PostMethod postDisplay = getPostMethod(aExchangeConfig, "display");
            postDisplay.setRequestHeader("USER-AGENT", "NetFox");

            // On a non-200 status the center is told completestate 3, the same as for a failed
            // download.
            iResult = httpClient.executeMethod(postDisplay);
            aExchangeConfig.put("filename",aExchangeConfig.pop("filename") + ";");
            if (iResult != 200) {
           		aExchangeConfig.put("completestate", "3");
                PostMethod postComplete = getPostMethod(aExchangeConfig, "complete");
                httpClient.executeMethod(postComplete);
                postComplete.releaseConnection();

                log.error("<Founder-Cy-ExchangeClient2.0>从交换中心下载文件异常，交换中心Http返回＝" + iResult);
            	progress.setMessage("文件下载失败：");
                return null;
            }
            input =  postDisplay.getResponseBodyAsStream();
            //解密压缩部分
            ComAndEnc ce = new ComAndEnc();
            // The codes are fixed at 002 and 002 instead of being fetched with checkByDataType.
            // The display POST is not released because the returned stream reads from its
            // response.
            input = ce.notComAndEnc(input, "002", "002");
			return input;
        } catch (FileNotFoundException ex1) {
            log.error("<Founder-Cy-ExchangeClient2.0>显示文件不存在异常（displayFile）" + ex1.getMessage());
            return null;
        } catch (IOException ex1) {
            log.error("<Founder-Cy-ExchangeClient2.0>本地文件IO异常（displayFile）" + ex1.getMessage());
            return null;
        } catch (Exception ex2) {
            log.error("<Founder-Cy-ExchangeClient2.0>显示文件异常（displayFile）" + ex2.getMessage());
            return null;
        } 
    }


    //修改密码
    public boolean updatePassword(IExchangeConfig aExchangeConfig) throws Exception {
        // Returns true only when the status is 200 and the body is exactly the string true. Any
        // other body, including one with surrounding spaces, gives false.
        String sExchangeResult="";
        PostMethod postUpdate = getPostMethod(aExchangeConfig,"updatePassword");
        int iResult = httpClient.executeMethod(postUpdate);
        sExchangeResult = postUpdate.getResponseBodyAsString();
	    if (iResult != 200) {
	       	log.error("<Founder-Cy-ExchangeClient2.0>交换中心操作异常，交换中心Http返回＝" + iResult);
	      	return false;
	    }
	    if (sExchangeResult.indexOf("ws_Error_") > 0) return false;

	    // The body is compared whole, with no RESULT field extraction, unlike the other
	    // operations.
	    if (sExchangeResult.equals("true")) return true; 
        return false;
    }

    

    
    //获得已下载的文件列表（下载状态取配置中的completestate）
    public List getDownloadedFileList(IExchangeConfig aExchangeConfig) throws Exception {
        // Sends the same getfilelist request as getDownloadFileList; which files come back depends
        // on what the config carries, such as completestate.
        return getDownloadFileList(aExchangeConfig);
    }

    //确认业务：按回复标志（responseFlag）和备注（responseRemark）写接收方（用户名、密码相符）自己那一行的业务状态，未给文件名时按业务编号查找
    public void confirmTransaction(IExchangeConfig aExchangeConfig) throws Exception {
        // A non-empty filename selects the row by data_url. Otherwise businessId is parsed as a
        // long, so a missing or non-numeric id throws before any SQL is sent.
        String fileName = aExchangeConfig.pop("filename");
        // Numeric inputs are parsed before concatenation, so only digits enter the SQL for
        // exchange_id and business_status; text values go through quote.
        String where = fileName == null || fileName.equals("") ? "exchange_id = " + Long.parseLong(aExchangeConfig.pop("businessId").trim())
                : "data_url = " + quote(fileName);
        // Updates only a row whose receiver is the given username and only if SYS_USERMANAGE holds
        // that user with the same password, so wrong credentials and an unknown file look the
        // same.
        int rows = getGeneralDAO(aExchangeConfig).executeBySql("update EXC_DATA_RECEIVED set business_status = "
                + Integer.parseInt(aExchangeConfig.pop("responseFlag").trim()) + ", business_remark = " + quote(aExchangeConfig.pop("responseRemark"))
                + " where " + where + " and receiver_user_code = " + quote(aExchangeConfig.pop("username"))
                + " and exists (select 1 from SYS_USERMANAGE u where u.user_code = receiver_user_code and u.password = " + quote(aExchangeConfig.pop("password")) + ")");
        // The DAO's -1 maps to ws_Error_500. Zero matched rows map to ws_Error_102, thrown so the
        // caller can tell them apart.
        if (rows == -1) throw new Exception("ws_Error_500");
        if (rows == 0) throw new Exception("ws_Error_102");
    }

    //发送方按业务状态（如"2,3"）查询业务
    public List findBusinessStatus(IExchangeConfig aExchangeConfig) throws Exception {
        // statusIn turns a list such as 2,3 into the clause and r.business_status in (2,3); the
        // sender's user column ties rows to the caller.
        return findStatus(aExchangeConfig, "sender_user_code", statusIn(aExchangeConfig.pop("businessStatus")), new ArrayList());
    }

    //接收方按业务状态查询业务
    public List findBusinessStatusByReceiver(IExchangeConfig aExchangeConfig) throws Exception {
        // Same query as findBusinessStatus, but rows are matched on the receiver's user code.
        return findStatus(aExchangeConfig, "receiver_user_code", statusIn(aExchangeConfig.pop("businessStatus")), new ArrayList());
    }

    //发送方按发送系统、数据类型、业务编号和上传日期查询业务
    public List findBusinessStatu(IExchangeConfig aExchangeConfig) throws Exception {
        // Each filter pairs a config key with a clause holding one placeholder, and the clauses
        // are added in array order so they line up with the parameters.
        String[][] filters = { { "appcode", " and r.sender_system_code = ?" }, { "datatype", " and r.data_type_code = ?" },
                { "businessId", " and r.exchange_id = ?" }, { "startDate", " and substr(r.upload_time, 1, 10) >= ?" },
                { "endDate", " and substr(r.upload_time, 1, 10) <= ?" } };
        String where = "";
        List params = new ArrayList();
        // Empty or missing values are skipped. For example, appcode A with endDate E gives two
        // clauses and the parameters A and E, in that order.
        for (int i = 0; i < filters.length; i++) {
            String value = aExchangeConfig.pop(filters[i][0]);
            if (value != null && !value.equals("")) {
                where += filters[i][1];
                params.add(value);
            }
        }
        // findStatus later inserts username, setyear and password at the front, so these filter
        // parameters end up after the three leading placeholders.
        return findStatus(aExchangeConfig, "sender_user_code", where, params);
    }

    //发送方（用户名、密码相符）关闭业务：对账成功(2)改为关闭成功(4)，对账失败(3)改为关闭失败(5)
    public void closeTransaction(IExchangeConfig aExchangeConfig) throws Exception {
        // The id is parsed before the update, so a missing or non-numeric businessId throws
        // without touching the database.
        long businessId = Long.parseLong(aExchangeConfig.pop("businessId").trim());
        // Adding 2 moves status 2 to 4 and 3 to 5. The in (2, 3) guard leaves every other status
        // alone, and only -1 is an error, so zero matched rows still return normally.
        if (getGeneralDAO(aExchangeConfig).executeBySql("update EXC_DATA_RECEIVED set business_status = business_status + 2 where exchange_id = "
                + businessId + " and sender_user_code = " + quote(aExchangeConfig.pop("username")) + " and business_status in (2, 3)"
                + " and exists (select 1 from SYS_USERMANAGE u where u.user_code = sender_user_code and u.password = " + quote(aExchangeConfig.pop("password")) + ")") == -1)
            throw new Exception("ws_Error_500");
    }

    //业务状态在EXC_DATA_RECEIVED.business_status（send_flag只是文件的下载状态），业务编号为exchange_id；只查用户名、密码相符的用户的业务
    private List findStatus(IExchangeConfig aExchangeConfig, String userColumn, String where, List params) throws Exception {
        // The three fixed parameters are inserted at indexes 0, 1 and 2, ahead of any filter
        // values, to match the order of the placeholders in the query.
        params.add(0, aExchangeConfig.pop("username"));
        params.add(1, aExchangeConfig.pop("setyear"));
        params.add(2, aExchangeConfig.pop("password"));
        // userColumn is concatenated into the SQL, and the callers pass only sender_user_code or
        // receiver_user_code. Left joins keep rows that have no type, exchange or user match, with
        // those columns empty.
        List rows = getGeneralDAO(aExchangeConfig).findBySql("select r.exchange_id business_id, r.data_url, r.set_year, r.data_type_code,"
                + " t.data_type_name, r.business_status, r.business_remark, r.sender_user_code, u.user_name,"
                + " r.receiver_user_code, r.upload_time, d.callback_class_name class_name from EXC_DATA_RECEIVED r left join EXC_DATA_TYPE t on r.data_type_code = t.data_type_code"
                + " left join EXC_DATA d on r.exchange_id = d.exchange_id left join SYS_USERMANAGE u on r.sender_user_code = u.user_code"
                + " where r." + userColumn + " = ? and r.set_year = ? and exists (select 1 from SYS_USERMANAGE p where p.user_code = r." + userColumn
                + " and p.password = ?)" + where + " order by r.exchange_id", params.toArray());
        List ret = new ArrayList();
        // Each row is copied into an XMLData with putAll, so callers get the column aliases such
        // as business_id and class_name as keys.
        for (int i = 0; i < rows.size(); i++) {
            XMLData ef = new XMLData();
            ef.putAll((Map) rows.get(i));
            ret.add(ef);
        }
        return ret;
    }

    /**
     * Every item is parsed with parseInt, so only integers reach the SQL. For example, " 2, 3"
     * gives in (2,3), and an empty or non-numeric item throws NumberFormatException.
     */
    private static String statusIn(String states) {
        String[] state = states.split(",");
        StringBuffer in = new StringBuffer();
        for (int i = 0; i < state.length; i++)
            in.append(i == 0 ? "" : ",").append(Integer.parseInt(state[i].trim()));
        return " and r.business_status in (" + in + ")";
    }

    /**
     * Wraps a value in single quotes and doubles each quote inside it, so a'b becomes 'a''b'; a
     * null value becomes an empty quoted string.
     */
    private static String quote(String value) {
        return "'" + (value == null ? "" : value).replaceAll("'", "''") + "'";
    }

    //交换中心的SQL接口（/systemframe/remote/exchangeDAOHttpInvoker）
    private IExchangeGeneralDAO getGeneralDAO(IExchangeConfig aExchangeConfig) throws MalformedURLException {
        // A new proxy is built on every call, aimed at the same fixed path on the exchange host
        // and port taken from the config.
        HessianProxyFactory factory = new HessianProxyFactory();
        // Overloading is enabled so that Hessian can tell overloaded methods of the DAO interface
        // apart when calling the remote side.
        factory.setOverloadEnabled(true);
        // The cast is unchecked until the first remote call; a wrong host or port shows up only
        // when a method on the proxy is invoked.
        return (IExchangeGeneralDAO) factory.create(IExchangeGeneralDAO.class, "http://" + aExchangeConfig.pop("exchangeip") + ":"
                + aExchangeConfig.pop("exchangeport") + "/systemframe/remote/exchangeDAOHttpInvoker");
    }
}
