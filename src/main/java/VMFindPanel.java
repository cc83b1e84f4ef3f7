/*
 * Implements the full-text find panel. start reads each book's find file into a merged word list,
 * and a background thread feeds those words into the visible list 10 ms apart, marking the panel
 * initialised when done. Typing selects the keyword nearest the last typed word, and picking a
 * keyword replaces that word. The result button, Enter or a list action parses the query with the
 * and/or words and shows the matching topics sorted; the find button returns to the word view.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;

class VMFindPanel extends VMPanel {
	private String m_andText;
	private String m_orText; 
	public String m_ftsuFile;

	private VMIndexList m_wordList;
	private VMTopicList m_topics;
	private TextField m_text;
	private Label m_label;
	private VMAList m_aList;
	private VMToolBar m_toolBar;

	private VMButton m_andButton;
	private VMButton m_orButton;
	private VMButton m_resultButton;
	private VMButton m_findButton;

	/**
	 * Set by run once every word is in the list; start skips rereading while it is true, and reset
	 * clears it.
	 */
	private boolean m_initialised = false;
	/**
	 * Merged word list built in start and read by the loader thread in run.
	 */
	private VMWordList wList;

	public void reset() {
		// Stops the loader before clearing, so the next start rereads every book's find file.
		stop();
		m_wordList.removeAll();
		m_initialised = false;
	}

	/**
	 * Reads one book's find file into a word list. Returns an empty list after a message box if the
	 * file cannot be opened; the cursor is restored either way.
	 */
	private VMWordList readOne(VMBook book) {
		VMTFile file;
		String fileName = book.getUrlBase() + m_ftsuFile;
		VMWordList lst;
		int count;
		int offset;
		int offs[] = new int[28];
		byte signature[] = new byte[256];
		int firstOffs = 0;
		String keyword;

		this.setCursor(Frame.WAIT_CURSOR);
		this.showStatus("Reading " + fileName + "...");
		file = new VMTFile(fileName);
		if(file.isOpen()) {
			lst = new VMWordList(500, 50);
			book.setFindFile(file);
			// Skips the header: two 2-byte values, a 4-character string and 256 bytes, then
			// reaches the offset table.
			file.readInt2();
			file.readInt2();
			file.readStringExact(4);
			file.readBytes(signature, 256);
			// Picks the first nonzero slot from the 28-entry offset table. If every entry is zero,
			// firstOffs stays 0 and words are read from offset 0.
			for(int i = 0; i < 28; i++) {
				offs[i] = file.readInt4();
				if(offs[firstOffs] == 0 && offs[i] != 0) {
					firstOffs = i;
				}
			}
			file.seek(offs[firstOffs], VMTFile.FILE_BEGIN);
			// Reads entries until an empty keyword. Each keyword is followed by a 2-byte topic
			// count and a 4-byte offset, which VMIndex.resolve later uses to read topic hashes
			// from this file.
			while(!(keyword = file.readString(128)).equals("")) {
				count = file.readInt2();
				offset = file.readInt4();
				lst.addElement(new VMIndex(keyword,
					count, offset, null, file, book));
			}
			this.showStatus("Done");
		} else {
			messageBox("Cannot read " + fileName);
			// A failed open yields an empty list, so merging in start still works.
			lst = new VMWordList(0);
		}
		this.setCursor(Frame.DEFAULT_CURSOR);
		return(lst);
	}

	public VMFindPanel(VMToc vt,
		String andText,
		String orText,
		String resultText,
		String findText,
		String ftsuFile)
	{
		super.init(vt);

		// keep copies of control values
		this.m_andText = andText;
		this.m_orText = orText; 
		this.m_ftsuFile = ftsuFile;

		m_wordList = new VMIndexList();
		m_topics = new VMTopicList();
		m_text = new TextField();
		m_label = new Label("");
		m_andButton = new VMButton(andText, getImage(24));
		m_orButton = new VMButton(orText, getImage(23));
		m_resultButton = new VMButton(resultText,
			getImage(25));
		m_findButton = new VMButton(findText,
			getImage(22));

		Font font = new Font("Helvetica", Font.PLAIN, 12);
		m_text.setFont(font);
		m_topics.setFont(font);
		m_topics.setBackground(Color.white);
		m_label.setFont(font);
		m_wordList.setFont(font);
		m_wordList.setBackground(Color.white);

		m_aList = new VMAList(m_wordList, m_topics, m_text,
			m_label);

		m_toolBar = new VMToolBar(4);
		m_toolBar.addButton(m_andButton);
		m_toolBar.addButton(m_orButton);
		m_toolBar.addButton(m_resultButton);
		m_toolBar.addButton(m_findButton);

		// Hidden until results are shown; action swaps it with the other three buttons.
		m_findButton.setVisible(false);

		// hard coded layout
		this.setLayout(new VMOverlayLayout(2, 22));
		this.add("Top", m_toolBar);
		this.add("Rest", m_aList);
	}

	/**
	 * Shows the query in the label and clears old topics. A parse error goes to the status line
	 * and returns false. Otherwise the tree is resolved against the word list and every topic
	 * index is tested: if topics 2 and 5 match, both are added, count is 2 and the list is sorted.
	 * Returns true only when something matched.
	 */
	private boolean setResults(String txt) {
		int count = 0;
		VMParseTree pt;
		String msg;

		m_label.setText(txt);
		m_topics.removeAll();

		VMParser p = new VMParser(txt, m_andText, m_orText);

		if((msg = p.getError()) != null) {
			this.showStatus(msg);
			return(false);
		}
		pt = p.getTree();
		pt.resolveTree(m_vmToc, m_wordList);
		for(int i = 0; i < this.getTopicCount(); i++) {
			if(pt.contains(i)) {
				count++;
				m_topics.addItem(this.getTopicAt(i));
			}
		}
		if(count == 0) {
			this.showStatus("no topics found");
			return(false);
		} else {
			this.showStatus("");
			m_topics.sort();
		}
		return(true);
	}

	public void start() {
		// Stops any running loader before wList is replaced.
		this.stop();
		if(!m_initialised) {
			int nBooks = this.getBookCount(),
				i;
	
			// The master book is read first; each other book's words are merged into the result in
			// turn.
			wList = readOne(this.getMasterBook());
			if(nBooks > 0) {
				for(i = 0; i < nBooks; i++) {
					VMWordList newList =
						readOne(this.getBookAt(i));
					wList = wList.merge(newList);
				}
			}
			// Clears the shown list because run refills it from entry 0.
			m_wordList.removeAll();
			threadStart = new Thread(this);
			threadStart.setPriority(Thread.NORM_PRIORITY + 1);
			threadStart.start();
		}
	}

	public boolean action(Event evt, Object what) {
		// Activating a word in the list triggers the same search as the result button.
		if(evt.target == m_resultButton ||
			evt.target == m_wordList)
		{
			// The view changes only on success, so after an error or no match the query stays in
			// the editable word view.
			if(setResults(m_text.getText())) {
				m_andButton.setVisible(false);
				m_orButton.setVisible(false);
				m_resultButton.setVisible(false);
				m_findButton.setVisible(true);
				// Re-validates so the bar lays out again after buttons change visibility.
				m_toolBar.validate();
				m_aList.showTopics();
			}
			return(true);
		} else if(evt.target == m_findButton) {
			m_findButton.hide();
			m_andButton.setVisible(true);
			m_orButton.setVisible(true);
			m_resultButton.setVisible(true);
			m_toolBar.validate();
			m_aList.showIndex();
			return(true);
		} else if(evt.target == m_andButton) {
			// Appends the operator word with spaces around it, ready for the next keyword.
			m_text.setText(m_text.getText() +
				" " + m_andText + " ");
			return(true);
		} else if(evt.target == m_orButton) {
			m_text.setText(m_text.getText() +
				" " + m_orText + " ");
			return(true);
		}
		return(false);
	}

	/**
	 * Adds one word per pass and sleeps 10 ms, so 500 words take at least five seconds. When all
	 * are added it marks the panel initialised and calls stop, which ends the loop.
	 */
	public void run() {
		int i = 0;
		Thread thisThread = Thread.currentThread();

		// only a stop() halts the loop
		while(threadStart == thisThread) {
			if (i < wList.size()) {
				m_wordList.addItem(
					(VMIndex)
					wList.elementAt(i++));
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}	// ignore
			} else {
				m_initialised = true;
				stop();
			}
		}
	}
	public void setCurrent(VMTopic topic) {
		// Null clears the selection; otherwise the topic's position in the result list is
		// selected.
		if(topic == null) {
			m_topics.select(-1);
		} else {
			int i = m_topics.getTopicIndex(topic);
			m_topics.select(i);
		}
	}
	public boolean handleEvent(Event evt) {
		VMTopic topic = null;
		String found;
		String text;
		
		if(evt.target == m_topics && evt.id == Event.LIST_SELECT) {
			topic = m_topics.getSelectedTopic();
			// Reopens nothing when the selected topic is already current.
			if(topic != null && topic != getCurrentTopic()) {
				this.showTopic(topic);
			}
		} else if(evt.target == m_wordList && evt.id == Event.LIST_SELECT) {
			// The chosen keyword replaces the text after the last space: "cat and do" with "dog"
			// picked becomes "cat and dog". With no space the whole text is replaced.
			found = m_wordList.getSelectedIndexItem().getKeyword();
			text = m_text.getText();
			int i = text.indexOf(' ');
			if(i == -1) {
				m_text.setText(found);
			} else {
				i = text.lastIndexOf(' ');
				m_text.setText(text.substring(0, i + 1) + found);
			}
		} else if(evt.target == m_text) {
			switch(evt.id) {
			case Event.KEY_RELEASE:
				text = m_text.getText();
				// Only the word after the last space drives the list selection: "cat and do" looks
				// up "do".
				int i = text.lastIndexOf(' ');
				if(i != -1) {
					text = text.substring(i + 1);
				}
				m_wordList.setIndex(text);
				break;
			case Event.ACTION_EVENT:
				// act as though user wanted results
				postEvent(new Event(m_resultButton,
					Event.ACTION_EVENT, null));
				break;
			}
		}
		// Every event is also passed to the base panel.
		return(super.handleEvent(evt));
	}
}
