/*
 * Reads an index file of topic tables for the master book and each other book, merges the lists,
 * and shows them in a choice control above a sorted topic list. start reads and merges
 * synchronously, then a background thread adds the tables to the choice one at a time and finally
 * selects the first table. m_initialised stops later start calls from rereading until reset clears
 * it. Choosing a table refills the topic list, and selecting a topic shows it.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;

class VMTablePanel extends VMPanel {
  
  private int    m_currentTable;
  private VMTopicList   m_topics;
  private VMTableChoice m_tableChoice;
  private String m_tableFile;
  public  String m_listFile;
  private boolean m_initialised = false;
  
  public void setTable(int select) {
    VMTable table = m_tableChoice.getSelectedTable(select);
    setTable(table);
  }
  
  public void setTable(String title) {
    VMTable table = m_tableChoice.getTable(title);
    // A title with no matching table leaves the panel unchanged.
    if (table == null) return;
    setTable(table);
    m_tableChoice.select(table.getTitle());
  }
  
  public void setTable(VMTable table) {
    m_tableFile = table.getFile();
    m_topics.removeAll();
    for (int i = 0; i < table.getCount(); i++) {
      m_topics.addItem(table.getTopicAt(i));
    }
    // Topics are sorted after all are added, so the file's hash order is not kept on screen.
    m_topics.sort();
  }
  
  public void reset() {
    stop();
    m_tableChoice.removeAll();
    m_initialised = false;
  }
  
  private final int HEADERSIZE = 4;
  /**
   * Each index record is 95 bytes, read below as one 4-byte offset, six 2-byte ints, strings of 9,
   * 9 and 51 bytes, two 4-byte ints and one 2-byte int; record 2 starts at 4 + 2*95 = 198.
   */
  private final int RECORDSIZE = 2*6 + 4 + 9 + 9 + 51 + 4 + 4 + 2;
  private final int MAXWINDOWSIZE = 8;
  private final int MAXCAPTSIZE = 50;

  private VMTableList tableList;
  
  /**
   * Returns an empty list when the file cannot be opened.
   */
  private VMTableList readOne(VMBook book) {
    VMTableList contents = new VMTableList();
    String filename =
        book.getUrlBase()+m_listFile;
    setCursor(Frame.WAIT_CURSOR);
    showStatus("Reading "+filename+"...");
    VMTFile tfile = new VMTFile(filename);
    if (tfile.isOpen()) {
      // The 4-byte header holds two 2-byte ints: the first is skipped and the second is the record
      // count.
      tfile.readInt2();
      int number = tfile.readInt2();

      // Read the index entries
      for (int i = 0; i < number; i++) {
        // Each record is found by an absolute seek because reading the topic hashes below moves
        // the file position away from the index.
        tfile.seek(HEADERSIZE+i*RECORDSIZE, VMTFile.FILE_BEGIN);
        int topicOffset = tfile.readInt4();
        int topics = tfile.readInt2();
        tfile.readInt2();
        tfile.readInt2();
        tfile.readInt2();
        tfile.readInt2();
        tfile.readInt2();
        // Strings are read at fixed widths, MAXWINDOWSIZE+1 = 9 and MAXCAPTSIZE+1 = 51, so the
        // position stays in step with the record layout.
        String file = tfile.readStringExact(MAXWINDOWSIZE+1);
        tfile.readStringExact(MAXWINDOWSIZE+1);
        String title = tfile.readStringExact(MAXCAPTSIZE+1);
        tfile.readInt4();
        tfile.readInt4();
        tfile.readInt2();

        // A table with no topics is left out of the list.
        if (topics != 0) {
          VMTable ti = new VMTable(title, file, topics);
          contents.addElement(ti);

          // topicOffset is the offset of this table's topic hashes, one 4-byte int each.
          tfile.seek(topicOffset, VMTFile.FILE_BEGIN);
          for (int j = 0; j < topics; j++) {
            int hash = tfile.readInt4();
            VMTopic topic = hashToTopic(book,hash);
            ti.addTopic(topic);
          }
        }
      }
      showStatus("Done");
    } else {
      messageBox("Cannot read "+filename);
    }
    // The cursor is restored whether or not the file could be opened.
    setCursor(Frame.DEFAULT_CURSOR);
    return contents;
  }
  
  public void start() {
    stop();
    if (! m_initialised) {
      int nbooks = getBookCount();
      tableList = readOne(getMasterBook());
      // The master book's tables come first, and each book's list is merged in turn, so tables
      // sharing a file name across books are joined into one.
      if ( nbooks > 0 ) {
        for (int i = 0; i < nbooks; i++) {
          VMTableList ti = readOne(getBookAt(i));
          tableList = tableList.merge(ti);
        }
      }
      m_tableChoice.removeAll();
      // The loop in run keeps going only while threadStart still refers to that thread.
      threadStart = new Thread(this);
      threadStart.setPriority(Thread.NORM_PRIORITY + 1);
      threadStart.start();
    }
  }
  
  public boolean action(Event e, Object o) {
    if (e.target == m_tableChoice) {
      setTable(m_tableChoice.getSelectedIndex());
    }
    return false;
  }
  
  public void run() {
    int i = 0;
    Thread thisThread = Thread.currentThread();
    while (threadStart == thisThread) {
      if (i < tableList.size()) {
        // One table is added per pass, with a 10 ms pause between additions.
        m_tableChoice.addItem(tableList.tableAt(i));
        i++;
        try {Thread.sleep(10);} catch (InterruptedException e) {}
      } else {
        m_currentTable = 0;
        m_initialised = true;
        // The first table is shown only when at least one table was read.
        if (tableList.size() > 0) setTable(m_currentTable);
        stop();
      }      
    }
  }
  
  public boolean handleEvent(Event e) {
    if (e.target == m_topics && e.id == Event.LIST_SELECT) {
      VMTopic topic = m_topics.getSelectedTopic();
      if (topic != null) showTopic(topic);
    }
    return super.handleEvent(e);
  }

  /**
   * The choice control sits on top and the topic list fills the rest of the overlay layout.
   */
  public VMTablePanel(VMToc vmToc, String listFile) {
    super.init(vmToc);
    m_listFile = listFile;
    m_tableChoice = new VMTableChoice();
    m_topics = new VMTopicList();
    Font font = new Font("Helvetica", Font.PLAIN, 12);
    m_topics.setFont(font);
    m_topics.setBackground(Color.white);
    m_tableChoice.setFont(font);
    m_tableChoice.setBackground(Color.white);
    setLayout(new VMOverlayLayout(2, 22));
    add("Top", m_tableChoice);
    add("RestGap", m_topics);
  }
}
