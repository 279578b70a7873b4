/*
 * Adds nothing to ComponentDTO; the separate type marks receive pipeline rows.
 */
package gov.calridor.exchange.server.dto;

/**
 * 接收管道配置实体
 */
public class ReceivePipelineDTO extends ComponentDTO {

	private static final long serialVersionUID = 1L;
}
