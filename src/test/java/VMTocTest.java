/*
 * Runs the applet inside a VMTocViewer subclass that records every showDocument target and URL and
 * every status text, on the sample book under example/ or on books that BookWriter writes into a
 * temporary folder. open builds a Host, keeps it for close and waits until the tabs and the tree
 * have been drawn. Tests reach components by their type and their position in the component tree,
 * post AWT 1.0 Events on the event thread, and then assert on the lists, the tree, the texts and
 * what the Host recorded. Steps that the applet finishes on other threads are awaited by polling
 * with waitFor.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each job of the applet, driven through the viewer that hosts it as the browser did: AWT 1.0
 * events posted to the components found under the applet, and checks on what the viewer was asked
 * to show.
 */
public class VMTocTest {
	/**
	 * BASE cuts BOOK after its last '/', for example ".../example/index.htm" becomes
	 * ".../example/". Expected page URLs are BASE plus the topic's file name and ".htm".
	 */
	static final String BOOK = new File("example/index.htm").getAbsoluteFile().toURI().toString();
	static final String BASE = BOOK.substring(0, BOOK.lastIndexOf('/') + 1);

	/**
	 * Gives each test an empty root folder for the books it writes.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	/**
	 * Holds every Host a test opens, including the extra books, so that close can shut them all
	 * down.
	 */
	private final Vector<Host> hosts = new Vector<>();

	/** The viewer, keeping what the applet asked it to show. */
	static class Host extends VMTocViewer {
		final Vector<String> documents = new Vector<>();
		final Vector<String> statuses = new Vector<>();

		Host(String... args) throws Exception {
			super(args);
		}
		/**
		 * Records the request, then lets the viewer tell the applet the page's URL, as the loaded
		 * page did.
		 */
		public void showDocument(URL url, String target) {
			documents.add(target + " " + url);
			super.showDocument(url, target);
		}
		public void showStatus(String text) {
			statuses.add(text);
			super.showStatus(text);
		}
	}

	/**
	 * The two waits cover the applet's start-up: the tabs must show with four pages, and the tree
	 * must have a selected item with a line number of at least zero. Tests may only look for
	 * components after both are true.
	 */
	Host open(String... args) throws Exception {
		Host h = new Host(args);
		hosts.add(h);
		h.open();
		VMTabs tabs = find(h, VMTabs.class, 0);
		waitFor("the tabs", () -> tabs.isShowing() && tabs.NumOfPages == 4);
		VMTreeCtrl tree = find(h, VMTreeCtrl.class, 0);
		waitFor("the tree drawn", () -> tree.getSelectedItem() != null && tree.getSelectedItem().getLine() >= 0);
		return h;
	}

	@After
	public void close() {
		// Stops each applet before disposing its frame, the same order the viewer's window-destroy
		// handler uses, but without calling System.exit.
		for (Host h : hosts) {
			h.m_applet.stop();
			h.dispose();
		}
	}

