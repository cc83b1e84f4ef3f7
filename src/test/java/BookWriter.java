/*
 * Builds a book's four binary data files in memory and saves each under its fixed name in the
 * given folder. Out writes little-endian numbers and NUL-padded strings, and put4 fills in an int4
 * that was written as zero once the position it must hold is known. write lays out the contents
 * header and then the topic records through topics, which recurses into the children. words and
 * hashes lay out every word record first and then append the hash lists, pointing each record at
 * its list. All offsets are byte positions from the start of the file, so each file is built in a
 * fresh Out.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Test helper: writes a book's four data files in the formats that VMToc.readIt,
 * VMFindPanel.readOne, VMIndexPanel.readOne and VMTablePanel.readOne read. main writes the sample
 * book under example/. Find and index entries are "word|hash hash ..."; tables are
 * "file|Title|hash hash ...". Strings are written in ISO-8859-1.
 */
class BookWriter {
	/**
	 * One contents record. The default flags keep a topic in the tree, while main gives "Hidden
	 * Notes" flags 0 and the tests expect it absent. tag is -1 for folders and 1 otherwise.
	 */
	static class Topic {
		String title, file;
		int flags = 0x0100, hash, tag = 1;
		Topic[] children;
	}

	static Topic topic(String title, String file, int hash, Topic... children) {
		Topic t = new Topic();
		t.title = title;
		t.file = file;
		t.hash = hash;
		t.children = children;
		return t;
	}

	static Topic folder(String title, Topic... children) {
		Topic t = topic(title, "", 0, children);
		t.tag = -1;
		return t;
	}

	/** Little-endian output whose int4 fields can be filled in later. */
	static class Out extends ByteArrayOutputStream {
		/**
		 * Writes the low n bytes of v, least significant first; for example num(261, 2) writes
		 * 0x05 then 0x01. Every call in this class that passes more than four bytes passes zero.
		 */
		Out num(int v, int n) {
			for (int i = 0; i < n; i++) write(v >> (8 * i));
			return this;
		}
		/**
		 * NUL-terminated: the one byte past the string's length is written as zero by fixed.
		 */
		Out str(String s) {
			return fixed(s, s.length() + 1);
		}
		Out fixed(String s, int n) {
			byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
			write(b, 0, b.length);
			for (int i = b.length; i < n; i++) write(0);
			return this;
		}
		/**
		 * Overwrites four bytes already written at position at, so at + 4 must not pass size().
		 */
		void put4(int at, int v) {
			for (int i = 0; i < 4; i++) buf[at + i] = (byte) (v >> (8 * i));
		}
	}

	static void write(File dir, String title, int extFlags, String redirect, String[] subBooks,
			Topic[] topics, String[] find, String[] index, String[] lists) throws IOException {
		dir.mkdirs();
		Out o = new Out();
		// The first int4 is a placeholder that put4(0, ...) sets to the header's length, which is
		// where the first topic record starts. The sub-book names follow the redirect folder, and
		// an empty string ends that list. The tests use bit 1 of extFlags for the Find tab, 2 for
		// Index and 4 for Tables.
		o.num(0, 4).num(0, 10).num(0, 8).str("").num(261, 2).num(extFlags, 4).num(0, 4).str("").str(redirect);
		for (String s : subBooks) o.str(s);
		o.str("").str("").num(0, 4).str(title).str("").str("").str("");
		o.put4(0, o.size());
		topics(o, topics);
		save(dir, "hdkctnts.gif", o);

		o = new Out();
		// The header is 2 + 2 + 4 + 256 = 264 bytes, and 28 int4 slots add 112 more. Slot 0 holds
		// 376, the first byte after the slots, where words starts the word records.
		o.num(0, 2).num(0, 2).fixed("", 4).fixed("", 256);
		for (int i = 0; i < 28; i++) o.num(i == 0 ? 376 : 0, 4);
		save(dir, "hdkftsu.gif", words(o, find));
		save(dir, "hdkindex.gif", words(new Out().num(0, 2), index));

		o = new Out();
		// Each table record is 4 + 2 + 10 + 9 + 9 + 51 + 10 = 95 bytes, after a 4-byte header.
		// Record i therefore starts at 4 + i * 95 (the second at 99), and its first int4 is later
		// set to the start of its hash list.
		o.num(0, 2).num(lists.length, 2);
		for (String l : lists) {
			String[] p = l.split("\\|");
			o.num(0, 4).num(p[2].split(" ").length, 2).num(0, 10).fixed(p[0], 9).fixed("", 9).fixed(p[1], 51).num(0, 10);
		}
		for (int i = 0; i < lists.length; i++) hashes(o, 4 + i * 95, lists[i].split("\\|")[2]);
		save(dir, "hdklists.gif", o);
	}

