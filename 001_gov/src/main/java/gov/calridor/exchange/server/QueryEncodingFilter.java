package gov.calridor.exchange.server;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * 上传、下载 Servlet 把查询参数按 ISO-8859-1 取得的字节再以 UTF-8 解码（客户端以 UTF-8 编码中文文件名）。
 * Jetty 默认按 UTF-8 解析查询串，这里让它按 ISO-8859-1 解析。
 */
public class QueryEncodingFilter implements Filter {

	public void init(FilterConfig config) {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		request.setAttribute("org.eclipse.jetty.server.Request.queryEncoding", "ISO-8859-1");
		chain.doFilter(request, response);
	}

	public void destroy() {
	}
}
