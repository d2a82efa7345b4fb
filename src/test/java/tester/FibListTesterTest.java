/*
 * Checks FibListTester end to end through Driver.run by comparing the verdict line, using sample
 * files under testcases/ and references written to temporary files. The drawing tests render into
 * a BufferedImage with a Scaler of one pixel per unit and read back one pixel's colour.
 */
package tester;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import scaffold.Drawer;
import scaffold.Driver;
import scaffold.Scaffold;
import student.FibList;

public class FibListTesterTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	private Scaffold run(String... args) {
		return Driver.run(FibListTester.class, args, new PrintStream(new ByteArrayOutputStream()));
	}
	
	// the verdict line that the program prints for a test case and its reference
	private String verdict(String testFile, String solutionFile) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Driver.run(FibListTester.class, new String[] {testFile, solutionFile}, new PrintStream(out));
		// The verdict is the second-last line, as run prints the state, which may span lines, then
		// the verdict, then the problem size.
		String[] lines = out.toString().split("\n");
		// Dropping the comparison count keeps the expected text independent of how many
		// comparisons the code used.
		return lines[lines.length-2].replaceFirst(" \\(used \\d+ comparisons\\)", "");
	}
	
	private String sample(String test) {
		return verdict("testcases/"+test+".txt", "testcases/"+test+".sol");
	}
	
	/**
	 * Each call makes a new file in the rule's folder, which is removed after the test.
	 */
	private String file(String text) throws IOException {
		File f = folder.newFile();
		Files.writeString(f.toPath(), text);
		return f.getPath();
	}
	
	@Test
	public void findFirstInRowFindsTheFirstOfEqualItems() {
		assertEquals("findFirstInRow - CORRECT", sample("findFirstInRow"));
	}
	
	@Test
	public void containsLooksPastRowZero() {
		assertEquals("contains - CORRECT", sample("contains"));
	}
	
	@Test
	public void mergeRowsPutsRowTwosEqualItemFirst() {
		assertEquals("mergeRows - CORRECT", sample("mergeRows"));
	}
	
	@Test
	public void mergeUpCascadesIntoANewRow() {
		assertEquals("mergeUp - CORRECT", sample("mergeUp"));
	}
	
	@Test
	public void addToAFullRowZeroMergesUpFirst() {
		assertEquals("add - CORRECT", sample("add"));
	}
	
	@Test
	public void aDifferingReferenceIsJudgedWrong() throws IOException {
		// Each reference differs from what the sample's own run gives, so the verdict names the
		// expected value or the first cell where they part.
		assertEquals("findFirstInRow - incorrect: result should be 2", verdict("testcases/findFirstInRow.txt",
				file("row a\nrow\nrow b c c c f g h k\ntest findFirstInRow 2 c\nfindResult 2\n")));
		assertEquals("add - mismatch found at location(0,0)", verdict("testcases/add.txt",
				file("row f\nrow\nrow a b c d e f g h\ntest add e\n")));
	}
	
	@Test
	public void thePrintedStateReadBackJudgesCorrect() throws IOException {
		// toString prints the state in test-case layout, so that state read back as its own
		// reference must match.
		String state = run("testcases/add.txt").toString();
		assertEquals("add - CORRECT", verdict("testcases/add.txt", file(state)));
	}
	
	@Test
	public void findFirstInRowGivesTheInsertionPointOfAMissingValue() throws IOException {
		// Value e falls at index 2 of b d f, so the result is -2-1 = -3.
		assertEquals("findFirstInRow - CORRECT", verdict(file("row b d f\ntest findFirstInRow 0 e\n"),
				file("row b d f\ntest findFirstInRow 0 e\nfindResult -3\n")));
	}
	
	@Test
	public void mergeUpSwapsInAnEmptyRowOneAndCascadesFromIt() throws IOException {
		// Row 1 is empty, so mergeUp swaps rows 0 and 1, then merges full rows 1 and 2 into a new
		// row 3 of 12 items.
		assertEquals("mergeUp - CORRECT", verdict(file("row e f g h\nrow\nrow a b c d i j k l\ntest mergeUp\n"),
				file("row\nrow\nrow\nrow a b c d e f g h i j k l\ntest mergeUp\n")));
	}
	
	@Test
	public void drawingAnAddPaintsTheAddedCellGreen() {
		BufferedImage image = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
		// With fm -> 1.0 a unit is one pixel, so unit coordinates plus MARGIN are pixel
		// coordinates; one pixel in from the corner lands inside the cell, off its outline.
		run("testcases/add.txt").draw(new Drawer(image.createGraphics(), fm -> 1.0));
		// the added e is the first cell of row 0, whose top left corner is at (50, 17) units
		assertEquals(new Color(36, 158, 59).getRGB(), image.getRGB(Drawer.MARGIN+51, Drawer.MARGIN+18));
	}
	
	@Test
	public void drawingShowsANullItemLeftInAUsedCellInRed() throws Exception {
		BufferedImage image = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
		Scaffold tester = run("testcases/add.txt");
		// Reflection reaches FibListTester's private fl field, so the test can change the list
		// without going through the tester.
		Field field = FibListTester.class.getDeclaredField("fl");
		field.setAccessible(true);
		FibList<?> fl = (FibList<?>)field.get(tester);
		// as student code might leave them: a null row, and a null among row 2's used items
		fl.mainArray[1] = null;
		((FibList<?>.Row)fl.mainArray[2]).items[0] = null;
		tester.draw(new Drawer(image.createGraphics(), fm -> 1.0));
		// row 2's first cell has its top left corner at (50, 57) units
		assertEquals(Color.RED.getRGB(), image.getRGB(Drawer.MARGIN+51, Drawer.MARGIN+58));
	}
}
