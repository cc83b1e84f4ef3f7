/**
 * A topic node linked by first-child and next-sibling references, carrying a title, file, flag
 * bits, hash, rel value, unique number and owning book. VMTocPanel reads the flags and rel to
 * decide which topics to include, follows the child and next links to build its tree, and stores
 * the tree item made for each topic so it can select that item later.
 */
class VMTopic {
    private String      m_title;
    private String      m_file;
    private VMTopic     m_next;
    private VMTopic     m_child;
    /**
     * Stays null until VMTocPanel.addToTree includes this topic.
     */
    private VMTreeItem  m_VMTreeItem;
    private int         m_flags;
    private int         m_hash;
    private int         m_rel;
    private int         m_unique;
    private VMBook      m_book;

    public VMTopic getChild()
    {
       return m_child;
    }

    public void setChild(VMTopic child)
    {
       m_child = child;
    }

    public VMBook getBook()  {
        return m_book;
    }

    public int getUnique() {
        return m_unique;
    }

    public void setUnique( int unique)
    {
        m_unique = unique;
    }

    public String toString() {
        // The hash and flags are printed in hex.
        return "<Topic " + m_title + "," + m_file + "," + Integer.toHexString(m_hash) + "," + Integer.toHexString(m_flags) + ">";
    }

    /**
     * Next and child links start null and are joined later with setNext and setChild.
     */
    public VMTopic(VMBook book, String t, String f, int fl, int h, int rel) {
        m_title     = t;
        m_file      = f;
        m_flags     = fl;
        m_hash      = h;
        m_rel       = rel;
        m_book      = book;
        m_next      = null;
        m_child     = null;
    }

    public VMTopic getNext()
    {
        return m_next;
    }

    public void setNext(VMTopic next)
    {
        m_next = next;
    }

    public int getHash()
    {
        return m_hash;
    }

    public VMTreeItem getVMTreeItem() {
        return m_VMTreeItem;
    }

    public void setVMTreeItem(VMTreeItem i)
    {
        m_VMTreeItem = i;
    }

    public String getTitle()
    {
        return m_title;
    }

    public int getRel()
    {
        return m_rel;
    }

    public int getFlags()
    {
        return m_flags;
    }

    public String getFile() {
        return m_file;
    }

    public void setFile(String file) {
       m_file = file;
    }
}
