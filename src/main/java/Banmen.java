/*
 * Draws the board on which Daishi, Gun and Sen objects sit, and turns mouse drags into rubber-band
 * selection. A press adds a red-bordered panel on the drag layer, and each drag resizes it from
 * the press point in any direction. Release selects the Daishi and Guns lying fully inside the
 * panel, then removes it. The other methods act on the frame's shared Selection and GunSelection
 * lists, which this class fills and empties.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class Banmen extends JLayeredPane {

	FudaBan frame;
	Yougu yougu;
	private int clickedX,clickedY;
	private JPanel ryouiki,p;
	private int nowHeight,nowWidth;
	public JLabel hint;
	Sen chokuSen;
	
	Banmen(FudaBan theFrame){
		frame=theFrame;
		this.addMouseListener(new BanMouseListener());
		this.addMouseMotionListener(new BanMouseMotionListener());
		// The frame has just been given MAX_X by MAX_Y bounds when FudaBan builds this board, so
		// the board and its white backing panel take that full extent inside the scroll pane.
		this.setPreferredSize(new Dimension(frame.getWidth(),frame.getHeight()));
		
		p = new JPanel();
		p.setSize(new Dimension(frame.getWidth(),frame.getHeight()));
		p.setBackground(Color.WHITE);
		add(p,JLayeredPane.DEFAULT_LAYER);
	}
	
	class BanMouseListener extends MouseAdapter{
		public void mousePressed(MouseEvent e) {
			clickedX=e.getX();
		    clickedY = e.getY();
		    ryouiki = new JPanel();
		    // With no layout manager the pane never sizes this panel, so it stays 0 by 0 until the
		    // first drag calls ryouikiSet; nowWidth and nowHeight are the 1-pixel base added to
		    // each drag distance.
		    ryouiki.setLocation(clickedX,clickedY);
		    ryouiki.setPreferredSize(new Dimension(1,1));
		    ryouiki.setOpaque(false);
		    ryouiki.setBorder(new LineBorder(Color.RED,1));
		    nowHeight=1;
		    nowWidth=1;
		    add(ryouiki,JLayeredPane.DRAG_LAYER);
		    }
		public void mouseReleased(MouseEvent e) {
			ryouikisel();
		}
		public void mouseClicked(MouseEvent e) {
			clearSelection();
			clearGunSelection();
			editOFF();
		}
	}
	
	class BanMouseMotionListener extends MouseMotionAdapter{
		public void mouseDragged(MouseEvent e) {
			// Keeps the press point as one corner: a positive distance puts the edge at the press
			// point, a negative one moves it to the mouse. Pressed at (100,100) and dragged to
			// (60,130), x=-40 puts the left edge at 60 with width 41, then y=30 keeps the top at
			// 100 with height 31.
			int nowY=ryouiki.getY();
		    int x=e.getX()-clickedX;
		    int y=e.getY()-clickedY;
		    // x方向
		    if (x>0) {
		    	ryouiki.setLocation(clickedX,nowY);
		    	// The height passed here is replaced in the y step, which passes
		    	// getWidth()-nowWidth so that the width just set is kept.
		    	ryouikiSet(x,ryouiki.getHeight());
		    }else {
		    	ryouiki.setLocation(e.getX(),nowY);
		    	ryouikiSet(-x,ryouiki.getHeight());
		    }
		    int nowX=ryouiki.getX();
		    // y方向
		    if(y>0) {
		    	ryouiki.setLocation(nowX,clickedY);
		    	ryouikiSet(ryouiki.getWidth()-nowWidth,y);
		    }else {
		    	ryouiki.setLocation(nowX,e.getY());
		    	ryouikiSet(ryouiki.getWidth()-nowWidth,-y);
		    }
		    validate();
		    repaint();
		    }
	}
	
	/**
	 * Appends the new Daishi to frame.Daishies, so callers can take it as the last element, then
	 * styles it by kind; an unmatched kind keeps only what woSetting gave it.
	 */
	void fudadase(int X,int Y,int Width,int Height,String shu) {
		Daishi daishi=new Daishi(frame);
		frame.Daishies.add(daishi);
		daishi.woSetting(X, Y, Width, Height);
		switch (shu) {
		case "kifuda":
			daishi.Fuda(new Color(Daishi.KIFUDAIRO),true);
			break;
		case "aofuda":
			daishi.Fuda(new Color(Daishi.AOFUDAIRO),true);
			break;
		case "akafuda":
			daishi.Fuda(new Color(Daishi.AKAFUDAIRO),true);
			break;
		case "kurowaku":
			daishi.Waku("KuroWaku");
			break;
		case "aowaku":
			daishi.Waku("AoWaku");
			break;
		case "akawaku":
			daishi.Waku("AkaWaku");
			break;
		case "midoriwaku":
			daishi.Waku("MidoriWaku");
			break;
		case "chufuda":
			daishi.Chuu();
			break;
		}
	}
	
	/**
	 * Restyles every selected Daishi: the three fuda kinds go through fudaNi with a color, chufuda
	 * goes through ChuuNi(true), and the rest go through wakuNi with the frame name picked in the
	 * switch.
	 */
	void fudakae(String shu) {
		Color iro=Color.WHITE;
		String wiro="";
		Boolean fuda=false;
		switch (shu) {
		case "kifuda":
			iro=new Color(Daishi.KIFUDAIRO);
			fuda=true;
			break;
		case "aofuda":
			iro=new Color(Daishi.AOFUDAIRO);
			fuda=true;
			break;
		case "akafuda":
			iro=new Color(Daishi.AKAFUDAIRO);
			fuda=true;
			break;
		case "kurowaku":
			wiro="KuroWaku";
			break;
		case "aowaku":
			wiro="AoWaku";
			break;
		case "akawaku":
			wiro="AkaWaku";
			break;
		case "midoriwaku":
			wiro="MidoriWaku";
			break;			
		}
		if(fuda) {
			fudaNi(iro);
		}else {
			if("chufuda".equals(shu)){
				for (int i=0;i<frame.Selection.size();i++) {
					Daishi kore=frame.Selection.get(i);
					kore.ChuuNi(true);
				}
			return;
			}
			wakuNi(wiro);
		}
	}
	
	void sendase() {
		// Needs exactly two selected Daishi; the first one selected becomes the Sen's first end,
		// and the selection is emptied afterwards.
		if (frame.Selection.size()==2) {
			chokuSen=new Sen(this,frame.Selection.get(0),frame.Selection.get(1));
			frame.Sens.add(chokuSen);
			clearSelection();
		}
	}
	
	void fudaNi(Color iro) {
		for (int i=0;i<frame.Selection.size();i++) {
			Daishi kore=frame.Selection.get(i);
			kore.FudaNi(iro,false);
		}
	}
	
	void wakuNi(String wiro) {
		for (int i=0;i<frame.Selection.size();i++) {
			Daishi kore=frame.Selection.get(i);
			kore.WakuNi(wiro);
		}
	}
	
	void daishiHukusei() {
		if (frame.Selection.size()!=1) {
			return;
		}
		for (int i=0;i<frame.Selection.size();i++) {
			Daishi kore=frame.Selection.get(i);
			kore.hukusei();
		}
	}
	
	void ryouikiSet(int x,int y) {
		ryouiki.setSize(new Dimension(nowWidth+x,nowHeight+y));
	}

	void ryouikisel() {
		int ryoXmin=ryouiki.getX();
		int ryoXmax=ryoXmin+ryouiki.getWidth();
		int ryoYmin=ryouiki.getY();
		int ryoYmax=ryoYmin+ryouiki.getHeight();
		// 代紙が選択範囲に入っているか
		for (int i=0;i<frame.Daishies.size();i++) {
			Daishi kore=frame.Daishies.get(i);
			// Daishi that are already selected or that belong to a Gun are skipped, and the test
			// below is strict on all four sides, so one touching the region's edge is not taken.
			if (frame.Selection.indexOf(kore)!=-1 || kore.inGun!=-1) continue;
			int Xmin=kore.getX();
			int Xmax=Xmin+kore.getWidth();
			int Ymin=kore.getY();
			int Ymax=Ymin+kore.getHeight();
			if(ryoXmin<Xmin && Xmax<ryoXmax && ryoYmin<Ymin && Ymax<ryoYmax) {
				frame.Selection.add(kore);
				if(kore.isWaku) {
					kore.WakuNi(kore.wakuIro);
				}else {
					kore.setBorder(BorderFactory.createStrokeBorder(Daishi.dashStrokeF, Color.BLACK));
				}
			}
		}
		// 代紙郡が選択範囲に入っているか
		Gun kore;
		for(int i=0;i<frame.TaiGun.size();i++) {
			kore=frame.TaiGun.get(i);
			// searchtopGun leaves an index into TaiGun in the static Gun.topGun, and the bounds
			// tested next are read from Gun's static GunXmin, GunXmax, GunYmin and GunYmax after
			// getGunSize.
			kore.searchtopGun();
			Gun sore=frame.TaiGun.get(Gun.topGun);
			if (frame.GunSelection.indexOf(sore)!=-1) continue;
			sore.getGunSize(frame.MAX_X, 0, frame.MAX_Y, 0);
			if(ryoXmin<Gun.GunXmin && Gun.GunXmax<ryoXmax && ryoYmin<Gun.GunYmin && Gun.GunYmax<ryoYmax) {
				sore.toGunSelection();
			}
		}
		remove(ryouiki);
		validate();
		repaint();
	}

	void clearSelection() {
		// Each pass takes the first element and relies on removeSelection to take it out of
		// Selection; the loop ends only when the list shrinks.
		for (;frame.Selection.size()>0;) {
			Daishi kore=frame.Selection.get(0);
			kore.removeSelection(kore);
		}
	frame.Selection.clear();
	validate();
	repaint();
	}
	
	void clearGunSelection() {
		for (;frame.GunSelection.size()>0;) {
			Gun kore=frame.GunSelection.get(0);
			kore.removeGunSelection(kore);
		}
		frame.GunSelection.clear();
		validate();
		repaint();
	}

	void editOFF() {
		Daishi kore;
		for (int i=0;i<frame.Daishies.size();i++) {
			kore=frame.Daishies.get(i);
			kore.setEditable(false);
			kore.orgCaret.setVisible(false);
		}
	}
}
