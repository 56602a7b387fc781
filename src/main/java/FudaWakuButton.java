/*
 * Palette button bound to one Banmen: settei styles it and attaches a listener that calls
 * ban.fudadase with fixed arguments and shu when the frame's Selection is empty, and otherwise
 * passes shu to ban.fudakae.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.border.LineBorder;

class FudaWakuButton extends JButton {
    Banmen ban;
    
    FudaWakuButton(Banmen theban){
        super();
        
        ban = theban;
    }
    
    void settei(String na, String shu, int firo, int biro, int bhaba, Font menuFont){
        setFont(menuFont);
        setText(na);
        // firo and biro are packed 0xRRGGBB values; any alpha bits are ignored.
        setBackground(new Color(firo));
        setOpaque(true);
        LineBorder theborder = new LineBorder(new Color(biro), bhaba, true);
        setBorder(theborder);
        // Not focusable, so clicking it leaves keyboard focus where it was.
        setFocusable(false);
        setHorizontalTextPosition(JButton.CENTER);
        setVerticalTextPosition(JButton.BOTTOM);
        
        // Each call to settei adds one more listener.
        addActionListener((ActionEvent e) -> {
            if (ban.frame.Selection.isEmpty()) {
                ban.fudadase(10, 10,30,22, shu);
            }else{
                ban.fudakae(shu);
            }
        });
        
    }    
    
}
