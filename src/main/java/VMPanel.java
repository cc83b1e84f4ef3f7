/*
 * Base for the tab panels: it keeps the owning VMToc and forwards topic, book, image, status,
 * message and cursor requests to it, and holds the thread handle that a subclass's run loop
 * checks. init must be called before any forwarding helper, since each one reads m_vmToc.
 */
import java.awt.Image;
import java.awt.Panel;

abstract class VMPanel extends Panel implements Runnable {
    protected VMToc	m_vmToc;
    /**
     * A subclass's run loop keeps going only while this still refers to its own thread; stop
     * clears it to end the loop.
     */
    protected Thread    threadStart;

    public void stop() {
        threadStart = null;
    }

    protected void showTopic(VMTopic t) {
	m_vmToc.showTopic(t);
    }
    protected VMTopic getTopicAt(int index) {
	return m_vmToc.getTopicAt(index);
    }
    protected VMTopic hashToTopic(VMBook b, int hash) {
	return m_vmToc.hashToTopic(b, hash);
    }
    protected int getTopicCount() {
	return m_vmToc.getTopicCount();
    }
    protected VMBook getBookAt(int index) {
	return m_vmToc.getBookAt(index);
    }

    protected void messageBox(String msg) {
	m_vmToc.messageBox(msg);
    }

    protected int getBookCount() {
	return m_vmToc.getBookCount();
    }

    protected void showInfo() {
	m_vmToc.showInfo();
    }

    protected void addToTopics(VMTopic t) {
	m_vmToc.addToTopics(t);
    }
	
    abstract void start();
    
    protected void showStatus(String msg) {
	m_vmToc.showStatus(msg);
    }
    
    protected Image getImage(String imName) {
	return m_vmToc.getImage(imName);
    }		
    protected Image getImage(int index) {
	return m_vmToc.getImage(index);
    }		
    protected VMTopic getCurrentTopic() {
	return m_vmToc.getCurrentTopic();
    }
    protected VMBook getMasterBook() {
	return m_vmToc.getMasterBook();
    }
    public abstract void run();

    /**
     * Does nothing here; a subclass may override it.
     */
    void setCurrent(VMTopic t) {
    }

    protected void init(VMToc parent) {
	m_vmToc = parent;
    }

    protected void setCursor(int cursor) {
	m_vmToc.setCursor(cursor);
    }
}
