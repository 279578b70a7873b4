package gov.calridor.exchange.server.base;

import java.io.File;
import java.io.InputStream;

/**
 * 转送通道实现
 */
public interface SendPipeline{


	/**
	 * @return 处理后的输入流
	 */
	public InputStream dispose(File oldfile);

}
