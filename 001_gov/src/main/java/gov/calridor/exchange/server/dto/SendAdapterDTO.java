/*
 * Adds nothing to ComponentDTO; the separate type marks send adapter rows.
 */
package gov.calridor.exchange.server.dto;

/**
 * 发送适配器配置实体
 */
public class SendAdapterDTO extends ComponentDTO {

	private static final long serialVersionUID = 1L;
}
