/*
 * Drives concurrent uploads against one exchange server. Main starts Thread1 to Thread4, each
 * building its own DataExchangeManager from the shared static host and port and uploading every
 * file of its own directory 300 times over. Only the last upload result of each thread is compared
 * with "ws_OK" and reported as OK or error with the thread's number. Thread5 to Thread8 are
 * defined but never started; they target another host and port and send just the first file of
 * their directory 50 times. The threads are created during class initialization, so main only has
 * to start them, and each can be started once.
 */
package gov.calridor.exchange.client.test;

import gov.calridor.exchange.client.DataExchangeManager;

import java.io.File;

/**
 * 验证连续线程上传文件的用例类
 *
 *
 */
public class SubsequentThreadTest {

	/**交换服务的服务器路径*/
	private static String serverpath = "203.0.113.10";
	/**交换服务的端口号*/
	private static int serverpoot = 5000;
	/**
	 * 主函数
	 *
	 * @param args
	 */
	public static void main(String[] args) {
		// The four threads run in parallel and main returns at once; they are non-daemon, so the
		// JVM exits only after all four finish.
		Thread1.start();
		Thread2.start();
		Thread3.start();
		Thread4.start();
	}

	/**
	 * The number of uploads is rounds times files: with 5 files in thread1 this is 300 × 5 = 1500
	 * uploadFile calls, all through the one manager made inside run.
	 */
	public static Thread Thread1 = new Thread(new Runnable(){

		// listFiles returns null when the directory is missing or unreadable, so files.length then
		// throws NullPointerException and ends only this thread; subdirectories are listed too and
		// would be passed to uploadFile like files.
		@Override
		public void run() {
			//定义file对象指定上传文件的路径
			File dir = new File("E:/test/exchange/upload/thread1/");
			//获得路径下的所有文件数组
			File[] files = dir.listFiles();
			//定义上传返回的状态
			String result = null;
			//定义文件路径变量
			String fileName = null;
			//定义交换管理对象,指定服务器的路径和端口
			DataExchangeManager dem = new DataExchangeManager(serverpath,serverpoot);
			//定义循环300遍数据，上传文件
			for(int i=0;i<300;i++){
				//通过循环，使用线程将单独的文件取出进行上传
				for(int j=0;j<files.length;j++){
					//得到文件的绝对路径
					fileName = files[j].getAbsolutePath().trim();
			    	//得到上传的状态
			    	result = dem.uploadFile("997001001", "1", fileName, null, false, 2007);
			    	// The banner is printed after every call whatever its result, and lines from
			    	// the four threads can interleave on the console.
			    	System.out.println("*********************"+fileName+"*********************");
				}
			}
			//验证上传文件的状态是否成功
			if("ws_OK".equals(result)){
	    		 // Because result is overwritten each time, only the final call decides this
	    		 // branch; an empty directory skips the loops, leaves result null and lands in the
	    		 // error branch.
	    		 System.out.println("--------OK1-------------");
	    	}else{
	    		 System.out.println("--------error1-------------");
	    	}
    	}
    });
    /**
     * Same steps as Thread1 but over the thread2 directory with its own manager instance,
     * reporting with suffix 2.
     */
    public static Thread Thread2 = new Thread(new Runnable(){

		@Override
		public void run() {
			//定义file对象指定上传文件的路径
			File dir = new File("E:/test/exchange/upload/thread2/");
			//获得路径下的所有文件数组
			File[] files = dir.listFiles();
			//定义上传返回的状态
			String result = null;
			//定义文件路径变量
			String fileName = null;
			//定义交换管理对象,指定服务器的路径和端口
			DataExchangeManager dem = new DataExchangeManager(serverpath,serverpoot);
			//定义循环300遍数据，上传文件
			for(int i=0;i<300;i++){
				//通过循环，使用线程将单独的文件取出进行上传
				for(int j=0;j<files.length;j++){
					//得到文件的绝对路径
					fileName = files[j].getAbsolutePath().trim();
			    	//得到上传的状态
			    	result = dem.uploadFile("997001001", "1", fileName, null, false, 2007);
			    	System.out.println("*********************"+fileName+"*********************");
				}
			}
			//验证上传文件的状态是否成功
			if("ws_OK".equals(result)){
	    		 System.out.println("--------OK2-------------");
	    	}else{
	    		 System.out.println("--------error2-------------");
	    	}
    	}
    });
    /**
     * Thread3 repeats the pattern on the thread3 directory.
     */
    public static Thread Thread3 = new Thread(new Runnable(){

		@Override
		public void run() {
			//定义file对象指定上传文件的路径
			File dir = new File("E:/test/exchange/upload/thread3/");
			//获得路径下的所有文件数组
			File[] files = dir.listFiles();
			//定义上传返回的状态
			String result = null;
			//定义文件路径变量
			String fileName = null;
			//定义交换管理对象,指定服务器的路径和端口
			DataExchangeManager dem = new DataExchangeManager(serverpath,serverpoot);
			//定义循环300遍数据，上传文件
			for(int i=0;i<300;i++){
				//通过循环，使用线程将单独的文件取出进行上传
				for(int j=0;j<files.length;j++){
					//得到文件的绝对路径
					fileName = files[j].getAbsolutePath().trim();
			    	//得到上传的状态
			    	result = dem.uploadFile("997001001", "1", fileName, null, false, 2007);
			    	System.out.println("*********************"+fileName+"*********************");
				}
			}
			//验证上传文件的状态是否成功
			if("ws_OK".equals(result)){
	    		 System.out.println("--------OK3-------------");
	    	}else{
	    		 System.out.println("--------error3-------------");
	    	}
    	}
    });
    /**
     * Thread4 repeats the pattern on the thread4 directory; it is the last thread main starts.
     */
    public static Thread Thread4 = new Thread(new Runnable(){

		@Override
		public void run() {
			//定义file对象指定上传文件的路径
			File dir = new File("E:/test/exchange/upload/thread4/");
			//获得路径下的所有文件数组
			File[] files = dir.listFiles();
			//定义上传返回的状态
			String result = null;
			//定义文件路径变量
			String fileName = null;
			//定义交换管理对象,指定服务器的路径和端口
			DataExchangeManager dem = new DataExchangeManager(serverpath,serverpoot);
			//定义循环300遍数据，上传文件
			for(int i=0;i<300;i++){
				//通过循环，使用线程将单独的文件取出进行上传
				for(int j=0;j<files.length;j++){
					//得到文件的绝对路径
					fileName = files[j].getAbsolutePath().trim();
			    	//得到上传的状态
			    	result = dem.uploadFile("997001001", "1", fileName, null, false, 2007);
			    	System.out.println("*********************"+fileName+"*********************");
				}
			}
			//验证上传文件的状态是否成功
			if("ws_OK".equals(result)){
	    		 System.out.println("--------OK4-------------");
	    	}else{
	    		 System.out.println("--------error4-------------");
	    	}
    	}
    });
    /**
     * Not started by main. Sends only files[0] 50 times to a separate host and port; an empty
     * directory throws ArrayIndexOutOfBoundsException there, and which file is first depends on
     * listFiles order, which the API does not guarantee.
     */
    public static Thread Thread5 = new Thread(new Runnable(){

		@Override
		public void run() {
			//定义file对象指定上传文件的路径
			File dir = new File("E:/test/exchange/upload/thread5/");
			//获得路径下的所有文件数组
			File[] files = dir.listFiles();
			//定义上传返回的状态
			String result = null;
			//定义文件路径变量
			String fileName = null;
			//定义交换管理对象,指定服务器的路径和端口
			DataExchangeManager dem = new DataExchangeManager("203.0.113.20",6000);
			//定义循环50遍数据，上传文件
			for(int i=0;i<50;i++){
					//得到文件的绝对路径
					fileName = files[0].getAbsolutePath().trim();
			    	//得到上传的状态
			    	result = dem.uploadFile("997001001", "1", fileName, null, false, 2007);
			    	// With 50 rounds and a single file, each run prints this banner 50 times.
			    	System.out.println("*********************"+fileName+"*********************");
			}
			//验证上传文件的状态是否成功
			if("ws_OK".equals(result)){
	    		 // As above, only the 50th result is checked.
	    		 System.out.println("--------OK5-------------");
	    	}else{
	    		 System.out.println("--------error5-------------");
	    	}
    	}
    });
    /**
     * Same as Thread5 over the thread6 directory; also never started by main.
     */
    public static Thread Thread6 = new Thread(new Runnable(){

		@Override
		public void run() {
			//定义file对象指定上传文件的路径
			File dir = new File("E:/test/exchange/upload/thread6/");
			//获得路径下的所有文件数组
			File[] files = dir.listFiles();
			//定义上传返回的状态
			String result = null;
			//定义文件路径变量
			String fileName = null;
			//定义交换管理对象,指定服务器的路径和端口
			DataExchangeManager dem = new DataExchangeManager("203.0.113.20",6000);
			//定义循环50遍数据，上传文件
			for(int i=0;i<50;i++){
					//得到文件的绝对路径
					fileName = files[0].getAbsolutePath().trim();
			    	//得到上传的状态
			    	result = dem.uploadFile("997001001", "1", fileName, null, false, 2007);
			    	System.out.println("*********************"+fileName+"*********************");
			}
			//验证上传文件的状态是否成功
			if("ws_OK".equals(result)){
	    		 System.out.println("--------OK6-------------");
	    	}else{
	    		 System.out.println("--------error6-------------");
	    	}
    	}
    });
    /**
     * Same as Thread5 over the thread7 directory, not started by main.
     */
    public static Thread Thread7 = new Thread(new Runnable(){

		@Override
		public void run() {
			//定义file对象指定上传文件的路径
			File dir = new File("E:/test/exchange/upload/thread7/");
			//获得路径下的所有文件数组
			File[] files = dir.listFiles();
			//定义上传返回的状态
			String result = null;
			//定义文件路径变量
			String fileName = null;
			//定义交换管理对象,指定服务器的路径和端口
			DataExchangeManager dem = new DataExchangeManager("203.0.113.20",6000);
			//定义循环50遍数据，上传文件
			for(int i=0;i<50;i++){
					//得到文件的绝对路径
					fileName = files[0].getAbsolutePath().trim();
			    	//得到上传的状态
			    	result = dem.uploadFile("997001001", "1", fileName, null, false, 2007);
			    	System.out.println("*********************"+fileName+"*********************");
			}
			//验证上传文件的状态是否成功
			if("ws_OK".equals(result)){
	    		 System.out.println("--------OK7-------------");
	    	}else{
	    		 System.out.println("--------error7-------------");
	    	}
    	}
    });
    /**
     * Same as Thread5 over the thread8 directory, not started by main.
     */
    public static Thread Thread8 = new Thread(new Runnable(){

		@Override
		public void run() {
			//定义file对象指定上传文件的路径
			File dir = new File("E:/test/exchange/upload/thread8/");
			//获得路径下的所有文件数组
			File[] files = dir.listFiles();
			//定义上传返回的状态
			String result = null;
			//定义文件路径变量
			String fileName = null;
			//定义交换管理对象,指定服务器的路径和端口
			DataExchangeManager dem = new DataExchangeManager("203.0.113.20",6000);
			//定义循环50遍数据，上传文件
			for(int i=0;i<50;i++){
					//得到文件的绝对路径
					fileName = files[0].getAbsolutePath().trim();
			    	//得到上传的状态
			    	result = dem.uploadFile("997001001", "1", fileName, null, false, 2007);
			    	System.out.println("*********************"+fileName+"*********************");
			}
			//验证上传文件的状态是否成功
			if("ws_OK".equals(result)){
	    		 System.out.println("--------OK8-------------");
	    	}else{
	    		 System.out.println("--------error8-------------");
	    	}
    	}
    });
}
