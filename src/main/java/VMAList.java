/*
 * Stacks two views in one panel: the text field with the keyword index list, and the label with
 * the topic list. The constructor gives the text field a fallback font, measures that font's
 * height plus 6 pixels for the overlay layout, adds all four parts and starts in index view.
 * showIndex and showTopics each show one pair and hide the other.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

class VMAList extends Panel {
	// components
	private TextField m_text;
	private Label m_label;
	private VMTopicList m_topics;
	private VMIndexList m_index;

	// operations/construction
	public VMAList(
		VMIndexList m_index,
		VMTopicList m_topics,
		TextField m_text,
		Label m_label)
	{
		this.m_text = m_text;
		this.m_label = m_label;
		this.m_topics = m_topics;
		this.m_index = m_index;

		// Falls back to 12-point plain Helvetica so getFontMetrics below always has a font to
		// measure.
		if(this.m_text.getFont() == null) {
			this.m_text.setFont(
				new Font("Helvetica",
				Font.PLAIN,
				12));
		}
		FontMetrics fm = getFontMetrics(this.m_text.getFont());
		// A font whose metrics report 15 pixels gives a height of 21.
		int height = fm.getHeight() + 6;

		this.setLayout(new VMOverlayLayout(4, height));
		this.add("Top", this.m_text);
		this.add("Rest", this.m_index);
		this.add("Top", this.m_label);
		this.add("Rest", this.m_topics);

		showIndex();
	}
	/**
	 * Topic view: the label and topic list show, and the text field and index list are hidden.
	 */
	public void showTopics() {
		m_label.setVisible(true);
		m_topics.setVisible(true);
		m_index.setVisible(false);
		m_text.setVisible(false);
	}
	public void showIndex() {
		m_label.setVisible(false);
		m_topics.setVisible(false);
		m_index.setVisible(true);
		m_text.setVisible(true);
	}
}
