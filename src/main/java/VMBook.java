/**
 * Holds one book's settings: the URL base given at construction, a title, the root topic, the find
 * and index files, and an integer of extension flags. combineFlags ORs new bits into the flags so
 * bits already set stay set: flags 1 combined with 2 gives 3. The other members only get or set
 * one field.
 */
class VMBook {
	private String m_urlBase;
	private String m_title;
	private VMTopic m_topicRoot;
	private VMTFile m_findFile;
	private VMTFile m_indexFile;
	private int m_extFlags;

	public void setTopicRoot(VMTopic m_topicRoot) {
		this.m_topicRoot = m_topicRoot;
	}
	public VMTFile getFindFile() {
		return m_findFile;
	}
	public void setFindFile(VMTFile m_findFile) {
		this.m_findFile = m_findFile;
	}
	public VMTFile getIndexFile() {
		return m_indexFile;
	}
	public String getUrlBase() {
		return m_urlBase;
	}
	public void setUrlBase(String m_urlBase) {
		this.m_urlBase = m_urlBase;
	}
	public void setIndexFile(VMTFile m_indexFile) {
		this.m_indexFile = m_indexFile;
	}
	public int getExtFlags() {
		return m_extFlags;
	}
	public void setExtFlags(int m_extFlags) {
		this.m_extFlags = m_extFlags;
	}
	public void combineFlags(int newFlags) {
		m_extFlags = m_extFlags | newFlags;
	}
	public VMBook(String m_urlBase) {
		this.m_urlBase = m_urlBase;
	}
	public String getTitle() {
		return m_title;
	}
	public void setTitle(String m_title) {
		this.m_title = m_title;
	}
	public VMTopic getTopicRoot() {
		return m_topicRoot;
	}
}
