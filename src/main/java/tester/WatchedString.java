/*
 * Compares with == and hashes by identityHashCode, so two WatchedStrings agree in both only when
 * they wrap the same String object.
 */
package tester;

/**
 * A key for one String object: it equals only a WatchedString of the same object, so equal
 * strings in different cells keep their own counts.
 */
public class WatchedString {
	private String s;
	
	public WatchedString(String s) {
		this.s = s;
	}
	
	public boolean equals(Object o) {
		return o instanceof WatchedString && ((WatchedString)o).s == s;
	}
	
	public int hashCode() {
		return System.identityHashCode(s);
	}
}
