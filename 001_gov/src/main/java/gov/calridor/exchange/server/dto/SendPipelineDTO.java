/*
 * Adds nothing to ComponentDTO; the separate type marks send pipeline rows.
 */
package gov.calridor.exchange.server.dto;

/**
 * 发送管道配置实体
 */
public class SendPipelineDTO extends ComponentDTO {

	private static final long serialVersionUID = 1L;
}
