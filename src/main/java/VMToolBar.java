/*
 * A light grey panel that holds at most a fixed number of VMButtons, laid out by VMBarLayout.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Panel;

class VMToolBar extends Panel {
    private VMButton    m_allButtons[];
    private int         m_count         = 0;

    /**
     * Sizes any button not on the Right side 60 by 20 and Right buttons 20 by 20, then returns the
     * button's slot index. At most the constructor's max buttons may be added.
     */
    public int addButton( VMButton b, String side ) {
        m_allButtons[m_count] = b;
        if( !side.equals("Right") ) { 
            m_allButtons[m_count].setSize(60, 20);
        } else {
            m_allButtons[m_count].setSize(20, 20);
        }
        add( side, m_allButtons[m_count] );
        return m_count++;
    }

    public int addButton( VMButton b ) {
        return addButton( b, "Left" );
    }

    public VMToolBar( int max ) {
        m_allButtons = new VMButton[max];
        setLayout( new VMBarLayout( max ) );
        setBackground( Color.lightGray );
    }

    public void paint( Graphics g ) 
    { 
        // Nothing to draw; the background colour and buttons are enough
    }
}
