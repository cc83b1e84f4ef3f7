/*
 * Extends an AWT list with a Vector kept parallel to its rows, so row i shows the keyword of the
 * VMIndex at position i. addItem adds both together and removeAll clears both, keeping the
 * positions matched for getSelectedIndexItem. setIndex and getIndex compare keywords
 * case-insensitively.
 */
import java.awt.List;
import java.util.Vector;

// class to hold index descriptions

class VMIndexList extends List {
	private Vector indexes = new Vector();

	public void removeAll() {
		indexes.removeAllElements();
		super.removeAll();
	}
	public VMIndexList() {
	}
	public void addItem(VMIndex idx, String keyword) {
		add(keyword);
		indexes.addElement(idx);
	}
	public void addItem(VMIndex idx) {
		addItem(idx, idx.getKeyword());
	}
	public VMIndex getSelectedIndexItem() {
		int index = getSelectedIndex();
		if(index < 0) {
			return null;
		}
		return (VMIndex)indexes.elementAt(index);
	}
	public void setIndex(String keyword) {
		int i = -1;
		keyword = keyword.toLowerCase();
		if(!keyword.equals("")) {
			// Selects the first entry in list order whose keyword sorts at or after the typed
			// text: "ap" picks "Apple" when it is the first such entry.
			for(int j = 0; j < indexes.size(); j++) {
				if(keyword.compareTo(((VMIndex)
					(indexes.elementAt(j))).getKeyword().
					toLowerCase()) <= 0) {
					i = j;
					break;
				}
			}
		} else {
			// Empty text selects -1, as does text that sorts after every keyword.
			i = -1;
		}
		select(i);
	}
	public VMIndex getIndex(String keyword) {
		keyword = keyword.toLowerCase();
		// Empty text never matches; otherwise only an exact case-insensitive keyword match is
		// returned.
		if(keyword.equals("")) {
			return(null);
		}
		for(int i = 0; i < indexes.size(); i++) {
			if(keyword.equals(((VMIndex)
				(indexes.elementAt(i))).getKeyword().
				toLowerCase())) {
				return((VMIndex)indexes.elementAt(i));
			}
		}
		return(null);
	}
	public int getIndexIndex(VMIndex index) {
		for(int i = 0; i < indexes.size(); i++) {
			// Compares by identity, not equals, so only the very same object is found.
			if(index == indexes.elementAt(i)) {
				return(i);
			}
		}
		return(-1);
	}
}
