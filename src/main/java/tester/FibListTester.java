/*
 * Builds a FibList of strings from a test-case file, runs one named operation on it, and reports
 * and draws the outcome. readFile writes rows straight into the list's mainArray and size, and
 * records the test name, its arguments, any expected results, and copies of the rows a merge will
 * read. runStudent then runs that test, reaching the private FibList methods through reflection.
 * solutionEval compares results and row contents with another FibListTester, and draw colours each
 * cell by how often the comparator saw that string. The counting comparator and
 * watchedStringCounts are shared by the list and the drawing code, and readFile must run first
 * because later methods dereference test and args.
 */
package tester;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import scaffold.Drawer;
import scaffold.Driver;
import scaffold.FontScaler;
import scaffold.Scaffold;
import scaffold.Scaler;
import scaffold.StringParser;

import student.FibList;
import student.FibList.Row;

public class FibListTester extends Scaffold {
	private Comparator<String> comp;
	private FibList<String> fl;
	private String test;
	private String[] args;
	/**
	 * Maps each string, wrapped in a WatchedString, to the number of times it was passed to the
	 * comparator; getWScnt reads it to pick cell shades.
	 */
	private HashMap<WatchedString, Integer> watchedStringCounts;
	
	/**
	 * Handed to the FibList in the constructor, so every comparison the list makes is counted
	 * before it delegates to String.compareTo.
	 */
	private class WatchedStringComparator implements Comparator<String> {
		public int compare(String s1, String s2) {
			
			incrementCount(s1);
			incrementCount(s2);
			
			// One increment per compare call, while incrementCount runs twice per call, once for
			// each operand.
			cmpCnt++;
			return s1.compareTo(s2);
		}
		
		/**
		 * The first time a string is seen its count becomes 1, and each later comparison involving
		 * it adds 1, so a string compared three times ends at 3.
		 */
		private void incrementCount(String s) {
			WatchedString ws = new WatchedString(s);
			if (watchedStringCounts.containsKey(ws)) {
				int cnt = watchedStringCounts.get(ws);
				watchedStringCounts.put(ws, cnt+1);
			}
			else {
				watchedStringCounts.put(ws, 1);
			}
		}
	}
	
	private int cmpCnt = 0;
	/**
	 * True once runStudent has run or readFile has read an expected result, so findResult and
	 * containsResult hold either the computed or the expected value.
	 */
	private boolean resultSet = false;
	private int findResult = 0;
	private boolean containsResult = false;
	/**
	 * Snapshots of the two source rows of a mergeRows test, taken in readFile before the merge
	 * changes them.
	 */
	private String[] mergeRow1Copy = null;
	private String[] mergeRow2Copy = null;
	
	public static void main(String[] args) {
		Driver.start("FibList", FibListTester.class, "FibList", args);
	}
	
	public FibListTester() {
		comp = new WatchedStringComparator();
		fl = new FibList<String>(comp);
		watchedStringCounts = new HashMap<WatchedString, Integer>();
	}
	
	/**
	 * Only args.length == 0 is checked here, so tests that read args[1] or args[2] rely on the
	 * file supplying them. resultSet is set even when the test name is unsupported.
	 */
	public void runStudent() {
		if (test == null) {
			System.err.println("Incomplete test case file, no test specified.");
			return;
		}
		
		if (args.length == 0) {
			System.err.println("Incomplete test case file, missing argument to test.");
			return;
		}
		
		if (test.equals("findFirstInRow")) {
			findResult = invokePrivateFindFirstInRow(Integer.parseInt(args[0]), args[1]);
		}

		else if (test.equals("contains")) {
			containsResult = fl.contains(args[0]);
		}
		
		else if (test.equals("mergeRows")) {
			int row1 = Integer.parseInt(args[0]);
			int row2 = Integer.parseInt(args[1]);
			int row3 = Integer.parseInt(args[2]);
			invokePrivateMergeRows(row1, row2, row3);
		}

		else if (test.equals("mergeUp")) {
			invokePrivateMergeUp();
		}

		else if (test.equals("add")) {
			fl.add(args[0]);
		}
		
		else {
			System.err.println("Testing of "+test+"() not supported.");
		}
		
		resultSet = true;
	}
	
