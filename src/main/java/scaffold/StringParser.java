/*
 * Reads one line's words left to right through the cursor next: the constructor strips the comment
 * and splits the rest. has consumes only a matching word, and nextString and nextInt consume one
 * word each. A missing or malformed word ends the program through error, with the line number
 * given to the constructor.
 */
package scaffold;

/**
 * One line of a test-case file, split into words on white space. A '#' starts a comment that
 * runs to the end of the line.
 */
public class StringParser {
	private String[] words;
	private int next = 0;
	private String comment = "";
	private int linenum;
	
	public StringParser(String line, int linenum) {
		this.linenum = linenum;
		int hash = line.indexOf('#');
		if (hash >= 0) {
			comment = line.substring(hash+1).trim();
			line = line.substring(0, hash);
		}
		line = line.trim();
		// A blank or comment-only line gives no words; splitting an empty string would give one
		// empty word.
		words = line.isEmpty() ? new String[0] : line.split("\\s+");
	}
	
	public String getComment() {
		return comment;
	}
	
	public boolean hasMore() {
		return next < words.length;
	}
	
	/**
	 * When the next word is word, it is consumed and true is returned.
	 */
	public boolean has(String word) {
		if (hasMore() && words[next].equals(word)) {
			next++;
			return true;
		}
		return false;
	}
	
	public String nextString() {
		if (!hasMore()) error("missing item");
		return words[next++];
	}
	
	public int nextInt() {
		String word = nextString();
		try {
			return Integer.parseInt(word);
		} catch (NumberFormatException e) {
			error("expected a number but found "+word);
			// Never reached, as error exits; Java still needs a return here.
			return 0;
		}
	}
	
	/**
	 * Reports msg with the line number and ends the program; it never returns.
	 */
	public void error(String msg) {
		System.err.println("line "+linenum+": "+msg);
		System.exit(1);
	}
}
