/**
 * Holds one index keyword with the file offset and count of its topic hashes, chained through
 * setNext to further entries whose hashes resolve merges in. resolve runs once: it sums the counts
 * along the chain and, for each entry, seeks that entry's file to its offset, reads count 4-byte
 * hashes and maps each through vmToc.hashToTopic with that entry's book into one array. Counts 3
 * and 2 give five topics. getTopicAt and getTotalCount depend on resolve having run.
 * getFullKeyword joins parent keywords with commas, dropping the first two characters of each
 * child keyword.
 */
class VMIndex {
	private String m_keyword;
	private boolean m_resolved;
	private int m_count;
	private int m_offset;
	private VMTopic m_topics[];
	private VMIndex m_parent;
	private VMTFile m_indexFile;
	private VMBook m_book;
	private VMIndex m_next;
	private int m_totalCount;

	public VMTopic getTopicAt(int i) {
		return(m_topics[i]);
	}
	public VMIndex(String m_keyword, int m_count,
		int m_offset, VMIndex m_parent,
		VMTFile m_indexFile, VMBook m_book)
	{
		this.m_keyword = m_keyword;
		this.m_count = m_count;
		this.m_offset = m_offset;
		this.m_parent = m_parent;
		this.m_indexFile = m_indexFile;
		this.m_book = m_book;
		m_resolved = false;
		m_next = null;
	}
	public int getTotalCount() {
		return m_totalCount;
	}
	public void setNext(VMIndex m_next) {
		this.m_next = m_next;
	}

	public String getFullKeyword() {
		if(m_parent == null) {
			return m_keyword;
		}
		return this.m_parent.getFullKeyword()
			+ "," + this.m_keyword.substring(2);
	}
	public VMIndex getNext() {
		return m_next;
	}
	public String getKeyword() {
		return m_keyword;
	}
	public int getCount() {
		return m_count;
	}
	public void resolve(VMToc vmToc) {
		int totalCount = 0;
		int nextIndex = 0;
		VMIndex idx = this;

		if(!m_resolved) {
			m_resolved = true;
			totalCount = m_count;
			idx = this;
			while(idx.m_next != null) {
				idx = idx.m_next;
				totalCount += idx.m_count;
			}
			m_topics = new VMTopic[totalCount];
			idx = this;
			while(idx != null) {
				idx.m_indexFile.seek(idx.m_offset, VMTFile.FILE_BEGIN);
				for(int i = 0; i < idx.m_count; i++) {
					int hash =
						idx.m_indexFile.readInt4();
					m_topics[nextIndex++] =
						vmToc.hashToTopic(
							idx.m_book, hash);
				}
				idx = idx.m_next;
			}
			m_totalCount = totalCount;
		}
	}
}
