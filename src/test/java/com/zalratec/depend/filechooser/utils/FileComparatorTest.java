/*
 * Unit tests for FileComparator and Converter.sizeToStr, using a minimal in-memory IFile. The
 * comparator sorts a fixed list of three files and one folder under several sort types and orders,
 * and is also compared directly against the ".." parent entry. sizeToStr is checked on byte counts
 * from 0 up to 1024^5 with the default locale pinned to US.
 */
package com.zalratec.depend.filechooser.utils;

import com.zalratec.depend.filechooser.io.IFile;
import com.zalratec.depend.filechooser.services.IFileProvider.SortOrder;
import com.zalratec.depend.filechooser.services.IFileProvider.SortType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;

public class FileComparatorTest {
	/**
	 * F implements only what the comparator reads. toString returns the name, so a failed list
	 * comparison prints readable entries.
	 */
	private static final class F implements IFile {
		final String name;
		final boolean dir;
		final long date, size;

		F(String name, boolean dir, long date, long size) {
			this.name = name;
			this.dir = dir;
			this.date = date;
			this.size = size;
		}

		public boolean isDirectory() { return dir; }
		public boolean isFile() { return !dir; }
		public String getSecondName() { return name; }
		public long lastModified() { return date; }
		public long length() { return size; }
		public String toString() { return name; }
	}

	/**
	 * Every file has a different date and size, so each sort type gives its own order. By date,
	 * 100<200<300 gives file10, file3, file2; by size, 1<5<9 gives file2, file10, file3.
	 */
	private final F file10 = new F("file10", false, 100, 5), file2 = new F("file2", false, 300, 1),
			file3 = new F("file3", false, 200, 9), docs = new F("docs", true, 50, 0), up = new F("..", true, 0, 0);

	private List<F> sorted(SortType type, SortOrder order) {
		List<F> l = new ArrayList<>(Arrays.asList(file10, file3, docs, file2));
		l.sort(new FileComparator(type, order));
		return l;
	}

	@Test
	public void foldersFirstNaturalNamesDateSizeAndOrder() {
		// Folders stay first in both orders, and only the files reverse. Names compare naturally,
		// so file2 comes before file10.
		assertEquals(Arrays.asList(docs, file2, file3, file10), sorted(SortType.SortByName, SortOrder.Ascending));
		assertEquals(Arrays.asList(docs, file10, file3, file2), sorted(SortType.SortByName, SortOrder.Descending));
		assertEquals(Arrays.asList(docs, file10, file3, file2), sorted(SortType.SortByDate, SortOrder.Ascending));
		assertEquals(Arrays.asList(docs, file2, file10, file3), sorted(SortType.SortBySize, SortOrder.Ascending));
		assertEquals(Arrays.asList(docs, file3, file10, file2), sorted(SortType.SortBySize, SortOrder.Descending));
		for (SortOrder o : SortOrder.values()) {
			FileComparator c = new FileComparator(SortType.SortByName, o);
			// ".." comes before other folders in either order, and the results are exactly -1, 1
			// and 0, not just values of the right sign.
			assertEquals(-1, c.compare(up, docs)); // the parent entry heads the folders
			assertEquals(1, c.compare(docs, up));
			assertEquals(0, c.compare(up, up));
		}
	}

	@Test
	public void sizeToStr() {
		Locale before = Locale.getDefault();
		// Locale.US fixes the decimal point and the thousands separator in the output. The finally
		// block restores the default for other tests.
		Locale.setDefault(Locale.US);
		try {
			assertEquals("0 B", Converter.sizeToStr(0));
			assertEquals("512 B", Converter.sizeToStr(512));
			// 1536/1024=1.5, shown with two decimals. Counts below 1024 stay in B with no
			// decimals.
			assertEquals("1.50 KB", Converter.sizeToStr(1536));
			assertEquals("3.00 MB", Converter.sizeToStr(3 * 1024 * 1024));
			// 1024^5 is one step past TB, yet it is expected as 1,024.00 TB, so TB is the largest
			// unit used.
			assertEquals("1,024.00 TB", Converter.sizeToStr(Math.pow(1024, 5)));
		} finally {
			Locale.setDefault(before);
		}
	}
}
