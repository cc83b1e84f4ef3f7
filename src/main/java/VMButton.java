/*
 * Draws a toolbar button as a 3D rectangle holding an image and an optional embossed label. It
 * chooses the disabled image only when the button is disabled and such an image was given. When
 * pushed, the rectangle is drawn sunken and the image and text shift by one pixel.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

public class VMButton extends VMBBase {
	private String m_label;
	private Font m_font = new Font("Dialog", Font.PLAIN, 12);
	private Image m_enabled = null;
	private Image m_disabled = null;

	public VMButton(String label, Image enabled,
		Image disabled)
	{
		super(null);
		this.m_label = label;
		this.m_enabled = enabled;
		this.m_disabled = disabled;
	}

	public VMButton(String label, Image enabled)
	{
		this(label, enabled, null);
	}

	public Font getFont() {
		return(m_font);
	}
	public void setFont(Font newFont) {
		m_font = newFont;
	}
	public void drawButton(Graphics g,
		boolean pushed)
	{
		Dimension d = super.getSize();
		// Disabled with no disabled image falls back to the enabled image, so the enabled image
		// must be non-null.
		Image img = ((!isEnabled()) &&
			m_disabled != null) ?
				m_disabled :
				m_enabled;
		int ht = img.getHeight(this);
		int dz = (pushed) ? 1 : 0;
		int labelY = 15 + dz;
		int imgX = 2 + dz;
		// Centres the image vertically: a 24-pixel button with a 16-pixel image gives imgY 4, or 5
		// when pushed.
		int imgY = (d.height - ht) / 2 + dz;

		g.setFont(m_font);
		g.setColor(Color.lightGray);
		g.draw3DRect(0, 0, d.width - 1, d.height - 1, !pushed);
		g.drawImage(img, imgX, imgY, this);
		g.setColor(isEnabled() ? Color.gray :
			Color.white);
		// An empty label draws only the image.
		if(!m_label.equals("")) {
			int x = 25 + dz;
			// Draws the text twice: first one pixel down and right in gray (white when disabled),
			// then in black (gray when disabled) on top, which makes a shadow.
			g.drawString(m_label, x, labelY);
			g.setColor(isEnabled() ? Color.black :
				Color.gray);
			g.drawString(m_label, x - 1,
				labelY - 1);
		}
	}
}
