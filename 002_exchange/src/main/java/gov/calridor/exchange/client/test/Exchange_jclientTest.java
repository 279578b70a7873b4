/*
 * Manual driver for DataExchangeManager in which main runs only the timed upload scenario, and the
 * other methods are not called from main. Each timed scenario starts a non-daemon thread that
 * calls its manager every minute without end, so the process keeps running until killed.
 */
package gov.calridor.exchange.client.test;

import gov.calridor.exchange.client.DataExchangeManager;

public class Exchange_jclientTest {
    public Exchange_jclientTest() {
    }

    public static void main(final String param[]) {
        final Exchange_jclientTest test = new Exchange_jclientTest();
    	test.autoUploadAndDownloadTest();
    }

    public void cryptographTest(){
    	// Both calls read the same source; on a case-insensitive Windows drive the second writes
    	// to the same file as the first.
    	DataExchangeManager.comAndEncFile("c:/1.xml", "D:/1.xml");
    	DataExchangeManager.notComAndEncFile("c:/1.xml", "d:/1.xml");
    }

    public void autoUploadAndDownloadTest(){
    	final DataExchangeManager dem = DataExchangeManager.getInstance("localhost", 7001);
        
        Thread c1 = new Thread(new Runnable(){

			@Override
			public void run() {
				while(true){
					String result1 = dem.autoUpload("810", "1","c:/exchange/upload/", 1, false);
					System.out.println(result1);
					try {
						// 60*1000 ms is a one-minute pause; an interrupt is only printed and the
						// loop goes on, so interrupting cannot stop the thread.
						Thread.sleep(60*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}
        	
        });
        c1.start();
    	
    }
    
    public void autoDownloadXmlFileTest(){
        final DataExchangeManager dem = DataExchangeManager.getInstance("localhost", 7001);
        
        Thread c2 = new Thread(new Runnable(){

			@Override
			public void run() {
				while(true){
					String result2 = dem.downloadFiles("800004", "1", "c:/exchange/download/", 2008, "601", 0, false);
					System.out.println(result2);
					try {
						Thread.sleep(60*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}
        	
        });
        c2.start();
    	
    }
    
    
    public void menualuploadAndDownloadFileTest(){
    	// Unlike the timed scenarios, this one builds a new manager with the constructor and makes
    	// a single upload.
    	DataExchangeManager dem = new DataExchangeManager("localhost", 7001);
    	String result1 = dem.uploadFile("810", "1", "C:\\exchange\\upload\\303_200806203885_解密.xml", null, false, 2008);
    	System.out.println(result1);
    	
    }

}
