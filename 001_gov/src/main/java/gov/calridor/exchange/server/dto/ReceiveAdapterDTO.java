/*
 * Adds nothing to ComponentDTO; the separate type marks receive adapter rows.
 */
package gov.calridor.exchange.server.dto;

/**
 * 接收适配器配置实体
 */
public class ReceiveAdapterDTO extends ComponentDTO {

	private static final long serialVersionUID = 1L;
}
