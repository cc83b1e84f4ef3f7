/*
 * Builds and runs a table-of-contents panel: a toolbar on top and, below it, a VMATree that
 * switches between a tree control and an alphabetical topic list with a text field. setData
 * supplies the topic root and title. The first start() builds the tree from that root and from
 * each book's topic root, then starts a thread that shows the first topic. Toolbar, tree, list and
 * text events call showTopic, and setCurrent, trackTree and trackAlpha move the selection to
 * follow the current topic. handleEvent and trackTree share m_updating, so a selection made in the
 * tree does not collapse the rest of it.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.TextField;

/**
 * Table of contents panel with a toolbar above a view that switches between the topic tree and an
 * alphabetical topic list.
 */
public class VMTocPanel extends VMPanel {
    private String          m_title     = "";
    /**
     * First topic of a sibling chain, set by setData; setup adds it to the tree before the books'
     * roots, and run searches for the first topic from here.
     */
    public  VMTopic         m_topicRoot = null;
    private VMTreeCtrl      m_tree;
    private TextField       m_text;
    private VMTopicList     m_alpha;
    private VMATree         m_aTree;
    private VMToolBar       m_toolBar;
    private VMButton        m_closeButton;
    private VMButton        m_openButton;
    private VMButton        m_sortButton;
    private VMButton        m_treeButton;
    private VMButton        m_infoButton;
    /**
     * Starts true, so the first trackTree call does not collapse the tree; handleEvent sets it
     * again before showing a topic picked in the tree, and trackTree clears it instead of
     * collapsing.
     */
    private boolean         m_updating  = true;
    /**
     * Set by run once the first topic is shown; reset clears it.
     */
    public  boolean         m_initialised = false;
    public  boolean         m_first       = true;
    /**
     * The list is sorted and filled with titles only once; reset clears this so the next sort
     * fills it again.
     */
    private boolean         m_sorted      = false;

    /**
     * Walks a sibling chain and all descendants, setting parent links and indents, and gives each
     * item with children an image pair chosen by level: level 0 gets 1 and 2, level 3 gets 7 and
     * 8, and level 6 wraps back to 1 and 2 because of level%6. Leaves keep the image addToTree
     * gave them.
     */
    private void indentAndSequence(VMTreeItem item, VMTreeItem parent, int level)
    {
        while (item != null) {
            item.setParent(parent);
            item.setIndent(VMTreeBase.Indent*level - m_tree.getMargin() + 4);
            if (item.getChild(0)!= null) {
                item.setImage(level == 0 ? 1 : (1+(level%6)*2));
                item.setExpandedImage(level == 0 ? 2 : 2+(level%6)*2);
                indentAndSequence(item.getChild(0), item, level+1);
            }
            item = item.getNextItem();
        }
    }

    /**
     * Must run after setData, since it reads m_topicRoot and m_title.
     */
    public void setup()
    {
        VMTreeItem  root;

        m_tree.getRootItem().setLabel(m_title);
        showStatus("Creating Table of Contents.....");
        addToTree(m_topicRoot, m_tree.getRootItem(), 0);
        for( int i=0; i<getBookCount(); i++ ) {
            VMBook b = getBookAt(i);
            addToTree(b.getTopicRoot(), m_tree.getRootItem(), 0 );
        }
        // First top-level item, or null when addToTree included nothing.
        root = m_tree.getRootItem().getChild(0);
        // With exactly one top-level item, that item becomes the tree's root in place of the
        // titled root item; indentation then starts there with a null parent, so top-level items
        // have no parent and trackTree's ancestor walk stops at them.
        if( root != null && root.getNextItem()==null ) {
            m_tree.setRoot( root );
        } else {
            root = m_tree.getRootItem();
        }
        indentAndSequence(root, null, 0);
        root.setStatus( VMTreeItem.EXPAND );
        showStatus("Done");
    }

