/*
 * Checks that FileComparator puts folders before files and orders files by name without regard to
 * case: alpha.txt sorts before Beta.epub, although 'B' comes before 'a' in plain character order.
 */
package com.zenviro.huahuoread.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.*;

public class FileComparatorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void foldersFirstThenNamesIgnoringCase() throws Exception {
		File beta = tmp.newFile("Beta.epub"), zeta = tmp.newFolder("Zeta"), alpha = tmp.newFile("alpha.txt");
		File[] files = {beta, zeta, alpha};
		Arrays.sort(files, new FileComparator());
		assertArrayEquals(new File[]{zeta, alpha, beta}, files);
	}
}
