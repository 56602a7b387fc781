/*
 * settei styles a button in one call: text, font and background colour, painted opaque with a thin
 * rounded black border, text centred below any icon, never taking keyboard focus.
 */
import java.awt.Color;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

class TanoButton extends JButton {
    void settei(String na, Color bk, Font menuFont) {
        setFont(menuFont);
        setText(na);
        setBackground(bk);
        setOpaque(true);
        LineBorder lb=new LineBorder(Color.BLACK,1,true);
        setBorder(lb);
        setFocusable(false);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setVerticalTextPosition(SwingConstants.BOTTOM);
    }
}
