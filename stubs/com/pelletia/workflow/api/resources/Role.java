// Stand-in for the absent workflow engine's API (com.pelletia.workflow.api.resources), not the real
// class: it declares only what com.pelletia.rbac.sample.InforFlowResourceProvider uses, so that the provider compiles,
// and the getters by which the engine (in the tests, a test acting as it) reads what the provider gives.
package com.pelletia.workflow.api.resources;

/**
 * 工作流的角色。
 */
public class Role {

	private String id = null;

	private String name = null;

	public Role() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
