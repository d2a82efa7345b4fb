/*
 * Driver calls readFile once, then runStudent on a test case or runSolution on a reference, then
 * toString, solutionEval and problemSize, and getScaler with draw on each repaint; solutionEval
 * gets null when no reference was given.
 */
package scaffold;

import java.io.BufferedReader;

/**
 * The base of a tester: it reads a test case, runs it, judges the result against a reference
 * solution and draws its state. Testers also override toString() to print the state in the
 * layout of a test-case file.
 */
public abstract class Scaffold {
	protected String testCaseComment;
	
	public abstract void readFile(BufferedReader infile);
	
	public abstract void runStudent();
	
	public abstract void runSolution();
	
	public abstract int problemSize();
	
	public abstract String solutionEval(Scaffold refSolution);
	
	public abstract Scaler getScaler();
	
	public abstract void draw(Drawer drawer);
}
