/*
 * Holds a plain mutable snapshot of one memory pool: a name, a java.lang.management.MemoryType,
 * and twelve Long figures in three groups of four (init, committed, max, used), one group each for
 * current, peak and collection usage. Each field has a bare getter and setter with no checks, so
 * nothing keeps the figures consistent with each other; whoever fills the object decides which are
 * set.
 */
package it.norvitra.framework.web.view;

import java.lang.management.MemoryType;

public class MemoryPoolMXBeanView {
	
	private String name;
    /**
     * Takes the JDK enum values HEAP or NON_HEAP, or stays null until set.
     */
    private MemoryType type;
    
    /**
     * Boxed Long rather than long, so any figure can remain null; a getter then returns null, and
     * unboxing that into a long throws NullPointerException.
     */
    private Long initUsage;
    private Long committedUsage;
    private Long maxUsage;
    private Long usedUsage;
    
    /**
     * Peak group, same four figures in the same order as the current-usage group above.
     */
    private Long initPeakUsage;
    private Long committedPeakUsage;
    private Long maxPeakUsage;
    private Long usedPeakUsage;

    /**
     * Collection group, again init, committed, max and used, set independently of the other two
     * groups.
     */
    private Long initCollectionUsage;
    private Long committedCollectionUsage;
    private Long maxCollectionUsage;
    private Long usedCollectionUsage;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public MemoryType getType() {
		return type;
	}
	public void setType(MemoryType type) {
		this.type = type;
	}
	public Long getInitUsage() {
		return initUsage;
	}
	public void setInitUsage(Long initUsage) {
		this.initUsage = initUsage;
	}
	public Long getCommittedUsage() {
		return committedUsage;
	}
	public void setCommittedUsage(Long committedUsage) {
		this.committedUsage = committedUsage;
	}
	public Long getMaxUsage() {
		return maxUsage;
	}
	public void setMaxUsage(Long maxUsage) {
		this.maxUsage = maxUsage;
	}
	public Long getUsedUsage() {
		return usedUsage;
	}
	public void setUsedUsage(Long usedUsage) {
		this.usedUsage = usedUsage;
	}
	public Long getInitPeakUsage() {
		return initPeakUsage;
	}
	public void setInitPeakUsage(Long initPeakUsage) {
		this.initPeakUsage = initPeakUsage;
	}
	public Long getCommittedPeakUsage() {
		return committedPeakUsage;
	}
	public void setCommittedPeakUsage(Long committedPeakUsage) {
		this.committedPeakUsage = committedPeakUsage;
	}
	public Long getMaxPeakUsage() {
		return maxPeakUsage;
	}
	public void setMaxPeakUsage(Long maxPeakUsage) {
		this.maxPeakUsage = maxPeakUsage;
	}
	public Long getUsedPeakUsage() {
		return usedPeakUsage;
	}
	public void setUsedPeakUsage(Long usedPeakUsage) {
		this.usedPeakUsage = usedPeakUsage;
	}
	public Long getInitCollectionUsage() {
		return initCollectionUsage;
	}
	public void setInitCollectionUsage(Long initCollectionUsage) {
		this.initCollectionUsage = initCollectionUsage;
	}
	public Long getCommittedCollectionUsage() {
		return committedCollectionUsage;
	}
	public void setCommittedCollectionUsage(Long committedCollectionUsage) {
		this.committedCollectionUsage = committedCollectionUsage;
	}
	public Long getMaxCollectionUsage() {
		return maxCollectionUsage;
	}
	public void setMaxCollectionUsage(Long maxCollectionUsage) {
		this.maxCollectionUsage = maxCollectionUsage;
	}
	public Long getUsedCollectionUsage() {
		return usedCollectionUsage;
	}
	public void setUsedCollectionUsage(Long usedCollectionUsage) {
		this.usedCollectionUsage = usedCollectionUsage;
	}
}