	/**
	 * Integer.TYPE is the primitive int class and the value parameter is looked up as Object, so
	 * this matches a private findFirstInRow(int, Object). Any reflection or invocation failure
	 * prints a stack trace and exits with status 1.
	 */
	private int invokePrivateFindFirstInRow(int rowNum, String value) {
		int retVal = -99999;
		try { 
			Class[] cArgs = new Class[2];
			cArgs[0] = Integer.TYPE;
			cArgs[1] = Object.class;
		 	Method m = FibList.class.getDeclaredMethod("findFirstInRow", cArgs);
			m.setAccessible(true);
			retVal = (Integer)m.invoke(fl, rowNum, value);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		return retVal;
	}
	
	/**
	 * Looks up the private mergeRows(int, int, int) and runs it on fl with the three row numbers,
	 * exiting with status 1 on any failure.
	 */
	private void invokePrivateMergeRows(int row1, int row2, int row3) {
		try {
			Class[] cArgs = new Class[3];
			cArgs[0] = Integer.TYPE;
			cArgs[1] = Integer.TYPE;
			cArgs[2] = Integer.TYPE;
			Method m = FibList.class.getDeclaredMethod("mergeRows", cArgs);
			m.setAccessible(true);
			m.invoke(fl, row1, row2, row3);
	
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}		
	}
	
	/**
	 * A zero-length parameter array selects the private no-argument mergeUp.
	 */
	private void invokePrivateMergeUp() {
		try {
			Class[] cArgs = new Class[0];
			Method m = FibList.class.getDeclaredMethod("mergeUp", cArgs);
			m.setAccessible(true);
			m.invoke(fl);
	
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}		

	}
	
	@SuppressWarnings("unchecked")
	private void viewMethods() {
		try {
			Class c = fl.getClass();
			Method[] allMethods = c.getDeclaredMethods();
			for (Method m : allMethods) {
				System.out.println(m.toString());	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void runSolution() {
		// could implement a solution to compare with or do sanity checking
	}
	
	/**
	 * Row capacities follow a Fibonacci pattern seeded with 4 and 4, so rows 0 to 4 hold 4, 4, 8,
	 * 12 and 20 items. Each "row" line becomes the next row, and size counts every item read. A
	 * "test" line for mergeRows must come after the rows it names, because it copies them from
	 * mainAL.
	 */
	public void readFile(BufferedReader infile) {
		int linenum = 0;
		ArrayList<Object> mainAL = new ArrayList<Object> ();
		ArrayList<Integer> rowSizes = new ArrayList<Integer>(); // sizes of the rows of mainArray
		rowSizes.add(4);
		rowSizes.add(4);
		int rowNum = 0;
		int size = 0;
		try {
			String line;
			while( (line = infile.readLine()) != null) {
				linenum++;
				StringParser sp = new StringParser(line, linenum);
				if (linenum == 1) testCaseComment = sp.getComment();
				
				if (!sp.hasMore()) continue;
			
				if (sp.has("row")) {
					if (rowNum >= rowSizes.size()) {
						// Each new capacity is the sum of the two before it, so when rowNum is 2
						// this adds 4 + 4 = 8.
						rowSizes.add(rowSizes.get(rowNum-1) + rowSizes.get(rowNum-2));
					}
					String[] items = new String[rowSizes.get(rowNum)];
					int numUsed = 0;
					while (sp.hasMore()) {
						// A row line with more items than its capacity is reported through
						// sp.error.
						if (numUsed >= items.length) sp.error("more items than expected in row");
						items[numUsed++] = sp.nextString(); 
						size++;
					}
					// The Row is built with capacity 1, and then its items array is replaced, so
					// the real capacity is the one chosen from rowSizes.
					Row row = fl.new Row(1);
					row.items = items;
					row.numUsed = numUsed;
					
					mainAL.add(row);
					rowNum++;
				}
				
				else if (sp.has("test")) {
					test = sp.nextString();
					ArrayList<String> argsAL = new ArrayList<String> ();
					while (sp.hasMore()) {
						argsAL.add(sp.nextString());
					}
					// The placeholder lets the args.length check in runStudent pass for mergeUp.
					if (test.equals("mergeUp")) argsAL.add(" "); // merge up needs an argument but we don't care what
					args = new String[argsAL.size()];
					argsAL.toArray(args);
					
					if (test.equals("mergeRows")) {
						int r1 = Integer.parseInt(args[0]);
						int r2 = Integer.parseInt(args[1]);
						
						Row row1 = (Row) mainAL.get(r1);
						// Only the first numUsed items are copied. The copies hold the same String
						// objects as the rows, so containsSameString can later tell which row a
						// string came from.
						mergeRow1Copy = new String[row1.numUsed];
						System.arraycopy(row1.items, 0, mergeRow1Copy, 0, row1.numUsed);
						
						Row row2 = (Row) mainAL.get(r2);
						mergeRow2Copy = new String[row2.numUsed];
						System.arraycopy(row2.items, 0, mergeRow2Copy, 0, row2.numUsed);
					}
				}

				else if (sp.has("findResult")) {
					findResult = sp.nextInt();
					resultSet = true;
				}
				
				else if (sp.has("containsResult")) {
					// The expected value is true only when the token is exactly "true".
					containsResult = sp.nextString().compareTo("true") == 0;
					resultSet = true;
				}
					
				else {
					sp.error("unrecognized line in input file");
				}
			}
		}
		catch( IOException e ) {
		    System.err.println( "error on input file, exiting program" );
		    System.exit( 1 );
		}
		
		// The list's fields are set directly, and mainArray gets exactly one slot per row line
		// read.
		fl.size = size;
		fl.mainArray = new Object[rowNum];
		for (int i = 0; i < rowNum; i++) {
			fl.mainArray[i] = mainAL.get(i);
		}
	}
	
	public int problemSize() {
		return fl.size();
	}
	
	/**
	 * Writes the case back in the input format: the comment line, one line per row with null slots
	 * skipped, the test line, and an expected-result line for findFirstInRow or contains.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("# "+testCaseComment+"\n");
		
		for (int l1 = 0; l1 < fl.mainArray.length; l1++) {
			Row row = ((Row) fl.mainArray[l1]);
			if (row != null) {
				sb.append("row ");
				Object[] items = row.items;
				for (Object item : items) {
					String s = (String)item;
					if (s != null) {
						sb.append(" "+s);
					}
				}
				sb.append("\n");
			} else {
				sb.append("null row (not expected)\n");
			}
		}
		

		sb.append("\n");
		
		sb.append("test "+test);
		for (String arg : args) {
			sb.append(" "+arg);
		}
		sb.append("\n");
	
		if (test.equals("findFirstInRow")) 
			sb.append("findResult "+findResult+"\n");
		else if (test.equals("contains")) 
			sb.append("containsResult "+containsResult+"\n");
		
		return sb.toString();
	}
	
	/**
	 * findFirstInRow and contains are judged only by their results. The other tests must match the
	 * reference in size, mainArray length, each row's capacity and numUsed, and every item by
	 * equals, with null slots required in the same places.
	 */
	public String solutionEval(Scaffold refSolution) {
		if (refSolution == null) return "no reference solution found for comparison";
		
		FibListTester refSoln = (FibListTester)refSolution;
		if (test.equals("findFirstInRow")) {
			if (findResult == refSoln.findResult) {
				return test+" - CORRECT (used "+cmpCnt+" comparisons)";
			}
			return test+" - incorrect: result should be "+refSoln.findResult;
		}
		
		if (test.equals("contains")) {
			if (containsResult == refSoln.containsResult) {
				return "contains - CORRECT (used "+cmpCnt+" comparisons)";
			}
			return "contains - incorrect: result should be "+refSoln.containsResult;
		}
		
		if (fl.size != refSoln.fl.size) {
			return test+" - fibList has wrong size = "+fl.size;
		}

		if (fl.mainArray.length != refSoln.fl.mainArray.length) {
			return test+" - mainArray has wrong length";
		}

		for (int rowNum = 0; rowNum < refSoln.fl.mainArray.length; rowNum++) {
			Row thisRow = (Row)fl.mainArray[rowNum];
			Row refSolnRow = (Row)refSoln.fl.mainArray[rowNum];
			
			if (thisRow == null) {
				return test+" - missing row "+rowNum;
			}
			
			Object[] thisItems = thisRow.items;
			Object[] refItems = refSolnRow.items;
			
			if (thisItems.length != refItems.length) {
				return test+" - row "+rowNum+" has wrong length";
			}
			if (thisRow.numUsed != refSolnRow.numUsed) {
				return test+" - row "+rowNum+" has wrong NumUsed = "+thisRow.numUsed;
			}
			
			for (int ri = 0; ri < refItems.length; ri++) {
				String thisVal = (String)thisItems[ri];
				String refVal = (String)refItems[ri];
				if (refVal == null && thisVal != null) {
					return test+" - value not expected at location("+rowNum+","+ri+")";
				}
				else if (refVal != null && thisVal == null) {
					return test+" - unexpected null at location("+rowNum+","+ri+")";
				}
				else if (refVal != null && thisVal != null) {
					if (!refVal.equals(thisVal)) {
						return test+" - mismatch found at location("+rowNum+","+ri+")";
					}
				}
			}
		}
		
		// After the contents match, the destination row of a merge is checked for adjacent equal
		// strings. If the left one is found by identity in the first source copy (1) and the right
		// one in the second (2), then 1 < 2 and the case is reported as not preserving order.
		if (test.equals("mergeRows")) {
			int rowNum = Integer.parseInt(args[2]);
			Row thisRow = ((Row)fl.mainArray[rowNum]);
			Object[] thisItems = thisRow.items;
			for (int ri = 0; ri < thisRow.numUsed - 1; ri++) {
				String thisVal = (String)thisItems[ri];
				String nextVal = (String)thisItems[ri+1];
				if (nextVal.equals(thisVal)) {
					int thisMR = whichMergeRow(thisVal);
					int nextMR = whichMergeRow(nextVal);
					if (thisMR < nextMR) {
						return test+" - merged duplicates ("+thisVal+") insertion order not preserved";					
					}
				}
			}
		}
		
		return test+" - CORRECT (used "+cmpCnt+" comparisons)";
	}
	
	private int whichMergeRow(String s) {
		// assumes that if row1 contains s then it was added first and we return 1 
		// if row2 contains s instead, return 2
		// if neither, return 0
		if (containsSameString(mergeRow1Copy,s)) return 1;
		if (containsSameString(mergeRow2Copy,s)) return 2;
		return 0;

	}

	public Scaler getScaler() {
		return new FontScaler();
	}
	
	/**
	 * GREEN marks the test message, the findFirstInRow arrow and an added item. PALEBLUE and
	 * PALEGREEN mark items from the first and second merge rows.
	 */
	final Color GREEN = new Color(36, 158, 59);
	final Color PALEGREEN = new Color (179,225,172);
	final Color PALEBLUE = new Color (153, 204, 255);

	/**
	 * Each mainArray slot is drawn as a box 20 units tall at drawingTop + 20 * rowNum, with an
	 * arrow to its row of cells. Each cell is (longestName + 1) * fontWidth wide, so a longest
	 * string of 5 with a font width of 7 gives cells 42 wide.
	 */
	public void draw(Drawer drawer) {
		
		int fontHeight = (int)drawer.getScaledFontHeight();
		int fontWidth = (int)drawer.getScaledFontWidth();	
		
		int titleBaseline = 10;
		int drawingTop = 15;
		int drawingBot = 15;
		
		// level 1 (mainArray)
		int l1pitch = 20;
		int l1startCol = 0;

		// level 2 (row)
		int l2StartCol = 50;
		
		// find longest name
		int longestName = 1;
		for (int r = 0; r < fl.mainArray.length; r++) {
			Row row = (Row)fl.mainArray[r];
			for (int i = 0; row != null && i < row.numUsed; i++) {
				int len = row.items[i] == null ? 0 : ((String) row.items[i]).length();
				if (len > longestName) {
					longestName = len;
				}
			}
		}
		
		// level 2
		int l2pitch = (longestName+1)*fontWidth;
		int l2height = 15;
		
		// box widths
		int l1Width = 20;
	
		// write labels at top
		drawer.text(l1startCol - (int)(2.5*fontWidth), titleBaseline, "mainArray");
		drawer.text(l2StartCol,     titleBaseline, "rows");
		
	
		// draw rectangles for mainArray
		for (int rowNum = 0; rowNum < fl.mainArray.length; rowNum++) {
			int ytop = drawingTop + l1pitch*rowNum;
			// Ends as the top of the last row; 20 is added after the loop to get the bottom, and
			// the test message is placed below that.
			drawingBot = ytop;
			drawer.setFillColor(null);
			drawer.setLineColor(Color.BLACK);
			drawer.setTextColor(Color.BLACK);
			
			drawer.rectangle(l1startCol+0, ytop, l1Width, ytop+l1pitch, Integer.toString(rowNum));
			drawer.setFillColor( Color.BLACK ); // for the arrow spec
			drawer.arrow(	l1startCol+l1Width+2, ytop+10, 
							l2StartCol-2, 		  ytop+10,
							1.0f);
			
			Row row = (Row)fl.mainArray[rowNum];

			if (row != null) {
				Object[] items = row.items;
				int rowLength = items.length;
				drawer.setLineColor(Color.BLACK);
				drawer.setTextColor(Color.BLACK);

				
				for (int i = 0; i < rowLength; i++) {
					String s = (String)items[i];
					
					// A red cell marks a null inside the used prefix or a value beyond numUsed.
					// Otherwise empty slots are left unfilled and filled slots are shaded by
					// setSpecialColoring.
					if (i < row.numUsed && s == null) {
						// this is a big problem.  In terms of our output we will
						// show a red cell here and report it to stderr
						System.err.println("expected data but found null in location ("+rowNum+","+i+")");
						System.err.println("numUsed value for row is "+row.numUsed);
						drawer.setFillColor(Color.RED);
					}
					else if (i >= row.numUsed && s != null) {

						System.err.println("found data in expected unused location ("+rowNum+","+i+")");
						System.err.println("numUsed value for row is "+row.numUsed);
						drawer.setFillColor(Color.RED);
					}
					else if (s == null) {
						drawer.setFillColor(null);
					}
					else {
						setSpecialColoring(drawer, s);
					}
					int x = l2StartCol + i*l2pitch;
					if (s == null) {
						drawer.rectangle(x, ytop+2, x+l2pitch, ytop+2+l2height);						
					}
					else {
						drawer.rectangle(x, ytop+2, x+l2pitch, ytop+2+l2height, s);
					}
				}
			} else {
				drawer.setTextColor(Color.RED);
				drawer.text(l2StartCol, ytop+drawer.getScaledFontAscent()+2, "null");
			}
		}
		
		drawingBot += l1pitch;
		drawer.setTextColor(GREEN);
		drawer.setFillColor(GREEN);

		String testMsg = test;
		// For a found item, the arrow points at the cell with index findResult. A negative result
		// is decoded as the insertion point -findResult-1, so -3 points between cells 1 and 2.
		if (test.equals("findFirstInRow")) {
			int rowNum = Integer.parseInt(args[0]);
			Row row = (Row)fl.mainArray[rowNum];
			testMsg += "("+args[0]+", "+args[1]+")";
			if (resultSet) {
				if (findResult >= 0) {
					// The target index is capped at items.length + 1 so the arrow stays near the
					// row.
					int location = Math.min(findResult, row.items.length+1);
					drawer.arrow(l2StartCol + 30, drawingBot+18, 
							l2StartCol+l2pitch*location+3, drawingTop+l1pitch*(rowNum+1)-5, 
							1.0f);					
				}
				else {
					int insertionPoint = -findResult-1;
					// just in case
					insertionPoint = Math.min(insertionPoint, row.items.length+1); 
					
					drawer.arrow(l2StartCol + 30, drawingBot+18, 
							l2StartCol+l2pitch*insertionPoint, drawingTop+l1pitch*(rowNum+1)-3, 
							1.0f);					
					testMsg += " (not found)";
				}
			}
		}
		else if (test.equals("contains")) {
			testMsg += "("+args[0]+")";
			if (resultSet) {
				testMsg += " => "+containsResult;
			}
		}
		else if (test.equals("mergeRows")) {
			testMsg += "("+args[0]+", "+args[1]+", "+args[2]+")";
		}
		else if (test.equals("add")) {
			testMsg += "("+args[0]+")";
		}
		
		drawer.text(l2StartCol, drawingBot+30, testMsg);
		
	}

	final Color Orange1 = new Color(255,200,135);
	final Color Orange2 = new Color(255,145,30);
	final Color Orange3 = new Color(230,110,0);
	final Color Orange4 = new Color(204,100,0);



	/**
	 * Shades by comparison count: 0 gives no fill, 1 to 3 give Orange1 to Orange3, and 4 or more
	 * give Orange4. A string compared twice is Orange2 unless a test-specific colour below
	 * replaces it.
	 */
	private void setSpecialColoring(Drawer drawer, String s) {
		// convenience function to set the fill color for colored cells
		int cnt = getWScnt(s);
		switch(cnt) {
		case 0 : drawer.setFillColor(null);
		break;
		case 1 : drawer.setFillColor(Orange1);
		break;
		case 2 : drawer.setFillColor(Orange2);
		break;
		case 3 : drawer.setFillColor(Orange3);
		break;
		default: drawer.setFillColor(Orange4);
		}
		// The == test matches only the very String object passed to fl.add, not an equal string
		// read from a row line.
		if (test.equals("add") && s == args[0]) {
			drawer.setFillColor(GREEN);
		}
		
		// The first merge row is checked first, so a string object found in both copies is
		// coloured PALEBLUE.
		if (test.equals("mergeRows")) {
			if (containsSameString(mergeRow1Copy,s)) {
				drawer.setFillColor(PALEBLUE);
			}
			else if (containsSameString(mergeRow2Copy,s)) {
				drawer.setFillColor(PALEGREEN);
				
			}
		}
	}	
	
	/**
	 * Callers pass the merge copies only during a mergeRows test, when readFile has already filled
	 * them.
	 */
	private boolean containsSameString(String[] strings, String s) {
		// compares by identity (==) rather than equals, unlike .contains
		for (String x: strings) {
			if (x == s) return true;
		}
		return false;
	}

	/**
	 * Strings the comparator never saw have no entry, so they count as 0 and get no fill.
	 */
	private int getWScnt(String s) {
		WatchedString ws = new WatchedString(s);
		Integer i = watchedStringCounts.get(ws);
		if (i == null) return 0;
		else return i;
	}
	
}
