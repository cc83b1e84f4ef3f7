/*
 * A growable list of VMTable entries whose merge combines two lists, joining tables whose file
 * names match without regard to case and appending the second list's unmatched tables after the
 * first list's entries.
 */
import java.util.Vector;

class VMTableList extends Vector {
  
  public VMTable tableAt(int index) {
    return (VMTable)super.elementAt(index);
  }

  public VMTableList() {
    super(4,4);
  }
  
  public VMTableList(int capacity) {
    super(capacity);
  }
  
  public VMTableList merge(VMTableList tab2) {
    VMTableList merged = new VMTableList(size() + tab2.size());
    for (int i = 0; i < size(); i++) {
      VMTable t1 = tableAt(i);
      for (int j = 0; j < tab2.size(); j++) {
        VMTable t2 = tab2.tableAt(j);
        if (t1.getFile().equalsIgnoreCase(t2.getFile())) {
          t1 = t1.join(t2);
          // Removing the match from tab2 changes the caller's list, so the loop below appends only
          // unmatched tables; break stops at the first match, so a second tab2 entry with the same
          // file can still match a later table here.
          tab2.removeElementAt(j);
          break;
        }
      }
      merged.addElement(t1);
    }
    for (int i = 0; i < tab2.size(); i++) {
      VMTable t2 = tab2.tableAt(i);
      merged.addElement(t2);
    }
    merged.trimToSize();
    return merged;
  }
}
