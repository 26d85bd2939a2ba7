package it.norvitra.framework.core.utils;

import java.io.Serializable;

/**
 * Pagination bar of a list: [PRE][N1][N2].....[Nn][POST]. The page links are shown in blocks
 * (e.g. 1-10, 11-20): the items are the pages of the block holding the current page, PRE leads to
 * the last page of the previous block, POST to the first page of the next block. Each link is the
 * url followed by the page number.
 */
public class PagerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private final PagerItem pre;

	private final PagerItem post;

	private final PagerItem[] items;

	/**
	 * @param total the number of rows of the list
	 * @param rowPerPage the rows shown on a page
	 * @param pagesPerBlock the page links shown at once, the length of the items array
	 * @param page the current page, from 1
	 * @param url the url the page number is appended to
	 */
	public PagerBean(long total, int rowPerPage, int pagesPerBlock, int page, String url) {
		// An empty list still has its one page.
		long pageCount = Math.max(1, (total + rowPerPage - 1) / rowPerPage);
		int blockStart = ((page - 1) / pagesPerBlock) * pagesPerBlock + 1;
		long blockEnd = Math.min((long) blockStart + pagesPerBlock - 1, pageCount);

		// Positions after the last page of the block stay null.
		items = new PagerItem[pagesPerBlock];
		for (int n = blockStart; n <= blockEnd; n++) {
			items[n - blockStart] = new PagerItem(n, url, n == page);
		}
		pre = blockStart > 1 ? new PagerItem(blockStart - 1, url, false) : null;
		post = blockEnd < pageCount ? new PagerItem((int) blockEnd + 1, url, false) : null;
	}

	/**
	 * @return the link to the previous block of pages, or null on the first block
	 */
	public PagerItem getPre() {
		return pre;
	}

	/**
	 * @return the link to the next block of pages, or null on the last block
	 */
	public PagerItem getPost() {
		return post;
	}

	/**
	 * @return the pages of the current block; positions after its last page are null
	 */
	public PagerItem[] getItems() {
		return items;
	}

	/**
	 * A link of the pagination bar to one page.
	 */
	public static class PagerItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private final int pageNumber;

		private final String href;

		private final boolean selected;

		public PagerItem(int pageNumber, String url, boolean selected) {
			this.pageNumber = pageNumber;
			this.href = (url == null ? "" : url) + pageNumber;
			this.selected = selected;
		}

		public int getPageNumber() {
			return pageNumber;
		}

		public String getHref() {
			return href;
		}

		/**
		 * @return the page number, as shown
		 */
		public String getLabel() {
			return String.valueOf(pageNumber);
		}

		/**
		 * @return true for the current page
		 */
		public boolean isSelected() {
			return selected;
		}
	}

}