    /**
     * Empties both views and clears the flags; m_first is left unchanged, so start() does not
     * rebuild the tree by itself.
     */
    public void reset()
    {
        m_alpha.removeAll();
        m_tree.clear();
        m_initialised = false;
        m_sorted      = false;
    }

    /**
     * Loads images 1 to 15 into the slots of the same number, which covers every image index that
     * indentAndSequence and addToTree assign.
     */
    private void setupTree()
    {
        m_tree = new VMTreeCtrl( "", 1, 2, this );
        m_tree.setFont(new Font( "Helvetica", Font.PLAIN, 12 ));
        for( int i=1; i<16; i++ ) {
            m_tree.setImageList( getImage( i ), i );
        }

        m_tree.setBackground(Color.white);
        m_tree.setMultipleSelection(false);
    }

    /**
     * Adds a topic only when its TF_INCLUDE bit is set or its rel is -1; for example flags 0x0300
     * pass because 0x0300 & 0x0100 is 0x0100. The children of a skipped topic are skipped too.
     * Each added topic is also appended to the unsorted alpha list and linked to its tree item,
     * which is how trackTree finds it later.
     */
    private void addToTree(VMTopic node, VMTreeItem parent, int level)
    {
        VMTreeItem  current;

        while (node != null) {
            if ((node.getFlags() & TF_INCLUDE) != 0 || -1 == node.getRel()) {
                current = new VMTreeItem(node.getTitle(), 1, 2);        // Closed/Open
                current.setData(node);
                parent.addItem(current);
                m_alpha.addItem( node );
                node.setVMTreeItem(current);
                if (node.getChild() != null) {
                    current.setStatus( VMTreeItem.UNEXPAND );
                    addToTree(node.getChild(), current, level+1);
                } else {
                    current.setStatus( VMTreeItem.LEAF );
                    current.setImage( 15 );
                    current.setExpandedImage( 15 );
                }
            }
            node = node.getNext();
        }
    }

    /**
     * setupTree and setupAlpha must run first, because VMATree is built from m_tree and m_alpha.
     * The toolbar holds five buttons, exactly as many as are added here.
     */
    public VMTocPanel( VMToc help, String closeLabel, String openLabel, String alphaLabel, String treeLabel )
    {
        super.init( help );

        setupTree();
        setupAlpha();

        m_text  = new TextField();
        m_text.setFont( new Font("Helvetica", Font.PLAIN,  12) );
        m_alpha.setFont(new Font("Helvetica", Font.PLAIN,  12));
        m_aTree = new VMATree( m_tree, m_alpha, m_text );

        m_toolBar = new VMToolBar( 5 );
        m_closeButton = new VMButton( closeLabel, getImage( 17 ) );
        m_openButton  = new VMButton( openLabel, getImage( 16 ), getImage( 18 ) );
        m_sortButton  = new VMButton( alphaLabel, getImage( 20 ) );
        m_treeButton  = new VMButton( treeLabel, getImage( 19 ) );
        m_infoButton  = new VMButton( "", getImage( 26 ) );

        m_toolBar.addButton( m_openButton );
        m_toolBar.addButton( m_closeButton );
        m_toolBar.addButton( m_sortButton  );
        m_toolBar.addButton( m_treeButton  );
        m_toolBar.addButton( m_infoButton, "Right"  );

        // The tree view is shown first, so only the sort and close buttons start visible.
        m_treeButton.hide();
        m_openButton.hide();

        setLayout( new VMOverlayLayout( 2, 22) );
        add( "Top",  m_toolBar );
        add( "Rest", m_aTree   );
    }

    /**
     * Must be called before the first start(), which builds the tree from these values.
     */
    public void setData( VMTopic topicRoot, String title ) {
        m_topicRoot = topicRoot;
        m_title     = title;
    }

    public void start() {
        // The tree is built only on the first start: m_first is cleared as soon as it is built, so
        // a start() before run() has shown the first topic does not build it again.
        if( m_first ) {
            // setup runs on the calling thread before the background thread starts, so run() finds
            // every included topic already linked to its tree item.
            setup();
            m_first = false;
            // Locate and show the first topic in the background
            threadStart = new Thread(this);
            threadStart.setPriority(Thread.NORM_PRIORITY + 1);
            threadStart.start();
        }
    }

