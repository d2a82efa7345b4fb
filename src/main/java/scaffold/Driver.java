/*
 * Runs a tester from the command line and shows it in a Swing window: start checks the arguments
 * and runs the tester once through run. Then, on the event thread, it builds a frame whose panel
 * draws the tester on each repaint. run and load work without a window, so tests can call run with
 * their own PrintStream.
 */
package scaffold;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Starts a tester: args are a test-case file, then optionally its reference-solution file.
 */
public class Driver {
	
	public static void start(String title, Class<? extends Scaffold> testerClass, String name, String[] args) {
		if (args.length == 0) {
			System.err.println("usage: "+name+" testfile [solutionfile]");
			System.exit(1);
		}
		// The run finishes before the window opens, so the drawing shows the final state.
		Scaffold tester = run(testerClass, args, System.out);
		
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame(title+" - "+args[0]);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			JPanel panel = new JPanel() {
				protected void paintComponent(Graphics g) {
					super.paintComponent(g);
					// A new Drawer is made on every paint, as each call gets its own Graphics.
					tester.draw(new Drawer((Graphics2D)g, tester.getScaler()));
				}
			};
			panel.setBackground(Color.WHITE);
			panel.setPreferredSize(new Dimension(1000, 400));
			frame.add(panel);
			frame.pack();
			frame.setVisible(true);
		});
	}
	
	/**
	 * Reads the test case and runs it, then reads and runs the reference solution when args has
	 * one, and prints the state, the verdict and the problem size to out.
	 */
	public static Scaffold run(Class<? extends Scaffold> testerClass, String[] args, PrintStream out) {
		Scaffold tester = load(testerClass, args[0]);
		tester.runStudent();
		
		Scaffold refSolution = null;
		if (args.length > 1) {
			refSolution = load(testerClass, args[1]);
			refSolution.runSolution();
		}
		
		out.println(tester);
		out.println(tester.solutionEval(refSolution));
		out.println("problem size "+tester.problemSize());
		return tester;
	}
	
	private static Scaffold load(Class<? extends Scaffold> testerClass, String fileName) {
		try (BufferedReader infile = new BufferedReader(new FileReader(fileName))) {
			// The tester class needs an accessible no-argument constructor; reflective failures
			// surface as a RuntimeException.
			Scaffold tester = testerClass.getDeclaredConstructor().newInstance();
			tester.readFile(infile);
			return tester;
		} catch (IOException e) {
			// An unreadable file ends the program with status 1.
			System.err.println("cannot read "+fileName+": "+e.getMessage());
			System.exit(1);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return null;
	}
}
