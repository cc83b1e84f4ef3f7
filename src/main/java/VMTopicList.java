/*
 * An AWT list of topic titles backed by a VMTopicVector, whose indexes match the rows. addItem
 * only stores a topic; sort orders the vector by title and then adds every title as a row, so no
 * rows appear before sort. Selection maps back to topics by index.
 */
import java.awt.List;

class VMTopicList extends List {
    private int             id    = lastId++;
    private VMTopicVector   topics = new VMTopicVector();
    static  int             lastId = 0;

    public void removeAll() {
       topics.removeAllElements();
       super.removeAll();
    }

    /**
     * Selects the first topic that compareToIgnoreCase places at or after the given title; empty
     * text, or text past every title, selects -1, which leaves nothing selected.
     */
    public void setTopic( String title ) 
    {
            int index = -1;
            if( !title.equals("") ) {
                for(int i=0; i<topics.size();i++) {
                    if(VMString.compareToIgnoreCase(title,((VMTopic)topics.elementAt(i)).getTitle())<=0) {
                        index = i;
                        break;
                    }
                }
            } else {
                index = -1;
            }
            select(index);
    }

    public VMTopic getSelectedTopic() {
        int index = getSelectedIndex();
        if( index < 0 )
            return null;
        return (VMTopic)(topics.elementAt(index));
    }

    public VMTopicList() {}

    public void sort() {
        topics.sort();
        for (int i=0; i<topics.size(); i++) {
           super.addItem(((VMTopic)(topics.elementAt(i))).getTitle());
        }
    }

    public void addItem( VMTopic t ) {
        topics.addElement(t);
    }

    /**
     * Matches by identity, not by title, and returns -1 when the topic is absent.
     */
    public int getTopicIndex( VMTopic t ) {
        for(int i=0; i<topics.size(); i++) {
            if (t == topics.elementAt(i))
                return i;
        }
        return -1;
    }
}
