/**
 * Fixed-size array of topics with a title and a file name; addTopic fills slots in order, and join
 * returns a new table with this table's topics followed by another's.
 */
class VMTable {
    private String		m_title;
    private String		m_file;
    private int			m_count;
    private VMTopic[]		m_topics;
    private int			m_last;

    public VMTopic getTopicAt(int index) {
	return m_topics[index];
    }

    public VMTable join(VMTable t) {
	VMTable	tt;

	tt = new VMTable(m_title, m_file, m_count + t.getCount());
	// All count slots are copied, including any still null.
	System.arraycopy(m_topics,   0, tt.m_topics,       0, m_count);
	System.arraycopy(t.m_topics, 0, tt.m_topics, m_count,  t.m_count);
	return tt;
    }

    public VMTable(String title, String file, int count) {
	// An empty title falls back to the file name.
	if (title.equals("")) title = file;
	m_title  = title;
	m_file   = file;
	m_count  = count;
	m_topics = new VMTopic[m_count];
	m_last   = 0;
    }

    public void addTopic(VMTopic t) {
	m_topics[m_last++] = t;
    }
	
    public String getTitle() {
	return m_title;
    }

    public int getCount() {
	return m_count;
    }

    public String getFile() {
        return m_file;
    }
}