    /**
     * The bit addToTree tests to decide whether a topic appears in the tree and in the alpha list.
     */
    private final static int TF_INCLUDE   = 0x0100;
    private final static int TF_EXPAND    = 0x0400;
    private final static int TF_ALTERNATE = 0x0800;
    private final static int TF_REVISION  = 0x1000;
    private final static int TF_GLOSSARY  = 0x2000;
    private final static int TF_FRAMESET  = 0x4000;


    /**
     * Open and Close share one place on the toolbar. An expanded item shows an enabled Close, a
     * collapsed item shows an enabled Open, and a leaf shows a disabled Open. The toolbar is
     * validated only when the two buttons swap. Any other status leaves the buttons as they are.
     */
    private void updateTreeButtons(VMTreeItem n)
    {
        switch( n.getStatus() ) {
            case VMTreeItem.EXPAND:
                if( m_openButton.isVisible() ) {
                    m_openButton.hide();
                    m_closeButton.show();
                    m_toolBar.validate();
                }
                m_closeButton.setEnabled( true );
            break;

            case VMTreeItem.UNEXPAND:
                if( m_closeButton.isVisible() ) {
                    m_closeButton.hide();
                    m_openButton.show();
                    m_toolBar.validate();
                }
                m_openButton.setEnabled( true );
            break;

            case VMTreeItem.LEAF:
                if( m_closeButton.isVisible() ) {
                    m_closeButton.hide();
                    m_openButton.show();
                    m_toolBar.validate();
                }
                m_openButton.setEnabled( false );
            break;
        }
    }

    /**
     * Returns true for the four toolbar buttons and false for anything else, so other events pass
     * on.
     */
    public boolean action(Event evt, Object what)
    {
        if( evt.target == m_sortButton ) {
            // The list view has nothing to expand, so Open is shown disabled.
            m_sortButton.hide();
            m_treeButton.show();
            m_closeButton.hide();
            m_openButton.show();
            m_openButton.setEnabled( false );
            m_toolBar.validate();
            if( !m_sorted ) {
                showStatus("Sorting...");
                m_alpha.sort();
                m_sorted = true;
                showStatus("Done");
            }
            m_aTree.showAlpha();
            trackAlpha(getCurrentTopic());
            return true;
        } else if( evt.target == m_treeButton ) {
            // Back in the tree view, trackTree selects the current topic there and
            // updateTreeButtons sets Open or Close to match it.
            m_treeButton.hide();
            m_sortButton.show();
            m_closeButton.enable( true );
            m_toolBar.validate();
            m_aTree.showTree();
            trackTree(getCurrentTopic());
            return true;
        } else if( evt.target == m_closeButton || evt.target == m_openButton ) {
            // Sets the selected item's status, then refreshes the buttons, repaints and recomputes
            // the scrollbars to fit the new line count.
            VMTreeItem item = m_tree.getSelectedItem();
            // Close collapses the selected item and open expands it.
            item.setStatus( evt.target == m_closeButton ? VMTreeItem.UNEXPAND : VMTreeItem.EXPAND);
            updateTreeButtons(item);
            m_tree.update();
            m_tree.setScrollState();
            return true;
        } else if( evt.target == m_infoButton ) {
            showInfo();
            return true;
        } else
            return false;
    }

    /**
     * Follows first children from m_topicRoot while a topic has a child and a zero hash. It stops
     * at the first topic with a nonzero hash or with no child: for a root with hash 0 whose first
     * child has a nonzero hash, that child is shown. The loop also ends if threadStart no longer
     * refers to this thread.
     */
    public void run()
    {
        VMTopic node = m_topicRoot;
        Thread thisThread = Thread.currentThread();

        while(threadStart == thisThread && node != null && node.getChild() != null && node.getHash() == 0) {
            node = node.getChild();
        }

        if( node != null) {
            showTopic(node);
            trackTree( node );
        }
        m_initialised = true;
        m_first       = false;
    }

