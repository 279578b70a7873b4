/*
 * Placeholder harness: main prints a start banner, calls the empty testDonwloadFile and prints an
 * end banner. An exception would be logged through the static log4j logger with its message only.
 */
package gov.calridor.exchange.client.test;

import org.apache.log4j.Logger;

/**
 * <p>标题: DataExchangeTest</p>
 * <p>描述: <数据交换管理类单元测试类></p>
 *
 */
public class DataExchangeTest {
    /**
     *静态logger
     */
    private static Logger log = Logger.getLogger(DataExchangeTest.class);
    /**
     * 默认构造
     */
    public DataExchangeTest() {
    }
    public void testUploadFile(){
    }

    public void testDonwloadFile(){
    }

    public void testGetDonwloadFileList(){

    }

    /**
     * The end banner prints whether or not the call failed, since the catch does not return.
     */
    public static void main(String argv[]) {
    	DataExchangeTest ins = new DataExchangeTest();
        System.out.println(
                "<Acme>交换中心V2.0--Java上传下载组件--单线程财政方式测试 begin");
        try {
        	ins.testDonwloadFile();
        } catch (Exception ex) {
            log.error("<Acme>SingleFinanceExchangeTest类测试异常:" +
            		ex.getMessage());
        }
        System.out.println(
                "<Acme>交换中心V2.0--Java上传下载组件--单线程财政方式测试 end");
    }
}
