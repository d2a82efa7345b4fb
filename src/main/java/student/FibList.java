/*
 * Holds a sorted multiset of items in rows, each row sorted by the comparator. add insertion-sorts
 * into row 0, and when row 0 is full mergeUp first frees it, either by swapping it with an empty
 * row 1 or by merging rows 0 and 1 into row 2. It then merges full pairs further up, creating rows
 * as needed. contains binary-searches every row, and size counts items across all rows.
 */
package student;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A sorted list kept in sorted rows whose capacities are 4, 4, 8, 12, 20, 32, ..., each the sum
 * of the two before it. New items go into row 0; every other row is full or empty, and rows
 * further up hold items added earlier.
 */
public class FibList<E> {
	public Object[] mainArray;
	public int size;
	private Comparator<E> comp;
	
	public class Row {
		public Object[] items;
		public int numUsed;
		
		public Row(int capacity) {
			items = new Object[capacity];
		}
	}
	
	public FibList(Comparator<E> comp) {
		this.comp = comp;
		mainArray = new Object[] {new Row(4), new Row(4)};
	}
	
	public int size() {
		return size;
	}
	
	private Row row(int rowNum) {
		return (Row)mainArray[rowNum];
	}
	
	@SuppressWarnings("unchecked")
	private E item(Row row, int i) {
		return (E)row.items[i];
	}
	
	private boolean isFull(int rowNum) {
		return row(rowNum).numUsed == row(rowNum).items.length;
	}
	
	/**
	 * The index of the first item in the row equal to value, else -(insertion point) - 1.
	 */
	private int findFirstInRow(int rowNum, E value) {
		Row row = row(rowNum);
		int lo = 0;
		int hi = row.numUsed;
		while (lo < hi) {
			// Lower-bound search: lo ends at the first index whose item is not less than value;
			// for row b d f and value e it ends at 2, giving -3.
			int mid = (lo+hi)/2;
			if (comp.compare(item(row, mid), value) < 0) lo = mid+1;
			else hi = mid;
		}
		if (lo < row.numUsed && comp.compare(item(row, lo), value) == 0) return lo;
		return -lo-1;
	}
	
	public boolean contains(E value) {
		for (int rowNum = 0; rowNum < mainArray.length; rowNum++) {
			if (findFirstInRow(rowNum, value) >= 0) return true;
		}
		return false;
	}
	
	/**
	 * Merges rows row1 and row2 into the empty row row3, growing mainArray up to it, and leaves
	 * rows row1 and row2 empty. Among equal items, row2's come first, as they were added earlier.
	 */
	private void mergeRows(int row1, int row2, int row3) {
		if (row3 >= mainArray.length) {
			int oldLength = mainArray.length;
			mainArray = Arrays.copyOf(mainArray, row3+1);
			for (int r = oldLength; r <= row3; r++) {
				// Each new row's capacity is the sum of the two before it, so after 4, 4, 8, 12
				// comes 20.
				mainArray[r] = new Row(row(r-1).items.length + row(r-2).items.length);
			}
		}
		Row first = row(row1);
		Row second = row(row2);
		Row merged = row(row3);
		int i = 0;
		int j = 0;
		while (i < first.numUsed || j < second.numUsed) {
			// The <= makes a tie take row2's item first.
			if (i == first.numUsed || (j < second.numUsed && comp.compare(item(second, j), item(first, i)) <= 0)) {
				merged.items[merged.numUsed++] = second.items[j++];
			}
			else {
				merged.items[merged.numUsed++] = first.items[i++];
			}
		}
		mainArray[row1] = new Row(first.items.length);
		mainArray[row2] = new Row(second.items.length);
	}
	
	/**
	 * Makes room in a full row 0, then merges each pair of full rows that this leaves, upwards.
	 */
	private void mergeUp() {
		int filled;
		if (row(1).numUsed == 0) {
			Object empty = mainArray[1];
			mainArray[1] = mainArray[0];
			mainArray[0] = empty;
			filled = 1;
		}
		else {
			mergeRows(0, 1, 2);
			filled = 2;
		}
		// Example: rows e f g h, an empty row, then a full row of 8. The swap fills row 1, rows 1
		// and 2 are then both full and merge into a new row 3 of 12, and the loop stops because
		// there is no row 4.
		while (filled+1 < mainArray.length && isFull(filled) && isFull(filled+1)) {
			mergeRows(filled, filled+1, filled+2);
			filled += 2;
		}
	}
	
	/**
	 * The value goes into row 0 after the items equal to it.
	 */
	public void add(E value) {
		if (isFull(0)) mergeUp();
		Row row = row(0);
		int i = row.numUsed;
		while (i > 0 && comp.compare(item(row, i-1), value) > 0) {
			row.items[i] = row.items[i-1];
			i--;
		}
		row.items[i] = value;
		row.numUsed++;
		size++;
	}
}
