/*
 * Drop-down of table titles backed by a parallel Vector of tables, so a selected position or a
 * file name maps back to its VMTable; removeAll clears both together.
 */
import java.awt.Choice;
import java.util.Vector;

class VMTableChoice extends Choice {

    private Vector tables;
    
    public VMTableChoice() {
	super();
	tables = new Vector();
    }
    
    public VMTable getSelectedTable(int index) {
	// A negative index, as for no selection, gives null.
	if (index < 0) return null;
	return ((VMTable) tables.elementAt(index));
    }

    public void removeAll() {
	tables.removeAllElements();
	super.removeAll();
    }

    public void addItem(VMTable t) {
	super.addItem(t.getTitle());
	tables.addElement(t);
    }
    
    public VMTable getTable(String str) {
        int	i;
        
        // Linear search by file name; returns null when no table matches.
        for (i = 0; i < tables.size(); i++)
        	if (str.equals(((VMTable) tables.elementAt(i)).getFile())) return (VMTable) tables.elementAt(i);
        return null;
    }
}
