/*
 * Drives a data exchange manager against a local broker. main lists the downloadable files,
 * downloads once per listed entry, uploads every file in a local directory and prints an end
 * marker. The remaining methods take a different manager type and query business status, confirm a
 * transaction or count download entries; main calls none of them.
 */
package gov.calridor.exchange.activemq.test;

import gov.calridor.exchange.client.DataExchangeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class MqExchangeClientTest {
	public MqExchangeClientTest() {
		
	}

	public static void main(String[] args) {
		new MqExchangeClientTest();
		new MqDataExchangeManager("localhost", 61616);
		DataExchangeManager dexc = new DataExchangeManager("localhost", 61616);
		
		List fileList = null ;
		
		 try {
	    	  fileList = dexc.getDownloadFileList("800001","1",2009,"601",0) ;
	    	 
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		// Each pass requests the same fixed remote name into c:/, so n listed entries give n
		// identical download requests.
		for(int i=0;i<fileList.size();i++){
		dexc.downloadFile("800001", "1", "c:/", "exchange800001.xml", 2009, "601", false);
		}

		File f1 = null;
		f1 = new File("C:/testmqdata");
		String[] fileNames = f1.list();
		int n = fileNames.length;
		for (int i=0;i<n;i++) {
			// The upload path is the directory, a slash and the name, e.g. C:/testmqdata/a.xml,
			// under a different user code than the download uses.
			dexc.uploadFile("810", "1", "C:/testmqdata/"+fileNames[i], null, false, 2009);
		}
		
		System.out.println("--end---");
		
	}

	/**
	 * Writes input to c:/testMQreceive/<fileName>.xml in chunks of up to 2048 bytes. The directory
	 * must exist, and an existing file is overwritten.
	 */
	public void saveFile(InputStream input, String fileName) throws IOException {
		 File fFile = new File("c:/testMQreceive/"+fileName+".xml");
		 OutputStream output = null;
		 try {
		  fFile.createNewFile();
		 } catch (IOException e1) {
		  e1.printStackTrace();
		 }
		 output = new FileOutputStream(fFile);
		 int nReadCount = -1;
		 byte[] byteArray = new byte[2048];
		 while ((nReadCount = input.read(byteArray)) != -1) {
		  output.write(byteArray, 0, nReadCount);
		 }
		 output.flush();
		 output.close();
		 System.out.println("---结束----");
		}
	public void getFindStatus(MqDataExchangeManager exchange){
		List list = null;
		try {
			// A failed query leaves list null, and the check below then prints nothing; an empty
			// result also prints nothing.
			list = exchange.findBusinessStatus("800001", "1", 2008, "2");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null !=list &&list.size()>0 ){
			 System.out.println("-============"+list.size());
		}
	}
	public void confirmTransaction(MqDataExchangeManager exchange){
		
			try {
				// A failure is printed, and the end marker below prints in either case.
				exchange.confirmTransaction("810","1", null,"1",2008,"3", "成功" );
			} catch (Exception e) {
				e.printStackTrace();
			}
		System.out.println("-======结束======");
	}
	
	public void queryQueueSize(MqDataExchangeManager exchange){
		List list = null;
		try {
			 list = exchange.getDownloadFileList("800001","1",2008, "601",0);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		System.out.println("-======Queue Size======"+(list.size()));
	}
}
