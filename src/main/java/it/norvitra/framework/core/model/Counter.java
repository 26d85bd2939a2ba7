package it.norvitra.framework.core.model;

import it.norvitra.framework.core.manager.FrameworkCoreManager;

/**
 * A named counter of FRMK_COUNTER. The framework takes its ids from it, by reading the value and
 * writing it back increased only where it is still the value read.
 */
public class Counter extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	private String name;
	private Long value;

	public Counter() {
	}

	public Counter(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}

	public Counter(String name, long value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getValue() {
		return value;
	}

	public void setValue(Long value) {
		this.value = value;
	}
}
