/*
 * Switches one panel between a topic tree and an alphabetical topic list with a text field above
 * it. The constructor takes the text field's font height plus 6 pixels for the layout, adds the
 * tree as "Full" and the other two as "Top" and "Rest", then shows the tree. showTree and
 * showAlpha toggle which view is visible.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Panel;
import java.awt.TextField;

class VMATree extends Panel {
	private TextField m_text;
	private VMTreeCtrl m_tree;
	private VMTopicList m_alpha;

	public VMATree(VMTreeCtrl m_tree, VMTopicList m_alpha,
		TextField m_text)
	{
		this.m_tree = m_tree;
		this.m_alpha = m_alpha;
		this.m_text = m_text;

		if(this.m_text.getFont() == null) {
			this.m_text.setFont(
				new Font("Helvetica",
				Font.PLAIN,
				12));
		}
		FontMetrics fm = getFontMetrics(this.m_text.getFont());
		int height = fm.getHeight() + 6;

		this.setLayout(new VMOverlayLayout(3, height));
		this.add("Full", this.m_tree);
		this.add("Top", this.m_text);
		this.add("Rest", this.m_alpha);

		showTree();
	}
	public void showTree() {
		m_alpha.setVisible(false);
		m_text.setVisible(false);
		m_tree.setVisible(true);
	}
	/**
	 * Alphabetical view: the tree is hidden, and the list and its text field are shown.
	 */
	public void showAlpha() {
		m_tree.setVisible(false);
		m_alpha.setVisible(true);
		m_text.setVisible(true);
	}
}
