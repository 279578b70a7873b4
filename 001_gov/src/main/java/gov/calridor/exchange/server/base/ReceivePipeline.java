package gov.calridor.exchange.server.base;

import java.io.File;
import java.io.InputStream;

/**
 * 接收通道
 */
public interface ReceivePipeline{

	
	/**
	 * 处理文件
	 * @return 处理后的输入流 
	 */
	InputStream dispose(File file) throws Exception;

}
