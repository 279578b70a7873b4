/*
 * Adds nothing to ComponentDTO; the separate type marks route rows.
 */
package gov.calridor.exchange.server.dto;

/**
 * 路由配置实体
 */
public class RouteDTO extends ComponentDTO {

	private static final long serialVersionUID = 1L;
}
