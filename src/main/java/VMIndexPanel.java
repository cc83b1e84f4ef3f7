/*
 * Builds a keyword index from the index file of the master book and of each book the TOC lists,
 * and shows the topics of a chosen keyword. start reads and merges the files once, then a worker
 * thread running run adds the entries to the visible list one at a time. Typed text is passed to
 * the list as the user types. The result and index buttons hide and show each other and call
 * showTopics or showIndex on the shared list area. The m_initialised flag, set by the worker when
 * it finishes and cleared by reset, decides whether start rebuilds.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;

class VMIndexPanel extends VMPanel {
    private VMTopicList			m_topics;

    private VMIndexList			m_index;
    private TextField			m_text;
    private Label			m_label;
    /**
     * Built from both lists, the text field and the label; action calls showTopics or showIndex on
     * it when the buttons swap.
     */
    private VMAList			m_aList;
    private VMToolBar			m_toolBar;
    private VMButton			m_resultButton;
    private VMButton			m_indexButton;
    public  String			m_indexFile;

    /**
     * Set by run once every entry is in the list; while true, start does not reread the files.
     */
    private boolean			m_initialised = false;
    /**
     * Merged entries from all books, read by the worker thread in run.
     */
    private VMWordList			wList;

    public void reset() {
	// Ending the worker before clearing keeps it from adding rows to the emptied list; the next
	// start rereads every index file.
	stop();
	m_index.removeAll();
	m_initialised = false;
    }
    
    public VMIndexPanel(VMToc vmToc, String resultText, String indexText, String indexFile) {
	super.init(vmToc);
	
	m_indexFile = indexFile;
		
	m_index        = new VMIndexList();
	m_topics       = new VMTopicList();
	m_text         = new TextField();
	m_label        = new Label("label");
	m_resultButton = new VMButton(resultText, getImage(25));
	m_indexButton  = new VMButton(indexText, getImage(21));
	Font f         = new Font("Helvetica", Font.PLAIN, 12);
		

	m_text.setFont(f);
	m_topics.setFont(f);
	m_topics.setBackground(Color.white);
	m_label.setFont(f);

	m_index.setFont(f);
	m_index.setBackground(Color.white);
	m_aList = new VMAList(m_index, m_topics, m_text, m_label);

	m_toolBar = new VMToolBar(2);
	m_toolBar.addButton(m_resultButton);
	m_toolBar.addButton(m_indexButton);
	// Only one of the two buttons is visible at a time, and the panel starts with the result
	// button.
	m_indexButton.hide();

	// Two components: a 22-pixel toolbar strip on top and the list area below it.
	setLayout(new VMOverlayLayout(2, 22));
	add("Top", m_toolBar);
	add("Rest", m_aList);
    }

    /**
     * File layout: a 2-byte flag, then entries of a NUL-terminated keyword (at most 128 bytes), a
     * 2-byte count and a 4-byte value. An empty keyword ends the list. Returns an empty list if the
     * file cannot be opened.
     */
    private VMWordList readOne(VMBook book) {
       VMTFile          section;
       String           str;
       VMWordList	wl = new VMWordList(0);
       int              count;
       String           url;

       url = book.getUrlBase() + m_indexFile;
	setCursor(Frame.WAIT_CURSOR);
	showStatus("Reading " + url + "...");

       section = new VMTFile(url);
       if (section.isOpen()) {
	wl = new VMWordList(500, 50);
	// The open file is handed to the book, and each entry below also gets the same file and book.
	book.setIndexFile(section);
	section.readInt2();  // Skip 2 byte flag
	str = section.readString(128);
	while (!str.equals("")) {
		count = section.readInt2();
		// Java evaluates arguments left to right, so the 4-byte value is read after the count and
		// before the next keyword, matching the file layout.
		wl.addElement(new VMIndex(str, count, section.readInt4(), null, section, book));
		str = section.readString(128);
	}
	showStatus("Done");
       } else messageBox("Cannot read " + url);

       // The cursor is restored on both the success and the failure path.
       setCursor(Frame.DEFAULT_CURSOR);
       return wl;
    }

    public void start() {
	int            count;
	int            i;
	VMWordList       wl2;

	// Ends any running fill thread first; its loop exits once threadStart no longer refers to it.
	stop();
	if (!m_initialised) {
		count = getBookCount();
		wList = readOne(getMasterBook());
		if (count > 0) {

			for (i = 0; i < count; i++) {
				wl2 = readOne(getBookAt(i));
				// Each further book's list is merged into the running result, so wList ends up
				// holding every book's entries.
				wList = wList.merge(wl2);
			}
		}
		m_index.removeAll();
		threadStart = new Thread(this);
		// threadStart marks this thread; run keeps going only while it still matches.
		threadStart.setPriority(Thread.NORM_PRIORITY + 1);
		threadStart.start();
	}
    }

    public boolean action(Event e, Object o) {
	VMIndex ix;
	int     i;

	// The index list also sends an action event, on a double click or Enter, which works like
	// pressing the result button.
	if ((e.target == m_resultButton) || (e.target == m_index)) {
		// Without a chosen keyword the view stays on the index.
		ix = m_index.getSelectedIndexItem();
		if (ix == null) return true;
		m_resultButton.hide();
		m_indexButton.show();
		m_toolBar.validate();

		m_label.setText(ix.getFullKeyword());
		// The entry is resolved against the TOC before its topic count and topics are read below.
		ix.resolve(m_vmToc);
		m_topics.removeAll();

		for (i = 0; i < ix.getTotalCount(); i++) m_topics.addItem(ix.getTopicAt(i));
		m_topics.sort();
		
		m_aList.showTopics();
		return true;
	}
	else if (e.target == m_indexButton) {
		m_indexButton.hide();
		m_resultButton.show();
		m_toolBar.validate();

		m_aList.showIndex();
		return true;
	}
	return false;
    }

    public void run() {
	int   j,f,last;
	VMIndex entry;
	String str,strbuff;
	Thread thisThread = Thread.currentThread();

	j = 0;
	// Adds one entry per pass with a 10 ms pause so the list fills gradually; stop, called here or
	// from elsewhere, ends the loop.
	while (threadStart == thisThread) {
		if (j < wList.size()) {
			entry = wList.indexAt(j);
			str = entry.getKeyword();
			// Indent sub-entries by their comma depth
			if ((f = str.indexOf(',')) != -1) {
				strbuff = "";
				do {
					strbuff = strbuff + "  ";
					last = f;
					f = str.indexOf(',', f+1);
				} while (f != -1);
				// For "colour, red, dark" the two commas give four spaces, followed by the text
				// after the last comma, " dark".
				str = strbuff + str.substring(last+1);
			}
			m_index.addItem(entry, str);
			j++;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {}
		} else {
			// Reaching the end marks the list complete and clears threadStart, which ends the
			// loop.
			m_initialised = true;
			stop();
		}
	}
    }

    public boolean handleEvent(Event e) {

	VMTopic      t = null;
	String       str;

	if ((e.target == m_topics) && (e.id == Event.LIST_SELECT)) {
		t = m_topics.getSelectedTopic();
		// Picking the topic already shown does nothing.
		if ((t != null) && (t != getCurrentTopic())) showTopic(t);
	}
	else
	if ((e.target == m_index) && (e.id == Event.LIST_SELECT)) {
		m_text.setText(m_index.getSelectedIndexItem().getFullKeyword());
	}
	else
	if (e.target == m_text) {
		switch (e.id) {
			case Event.KEY_RELEASE:
				str = m_text.getText();
				// A comma typed at the end gets a space after it, and the large select positions
				// put the caret at the end of the text.
				if (((char) e.key == ',') && (m_text.getSelectionStart() == str.length())) {
					str = str + ' ';
					m_text.setText(str);
					m_text.select(1000, 1000);
				}
				// Every key release passes the text typed so far to the index list.
				m_index.setIndex(str);
				break;
			case Event.ACTION_EVENT:
				// Enter in the field acts as a click on the result button.
				postEvent(new Event(m_resultButton, Event.ACTION_EVENT, null));
				break;
		}
	}
	// Every event also goes to the superclass, even when it was handled here.
	return super.handleEvent(e);
    }
}
