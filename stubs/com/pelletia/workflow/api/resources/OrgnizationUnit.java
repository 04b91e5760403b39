// Stand-in for the absent workflow engine's API (com.pelletia.workflow.api.resources), not the real
// class: it declares only what com.pelletia.rbac.sample.InforFlowResourceProvider uses, so that the provider compiles.
package com.pelletia.workflow.api.resources;

/**
 * 工作流的机构。
 */
public class OrgnizationUnit {
}