	/**
	 * Each record starts with two int4 zeros: the next sibling's offset and the first child's
	 * offset. A sibling's field is set once the next sibling begins, so the last sibling keeps 0.
	 * The children are written right after their parent, so the next sibling's offset falls after
	 * the parent's whole subtree.
	 */
	private static void topics(Out o, Topic[] list) {
		int previous = -1;
		for (Topic t : list) {
			int at = o.size();
			if (previous != -1) o.put4(previous, at);
			previous = at;
			o.num(0, 8).num(t.flags, 2).num(t.hash, 4).num(t.tag, 4).str(t.title).num(0, 4).str("").str("").str(t.file);
			if (t.children.length > 0) {
				o.put4(at + 4, o.size());
				topics(o, t.children);
			}
		}
	}

	/**
	 * The word records are written first, each with its hash count and a zero placeholder whose
	 * position is kept in at. An empty string ends the records, and the hash lists follow, each
	 * patched into its record. For "setup|102 103", the count is 2 and the list is 8 bytes.
	 */
	private static Out words(Out o, String[] entries) {
		int[] at = new int[entries.length];
		for (int i = 0; i < entries.length; i++) {
			String[] p = entries[i].split("\\|");
			o.str(p[0]).num(p[1].split(" ").length, 2);
			at[i] = o.size();
			o.num(0, 4);
		}
		o.str("");
		for (int i = 0; i < entries.length; i++) hashes(o, at[i], entries[i].split("\\|")[1]);
		return o;
	}

	/**
	 * Points the int4 at position at to the end of the output, then appends each space-separated
	 * hash as an int4.
	 */
	private static void hashes(Out o, int at, String hashes) {
		o.put4(at, o.size());
		for (String h : hashes.split(" ")) o.num(Integer.parseInt(h), 4);
	}

	private static void save(File dir, String name, Out o) throws IOException {
		try (FileOutputStream f = new FileOutputStream(new File(dir, name))) {
			o.writeTo(f);
		}
	}

	/** Writes the sample book: a master in the given folder (example/ by default) and its sub-book sub/. */
	public static void main(String[] args) throws IOException {
		// The master book gets extFlags 7 and names the sub-book "sub". Its topics use hashes 101
		// to 106 and the sub-book's use 201 and 202, so the find, index and table entries can
		// refer to topics across both books.
		File dir = new File(args.length > 0 ? args[0] : "example");
		Topic notes = topic("Hidden Notes", "notes", 105);
		notes.flags = 0;
		write(dir, "Sample Book", 7, "", new String[] {"sub"},
			new Topic[] {
				topic("Welcome", "intro", 101),
				folder("Getting Started",
					topic("Installing", "install", 102),
					topic("Configuring", "config", 103,
						topic("Options", "options", 104))),
				notes,
				topic("Reference", "reference", 106)},
			new String[] {"config|103 104", "install|102", "setup|102 103", "welcome|101"},
			new String[] {"configuration|103", "configuration,options|104", "installation|102", "setup|102", "welcome|101"},
			new String[] {"figures|Figures|102 103", "lists|Lists|104 106"});
		write(new File(dir, "sub"), "Sub Book", 0, "", new String[0],
			new Topic[] {topic("Advanced Topics", "advanced", 201, topic("Scripting", "scripting", 202))},
			new String[] {"scripting|202", "setup|201"},
			new String[] {"scripting|202", "setup|201"},
			new String[] {"figures|Figures|202"});
	}
}