    /**
     * Whatever branch runs, the event then goes to super.handleEvent, and its result is returned.
     */
    public boolean handleEvent( Event event )
    {
      VMTopic topic = null;

      if ( event.target == m_tree) {
        switch (event.id) {
         case VMTreeBase.SELECTION_CHANGE: {
                VMTreeItem  item;
                item = m_tree.getSelectedItem();
                if(item!=null)
                    topic = (VMTopic)item.getData();
                // A topic picked in the tree is shown only if it differs from the current one;
                // m_updating keeps the next trackTree call from collapsing the tree.
                if ( topic != getCurrentTopic() ) {
                    m_updating = true;
                    showTopic( topic );
                }
          }
            break;
         case VMTreeBase.STATUS_CHANGE:
            updateTreeButtons(m_tree.getSelectedItem());
            break;
        }
      } else if ( event.target == m_alpha && event.id == Event.LIST_SELECT ) {
            VMTopic t;
            t = m_alpha.getSelectedTopic();
            // Copies the picked title into the text field so the field and the list agree.
            m_text.setText( t.getTitle() );
            if ( t != getCurrentTopic() ) {
                showTopic( t );
            }
      } else {
        if ( event.target == m_text ) {
          switch (event.id) {
            case Event.KEY_RELEASE:
              String text = m_text.getText();
              // Each key release selects the first listed topic that VMString.compareToIgnoreCase
              // places at or after the typed text.
              m_alpha.setTopic( text );
              break;
            case Event.ACTION_EVENT:
              VMTopic t;
              t = m_alpha.getSelectedTopic();
              // With no title selected Enter does nothing.
              if ( t == null ) break;
              if ( t != getCurrentTopic() ) {
                  showTopic( t );
              }
              m_text.setText( t.getTitle() );
              break;
          }
        }
      }
      return super.handleEvent(event);
    }

    /**
     * The list is tracked only while visible; the sort button's handler tracks it itself when the
     * list is shown.
     */
    public void setCurrent( VMTopic topic )
    {
        // Track in Tree and in Alpha Tree if visible
        trackTree( topic );
        if( m_alpha.isVisible() ) {
            trackAlpha( topic );
        }
    }

    /**
     * Does nothing for a topic that has no tree item. Unless m_updating is set, it first collapses
     * the whole tree and expands only this item. It then expands every ancestor so the item can be
     * reached, selects it, and scrolls and updates the buttons only when the tree is visible.
     */
    public void trackTree(VMTopic topic) {
        VMTreeItem      item;
        VMTreeItem      parent;

        if (topic == null) {
            m_tree.deselectAll();
            return;
        }

        item = topic.getVMTreeItem();
        if( item == null ) {
            return;
        }
        parent = item.getParent();

        if( !m_updating ) {
            m_tree.setAll( VMTreeItem.UNEXPAND );
            item.setStatus( VMTreeItem.EXPAND );
        } else {
            m_updating = false;
        }

        while(parent != null) {
            if( parent.getStatus() != VMTreeItem.EXPAND )
                parent.setStatus( VMTreeItem.EXPAND );
            parent = parent.getParent();
        }

        m_tree.select(item);
        if(m_tree.isVisible()) {
            m_tree.update();
            if (item.isVisible() == false)
                m_tree.makeVisible(item);
            m_tree.setScrollState();
            updateTreeButtons( item );
        }
    }

    /**
     * The index comes from the topic vector, which lines up with the rows only after sort has
     * filled them; a null topic, or one not found (index -1), clears the selection.
     */
    private void trackAlpha(VMTopic topic)
    {
        if (topic == null) {
            m_alpha.select(-1);
            return;
        }
        int index = m_alpha.getTopicIndex( topic );
        m_alpha.select(index);
    }

    private void setupAlpha()
    {
        m_alpha = new VMTopicList();
    }
}
