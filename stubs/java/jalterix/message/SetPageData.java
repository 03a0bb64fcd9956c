/* Stands in for the RAID controller and its access library: a parameter-page write: the page and subpage and
 * the data blocks to change, given to Device.setPageData. A block is {block, mask, value} (the bits of mask
 * take value), {block, offset, text}, or {block, offset, length, value} (bytes offset..offset+length-1 of
 * the block take value). */
package jalterix.message;

import java.util.ArrayList;
import java.util.List;

public class SetPageData {
	public int page, subPage;
	public final List<Object[]> blocks = new ArrayList<Object[]>();

	public void setPageNumber(int page, int subPage) {
		this.page = page;
		this.subPage = subPage;
	}

	public void clearPageData() {
		blocks.clear();
	}

	public void addDataBlock(long block, long mask, long value) {
		blocks.add(new Object[] { block, mask, value });
	}

	public void addDataBlock(long block, long mask, int value) {
		addDataBlock(block, mask, (long) value);
	}

	public void addDataBlock(long block, long offset, String text) {
		blocks.add(new Object[] { block, offset, text });
	}

	public void addDataBlock(long block, long offset, long length, long value) {
		blocks.add(new Object[] { block, offset, length, value });
	}

	public void addDataBlock(long block, long offset, long length, int value) {
		addDataBlock(block, offset, length, (long) value);
	}
}
