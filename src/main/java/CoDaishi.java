/*
 * Holds a plain copy of one Daishi's text, bounds, background, frame color, flags and Gun index,
 * read field by field in the constructor.
 */
import java.awt.Color;

public class CoDaishi {
	int X,Y,Height,Width,inGun;
	Boolean autosizeON,typed,isWaku,isChuu;
	String theText;
	String wakuIro;
	Color background;
	int iti;
	
	CoDaishi(FudaBan theBan,Daishi kore){
		theText=kore.getText();
		X=kore.getX();
		Y=kore.getY();
		Height=kore.getHeight();
		Width=kore.getWidth();
		background=kore.getBackground();
		wakuIro=kore.wakuIro;
		isWaku=kore.isWaku;
		isChuu=kore.isChuu;
		autosizeON=kore.autosizeON;
		inGun=kore.inGun;
	}
}