	/**
	 * Polls every 20 ms, up to 500 times (about ten seconds), and then fails with a message that
	 * names the condition.
	 */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			if (condition.getAsBoolean()) return;
			Thread.sleep(20);
		}
		fail("waited in vain for " + what);
	}

	/**
	 * The search is depth-first, with a parent ahead of its descendants in getComponents order,
	 * and n counts the matches in that order. For example, find(toc, VMButton.class, 2) is the
	 * third button met. The result is null when there are fewer than n + 1 matches.
	 */
	@SuppressWarnings("unchecked")
	static <T> T find(Container c, Class<T> type, int n) {
		Vector<Component> all = new Vector<>();
		collect(c, type, all);
		return n < all.size() ? (T) all.get(n) : null;
	}

	private static void collect(Container c, Class<?> type, Vector<Component> all) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) all.add(child);
			if (child instanceof Container) collect((Container) child, type, all);
		}
	}

	/**
	 * invokeAndWait handles the event on the AWT event thread and returns only after it has been
	 * handled, so the next assertion sees its effect.
	 */
	static void post(Component c, Event e) throws Exception {
		EventQueue.invokeAndWait(() -> c.postEvent(e));
	}

	static void post(Component c, int id) throws Exception {
		post(c, new Event(c, id, null));
	}

	/**
	 * setText raises no AWT 1.0 event, so a KEY_RELEASE is posted to make the panel react as it
	 * does to a keystroke.
	 */
	static void type(TextField field, String text) throws Exception {
		field.setText(text);
		post(field, Event.KEY_RELEASE);
	}

	/**
	 * Selects the row and posts LIST_SELECT with the row's index as its argument, as a click on
	 * the list would.
	 */
	static void choose(java.awt.List list, String item) throws Exception {
		int i = Arrays.asList(list.getItems()).indexOf(item);
		list.select(i);
		post(list, new Event(list, Event.LIST_SELECT, i));
	}

	/** Clicks the n-th tab that shows in the strip. */
	static void clickTab(VMTabs tabs, int n) throws Exception {
		post(tabs, tabClick(tabs, n));
	}

	/**
	 * Aims at the middle of the n-th label at y = 10. With a labelWidth of 60 and n = 2, x = 1 +
	 * 120 + 30 = 151.
	 */
	static Event tabClick(VMTabs tabs, int n) {
		return new Event(tabs, 0, Event.MOUSE_DOWN, 1 + n * tabs.labelWidth + tabs.labelWidth / 2, 10, 0, 0);
	}

	/** Clicks the n-th tab where the click opens a message box; closes it and returns its text. */
	static String clickTabToBox(VMTabs tabs, int n) throws Exception {
		// invokeLater keeps the test thread from waiting until the click's handling ends, so it
		// can find and close the box.
		EventQueue.invokeLater(() -> tabs.postEvent(tabClick(tabs, n)));
		return closeMessageBox();
	}

	/** Opens a book with a sub-book whose master lacks the data file missing, clicks the tab and closes the box. */
	Host missing(String missing, int tab) throws Exception {
		// The master has flags 7 and the sub-book "sub". tab is the tab whose panel reads the
		// deleted file: 1 for Find, 2 for Index, 3 for Tables. The sub-book's table title "Bêtas"
		// checks that a non-ASCII title is read back intact.
		File dir = new File(temp.getRoot(), "split");
		BookWriter.write(dir, "split", 7, "", new String[] {"sub"}, new BookWriter.Topic[] {BookWriter.topic("Alpha", "alpha", 1)},
			new String[] {"alpha|1"}, new String[] {"alpha|1"}, new String[] {"alphas|Alphas|1"});
		BookWriter.write(new File(dir, "sub"), "sub", 0, "", new String[0], new BookWriter.Topic[] {BookWriter.topic("Beta", "beta", 2)},
			new String[] {"beta|2"}, new String[] {"beta|2"}, new String[] {"betas|B\u00eatas|2"});
		new File(dir, missing).delete();
		Host h = open(new File(dir, "index.htm").getPath());
		assertEquals("Cannot read " + new File(dir, missing).toURI(), clickTabToBox(find(h, VMTabs.class, 0), tab));
		return h;
	}

	static void clickItem(VMTreeCtrl tree, VMTreeItem item, int clicks) throws Exception {
		// Aims just right of the item's indent and margin, with y taken from the item's bounds. A
		// clicks value of 2 is a double-click, which opens or closes a folder.
		Event e = new Event(tree, 0, Event.MOUSE_DOWN, tree.xoffset + item.getIndent() + tree.getMargin() + 2,
			item.bounds().y - item.bounds().height / 2, 0, 0);
		e.clickCount = clicks;
		post(tree, e);
	}

	static VMTreeItem item(VMTreeItem parent, String label) {
		for (int i = 0; i < parent.getCount(); i++) {
			// Pre-order search: a child is checked, then its subtree, before the next sibling. The
			// result is null if no descendant has the label.
			VMTreeItem found = parent.getChild(i).getLabel().equals(label) ? parent.getChild(i) : item(parent.getChild(i), label);
			if (found != null) return found;
		}
		return null;
	}

	static List<String> labels(VMTreeItem parent) {
		Vector<String> all = new Vector<>();
		// Only the direct children, in tree order.
		for (int i = 0; i < parent.getCount(); i++) all.add(parent.getChild(i).getLabel());
		return all;
	}

	static List<String> items(java.awt.List list) {
		return Arrays.asList(list.getItems());
	}

	static String selected(VMTreeCtrl tree) {
		return tree.getSelectedItem() == null ? null : tree.getSelectedItem().getLabel();
	}

	static VMMessageBox messageBox() {
		for (Window w : Window.getWindows()) {
			if (w instanceof VMMessageBox && w.isShowing()) return (VMMessageBox) w;
		}
		return null;
	}

	/**
	 * Presses the box's " OK " button by its exact label, spaces included, and waits until the box
	 * is hidden. The message is the text of the box's first Label.
	 */
	static String closeMessageBox() throws Exception {
		waitFor("a message box", () -> messageBox() != null);
		VMMessageBox box = messageBox();
		post(box, new Event(box, Event.ACTION_EVENT, " OK "));
		waitFor("the box to close", () -> !box.isShowing());
		return find(box, Label.class, 0).getText();
	}

	File book(String folder, int flags, String redirect, BookWriter.Topic... topics) throws Exception {
		File dir = new File(temp.getRoot(), folder);
		// A single book with one topic per caller and one find word, one keyword and one table,
		// all pointing at hash 1.
		BookWriter.write(dir, folder, flags, redirect, new String[0], topics,
			new String[] {"alpha|1"}, new String[] {"alpha|1"}, new String[] {"alphas|Alphas|1"});
		return dir;
	}

	@Test
	public void startShowsTheBooksTreeAndTheFirstPage() throws Exception {
		Host h = open(BOOK);
		VMTreeCtrl tree = find(h, VMTreeCtrl.class, 0);
		VMTreeItem root = tree.getRootItem();
		assertEquals("Sample Book", root.getLabel());
		// The sub-book's topic "Advanced Topics" follows the master's top-level topics.
		assertEquals(Arrays.asList("Welcome", "Getting Started", "Reference", "Advanced Topics"), labels(root));
		assertEquals(Arrays.asList("Installing", "Configuring"), labels(item(root, "Getting Started")));
		assertEquals(Arrays.asList("Options"), labels(item(root, "Configuring")));
		assertEquals(Arrays.asList("Scripting"), labels(item(root, "Advanced Topics")));
		assertNull(item(root, "Hidden Notes"));
		// On start the first topic's page is shown in the target SCR, which is the default frame.
		assertEquals("SCR " + BASE + "intro.htm", h.documents.get(0));
		waitFor("Welcome selected", () -> "Welcome".equals(selected(tree)));

		// A contents file that names a folder one up: the book is read from there.
		book("up", 0, "", BookWriter.topic("Up Topic", "uptopic", 1), BookWriter.topic("Fran\u00e7ais", "other", 2));
		// "Français" checks that an ISO-8859-1 title is read into the tree.
		book("up/down", 0, "x");
		Host up = open(new File(temp.getRoot(), "up/down/index.htm").getPath());
		assertEquals(Arrays.asList("Up Topic", "Fran\u00e7ais"), labels(find(up, VMTreeCtrl.class, 0).getRootItem()));
		assertEquals("SCR " + new File(temp.getRoot(), "up/uptopic.htm").toURI(), up.documents.get(0));
	}

	@Test
	public void treeOpensTopicsFoldsBranchesAndScrolls() throws Exception {
		Host h = open(BOOK);
		VMTocPanel toc = find(h, VMTocPanel.class, 0);
		VMTreeCtrl tree = find(toc, VMTreeCtrl.class, 0);
		VMTreeItem folder = item(tree.getRootItem(), "Getting Started");
		// A single click on a folder selects it but shows no page, so documents still holds only
		// the start page.
		clickItem(tree, folder, 1);
		assertSame(folder, tree.getSelectedItem());
		assertEquals(1, h.documents.size());
		// Buttons 0 and 1 of the contents panel open and close the selected branch, and the
		// double-click below opens it again.
		post(find(toc, VMButton.class, 0), Event.ACTION_EVENT);
		assertEquals(VMTreeItem.EXPAND, folder.getStatus());
		post(find(toc, VMButton.class, 1), Event.ACTION_EVENT);
		assertEquals(VMTreeItem.UNEXPAND, folder.getStatus());
		clickItem(tree, folder, 2);
		assertEquals(VMTreeItem.EXPAND, folder.getStatus());

		clickItem(tree, item(folder, "Installing"), 1);
		waitFor("the page", () -> h.documents.contains("SCR " + BASE + "install.htm"));

		// Forty top-level topics are enough to need the vertical scroll bar in a 500-pixel frame.
		BookWriter.Topic[] many = new BookWriter.Topic[40];
		for (int i = 0; i < many.length; i++) many[i] = BookWriter.topic("Topic " + i, "topic" + i, i + 1);
		book("long", 0, "", many);
		VMTreeCtrl longTree = find(open(new File(temp.getRoot(), "long/index.htm").getPath()), VMTreeCtrl.class, 0);
		waitFor("the scrollbar", () -> longTree.VS.isVisible());
		// Hiding the horizontal bar lays the vertical one out again, down to the bottom.
		waitFor("the scrollbar to the bottom", () -> !longTree.HS.isVisible() && longTree.VS.getHeight() == longTree.getHeight() - 4);
	}

	@Test
	public void sortedListSelectsTypedTitleAndOpensIt() throws Exception {
		Host h = open(BOOK);
		VMTocPanel toc = find(h, VMTocPanel.class, 0);
		VMTopicList alpha = find(toc, VMTopicList.class, 0);
		TextField text = find(toc, TextField.class, 0);
		// Button 2 swaps the tree for the sorted list of every title in both books, and button 3
		// swaps it back.
		post(find(toc, VMButton.class, 2), Event.ACTION_EVENT);
		assertTrue(alpha.isVisible());
		assertEquals(Arrays.asList("Advanced Topics", "Configuring", "Getting Started", "Installing", "Options",
			"Reference", "Scripting", "Welcome"), items(alpha));
		// Enter with no matching title shows no page.
		type(text, "zzz");
		post(text, Event.ACTION_EVENT);
		assertEquals(1, h.documents.size());
		// "o" selects the first sorted title that starts with it.
		type(text, "o");
		assertEquals("Options", alpha.getSelectedItem());
		post(text, Event.ACTION_EVENT);
		waitFor("the page", () -> h.documents.contains("SCR " + BASE + "options.htm"));

		VMTreeCtrl tree = find(toc, VMTreeCtrl.class, 0);
		post(find(toc, VMButton.class, 3), Event.ACTION_EVENT);
		assertTrue(tree.isVisible());
		waitFor("Options in the tree", () -> "Options".equals(selected(tree)));
	}

	@Test
	public void infoButtonShowsTheVersion() throws Exception {
		Host h = open(BOOK);
		// The fifth button of the contents panel.
		VMButton info = find(find(h, VMTocPanel.class, 0), VMButton.class, 4);
		EventQueue.invokeLater(() -> info.postEvent(new Event(info, Event.ACTION_EVENT, null)));
		assertEquals("VM Java Table of Contents 3.5 (010419)", closeMessageBox());
	}

	@Test
	public void tabsShowTheirPanelsAndOnlyFlaggedTabsTakePlace() throws Exception {
		Host h = open(BOOK);
		VMTabs tabs = find(h, VMTabs.class, 0);
		clickTab(tabs, 2);
		assertTrue(tabs.getCurrentPanel() instanceof VMIndexPanel);
		assertTrue(tabs.getCurrentPanel().isShowing());
		clickTab(tabs, 0);
		assertTrue(tabs.getCurrentPanel() instanceof VMTocPanel);
		// Laid out again, as after a resize, the page stays below the strip.
		int[] y = new int[1];
		EventQueue.invokeAndWait(() -> {
			// Lays the frame out again, as after a resize. The page panel must then start at y =
			// 23, below the tab strip.
			tabs.invalidate();
			h.validate();
			y[0] = tabs.frame.getY();
		});
		assertEquals(23, y[0]);

		// Flags 2 give only the Index tab next to contents, so the second tab in the strip is the
		// index.
		book("indexonly", 2, "", BookWriter.topic("Alpha", "alpha", 1));
		Host only = open(new File(temp.getRoot(), "indexonly/index.htm").getPath());
		VMTabs two = find(only, VMTabs.class, 0);
		clickTab(two, 1);
		assertTrue(two.getCurrentPanel() instanceof VMIndexPanel);
	}

	@Test
	public void findListsTheTopicsOfAQuery() throws Exception {
		Host h = open(BOOK);
		clickTab(find(h, VMTabs.class, 0), 1);
		VMFindPanel find = find(h, VMFindPanel.class, 0);
		VMIndexList words = find(find, VMIndexList.class, 0);
		VMTopicList topics = find(find, VMTopicList.class, 0);
		TextField text = find(find, TextField.class, 0);
		// The words of both books merged and sorted. "setup", which both books contain, appears
		// once.
		waitFor("the words", () -> words.getItemCount() == 5);
		assertEquals(Arrays.asList("config", "install", "scripting", "setup", "welcome"), items(words));

		type(text, "sc");
		assertEquals("scripting", words.getSelectedItem());
		choose(words, "scripting");
		// Button 1 inserts " Or " into the query, and the selected word then completes it.
		post(find(find, VMButton.class, 1), Event.ACTION_EVENT);
		type(text, text.getText() + "se");
		choose(words, words.getSelectedItem());
		assertEquals("scripting Or setup", text.getText());
		post(find(find, VMButton.class, 2), Event.ACTION_EVENT);
		assertTrue(topics.isVisible());
		// "scripting" gives 202 and "setup" gives 102, 103 and 201, so the topics are Scripting,
		// Installing, Configuring and Advanced Topics, shown sorted.
		assertEquals(Arrays.asList("Advanced Topics", "Configuring", "Installing", "Scripting"), items(topics));

		post(find(find, VMButton.class, 3), Event.ACTION_EVENT);
		assertTrue(words.isVisible());
		// (setup or scripting) gives {102, 103, 201, 202}, and "config" gives {103, 104}. Only
		// 103, Configuring, lies in both.
		text.setText("(setup or scripting) and config");
		post(text, Event.ACTION_EVENT);
		assertEquals(Arrays.asList("Configuring"), items(topics));
		choose(topics, "Configuring");
		waitFor("the page", () -> h.documents.contains("SCR " + BASE + "config.htm"));

		post(find(find, VMButton.class, 3), Event.ACTION_EVENT);
		// A query that does not parse leaves the word list showing and puts the reason on the
		// status line.
		text.setText("a and (b");
		post(text, Event.ACTION_EVENT);
		assertTrue(words.isVisible());
		assertEquals("expected )", h.statuses.lastElement());
		text.setText("setup or");
		post(text, Event.ACTION_EVENT);
		assertEquals("expected word", h.statuses.lastElement());
		text.setText("nothing");
		post(text, Event.ACTION_EVENT);
		assertEquals("no topics found", h.statuses.lastElement());

		// With the master's find file gone, the box names it and the list still holds the
		// sub-book's words.
		VMIndexList other = find(missing("hdkftsu.gif", 1), VMIndexList.class, 0);
		waitFor("the sub-book's words", () -> items(other).equals(Arrays.asList("beta")));

		// An offset table with a later slot set too: the words are read from the first. Slot 1 lies at
		// 2 + 2 + 4 + 256 + 4 = 268; the second word record at 376 + "alpha" NUL + 2 + 4 = 388.
		File slots = new File(temp.getRoot(), "slots");
		// Flag 1 gives only the Find tab, which becomes tab 1.
		BookWriter.write(slots, "slots", 1, "", new String[0], new BookWriter.Topic[] {BookWriter.topic("Alpha", "alpha", 1)},
			new String[] {"alpha|1", "beta|1"}, new String[0], new String[0]);
		try (RandomAccessFile f = new RandomAccessFile(new File(slots, "hdkftsu.gif"), "rw")) {
			f.seek(268);
			f.write(new byte[] {(byte) 388, 388 >> 8, 0, 0});
		}
		Host s = open(new File(slots, "index.htm").getPath());
		clickTab(find(s, VMTabs.class, 0), 1);
		VMIndexList both = find(s, VMIndexList.class, 0);
		waitFor("both words", () -> items(both).equals(Arrays.asList("alpha", "beta")));
	}

	@Test
	public void indexListsTheTopicsOfAKeywordFromEveryBook() throws Exception {
		Host h = open(BOOK);
		clickTab(find(h, VMTabs.class, 0), 2);
		VMIndexPanel index = find(h, VMIndexPanel.class, 0);
		VMIndexList keywords = find(index, VMIndexList.class, 0);
		VMTopicList topics = find(index, VMTopicList.class, 0);
		TextField text = find(index, TextField.class, 0);
		// Shown again before the list is filled, the list is filled once.
		waitFor("a keyword", () -> keywords.getItemCount() > 0);
		clickTab(find(h, VMTabs.class, 0), 0);
		clickTab(find(h, VMTabs.class, 0), 2);
		waitFor("the keywords", () -> keywords.getItemCount() == 6 && index.threadStart == null);
		type(text, "zzz");
		post(text, Event.ACTION_EVENT);
		assertTrue(keywords.isVisible());
		// "configuration,options" is listed as "  options" under its first part, and choosing it
		// puts the full keyword into the field.
		assertEquals(Arrays.asList("configuration", "  options", "installation", "scripting", "setup", "welcome"),
			items(keywords));
		type(text, "inst");
		assertEquals("installation", keywords.getSelectedItem());
		choose(keywords, "  options");
		assertEquals("configuration,options", text.getText());

		choose(keywords, "setup");
		post(find(index, VMButton.class, 0), Event.ACTION_EVENT);
		assertTrue(topics.isVisible());
		// "setup" points at 102 in the master and 201 in the sub-book, so the list holds
		// Installing and Advanced Topics.
		assertEquals(Arrays.asList("Advanced Topics", "Installing"), items(topics));
		choose(topics, "Advanced Topics");
		waitFor("the page", () -> h.documents.contains("SCR " + BASE + "sub/advanced.htm"));

		post(find(index, VMButton.class, 1), Event.ACTION_EVENT);
		assertTrue(keywords.isVisible());
		choose(keywords, "welcome");
		// Enter on the field with a keyword selected lists that keyword's topics, as the button
		// does.
		post(text, Event.ACTION_EVENT);
		assertEquals(Arrays.asList("Welcome"), items(topics));

		VMIndexList other = find(missing("hdkindex.gif", 2), VMIndexList.class, 0);
		waitFor("the sub-book's keywords", () -> items(other).equals(Arrays.asList("beta")));
	}

	@Test
	public void tablesJoinTheBooksAndListTheChosenTable() throws Exception {
		Host h = open(BOOK);
		VMTabs tabs = find(h, VMTabs.class, 0);
		// Leaving the tab and coming back while the tables load must still end the filler thread.
		clickTab(tabs, 3);
		clickTab(tabs, 0);
		clickTab(tabs, 3);
		VMTableChoice choice = find(h, VMTableChoice.class, 0);
		VMTablePanel panel = find(h, VMTablePanel.class, 0);
		VMTopicList topics = find(panel, VMTopicList.class, 0);
		// "Figures" is joined from both books: 102 and 103 from the master and 202 from the
		// sub-book.
		waitFor("the first table", () -> items(topics).equals(Arrays.asList("Configuring", "Installing", "Scripting")));
		waitFor("the filler", () -> panel.threadStart == null);
		assertEquals(2, choice.getItemCount());
		choice.select("Lists");
		post(choice, Event.ACTION_EVENT);
		// There is no condition to wait on after choosing a table, so the test pauses before it
		// checks the list.
		Thread.sleep(300);
		assertEquals(Arrays.asList("Options", "Reference"), items(topics));
		choose(topics, "Reference");
		waitFor("the page", () -> h.documents.contains("SCR " + BASE + "reference.htm"));

		VMTableChoice other = find(missing("hdklists.gif", 3), VMTableChoice.class, 0);
		waitFor("the sub-book's table", () -> other.getItemCount() == 1 && other.getItem(0).equals("B\u00eatas"));
		// A book with no tables at all: the filler still ends.
		File none = book("none", 4, "", BookWriter.topic("Alpha", "alpha", 1));
		new File(none, "hdklists.gif").delete();
		Host empty = open(new File(none, "index.htm").getPath());
		VMTabs emptyTabs = find(empty, VMTabs.class, 0);
		clickTabToBox(emptyTabs, 1);
		waitFor("the filler to end", () -> emptyTabs.getPanelAt(3).threadStart == null);
	}

	@Test
	public void setTableShowsTheNamedTable() throws Exception {
		Host h = open(BOOK);
		// setTable takes a table's file name, not its title: "lists" selects the title "Lists".
		h.m_applet.setTable("nosuch");
		// An unknown name must not keep the later call from working.
		Thread.sleep(1200);
		h.m_applet.setTable("lists");
		VMTabs tabs = find(h, VMTabs.class, 0);
		VMTableChoice choice = find(tabs.getPanelAt(3), VMTableChoice.class, 0);
		VMTopicList topics = find(tabs.getPanelAt(3), VMTopicList.class, 0);
		waitFor("the table", () -> "Lists".equals(choice.getSelectedItem()));
		assertEquals(Arrays.asList("Options", "Reference"), items(topics));
		assertSame(tabs.getPanelAt(3), tabs.getCurrentPanel());
	}

	@Test
	public void followingAPageSelectsItsTopicOrLoadsItsBook() throws Exception {
		Host h = open(BOOK);
		VMTreeCtrl tree = find(h, VMTreeCtrl.class, 0);
		VMTreeItem scripting = item(tree.getRootItem(), "Scripting");
		// BASE is not a topic's page, so the tree selects nothing.
		h.m_applet.setCurrent(BASE);
		waitFor("no topic selected", () -> selected(tree) == null);
		int statuses = h.statuses.size();
		// A sub-book page selects its topic with no status message.
		h.m_applet.setCurrent(BASE + "sub/scripting.htm");
		waitFor("Scripting selected", () -> tree.getSelectedItem() == scripting);
		assertEquals(statuses, h.statuses.size());

		VMTabs tabs = find(h, VMTabs.class, 0);
		VMTableChoice tables = find(tabs.getPanelAt(3), VMTableChoice.class, 0);
		clickTab(tabs, 3);
		waitFor("the tables", () -> tables.getItemCount() == 2);

		File other = book("other", 4, "", BookWriter.topic("Alpha", "alpha", 1), BookWriter.topic("Beta", "beta", 2));
		// A page from another book loads that book into the tree and selects the page's topic
		// without showing any page.
		h.m_applet.setCurrent(new File(other, "beta.htm").toURI().toString());
		waitFor("Beta selected", () -> "Beta".equals(selected(tree)));
		assertEquals("other", tree.getRootItem().getLabel());
		assertEquals(Arrays.asList("Alpha", "Beta"), labels(tree.getRootItem()));
		assertEquals(1, h.documents.size());
		// In the new book, flag 4 makes the tables tab 1, and its choice lists that book's only
		// table.
		clickTab(tabs, 1);
		waitFor("the other book's table", () -> tables.getItemCount() == 1 && tables.getItem(0).equals("Alphas"));
	}

	@Test
	public void setStartOpensPagesButNotTheIndexPage() throws Exception {
		Host h = open(BOOK);
		// setStart shows a page, but a page named index.htm is left out.
		h.m_applet.setStart(BASE + "reference.htm");
		h.m_applet.setStart(BASE + "index.htm");
		assertEquals(Arrays.asList("SCR " + BASE + "intro.htm", "SCR " + BASE + "reference.htm"), h.documents);
	}

	@Test
	public void stopAndStartBuildTheAppletAgain() throws Exception {
		Host h = open(BOOK);
		h.m_applet.stop();
		// stop removes every component, and start builds them again and shows the first page a
		// second time.
		assertEquals(0, h.m_applet.getComponentCount());
		h.m_applet.start();
		VMTabs tabs = find(h, VMTabs.class, 0);
		waitFor("the tabs", () -> tabs.isShowing());
		assertEquals(4, labels(find(h, VMTreeCtrl.class, 0).getRootItem()).size());
		assertEquals(2, h.documents.size());
	}

	@Test
	public void parametersNameTabsButtonsFrameAndExtension() throws Exception {
		// The nine button names replace the defaults in order, and the Find panel's first button
		// inserts the fifth name, "Und", padded with spaces. frame sets the target, and extension
		// replaces ".htm".
		Host h = open(BOOK, "tabs=A|B|C|D", "buttons=Op|Cl|So|Tr|Und|Oder|Res|Fi|In", "frame=MAIN", "extension=.html");
		VMTabs tabs = find(h, VMTabs.class, 0);
		assertEquals(Arrays.asList("A", "B", "C", "D"),
			Arrays.asList(tabs.getLabelAt(0), tabs.getLabelAt(1), tabs.getLabelAt(2), tabs.getLabelAt(3)));
		assertEquals("MAIN " + BASE + "intro.html", h.documents.get(0));
		clickTab(tabs, 1);
		VMFindPanel find = find(h, VMFindPanel.class, 0);
		post(find(find, VMButton.class, 0), Event.ACTION_EVENT);
		assertEquals(" Und ", find(find, TextField.class, 0).getText());
	}

	@Test
	public void debugParameterTurnsOnTheTreesDebugLines() throws Exception {
		// The debug switch is held by VMDebug, so it is cleared before and after this test so that
		// other tests print no debug lines.
		VMDebug.setDebug(false);
		String plain = treeRedrawOutput(open(BOOK));
		String debug = treeRedrawOutput(open(BOOK, "debug=1"));
		VMDebug.setDebug(false);
		assertFalse(plain.contains("firstVisibleLine"));
		assertTrue(debug.contains("VMT : firstVisibleLine: 0"));
	}

	/**
	 * Redraws the tree on the event thread while System.out is captured, and restores System.out
	 * in finally even if the redraw throws.
	 */
	static String treeRedrawOutput(Host h) throws Exception {
		VMTreeCtrl tree = find(h, VMTreeCtrl.class, 0);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			EventQueue.invokeAndWait(tree::update);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void missingContentsFileSaysSoAndTheAppletStaysUp() throws Exception {
		Host h = new Host(BOOK, "contents=missing.gif");
		hosts.add(h);
		// open runs on its own thread because the box appears while the applet is starting, and
		// the test thread must close it. The join allows ten seconds.
		Thread opening = new Thread(h::open);
		opening.start();
		assertEquals("Cannot read " + BASE + "missing.gif", closeMessageBox());
		opening.join(10000);
		assertFalse(opening.isAlive());
		assertTrue(h.m_applet.isShowing());
	}
}
