/*
 * Runs one board window that owns the Daishi, Gun and Sen lists and the two selection lists, which
 * Banmen and the other parts read and change. It places the Banmen in an always-scrolling pane
 * under the Yougu toolbar and the menu bar. Paste rebuilds FudaMemo's copied data as new objects,
 * offsetting the copied indexes by list sizes taken beforehand. Closing goes through tojiru, which
 * ends the program when the last window in FudaMemo.fudaBans closes, and printing captures the
 * undecorated window from the screen.
 */
import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;

public class FudaBan extends JFrame {
	
	public final String DAIMEI="ふだメモ　第4.01版　";
	/**
	 * The board extent; the constructor gives the frame these bounds before building Banmen, which
	 * takes its size from the frame.
	 */
	public final int MAX_X=5000;
	public final int MAX_Y=5000;
	public int X,Y;
	public JScrollPane sPane;
	public JViewport view;
	public Banmen ban;
	public BaseMenu  	baseMenu;
	public Yougu yougu;
	public Files files;
	public Font menuFont,fudaFont,wakuFont;
	/**
	 * List sizes recorded by kopi and pe; after a paste the new items sit from these indexes on.
	 */
	public int genDaishiSuu,genTaiGunSuu;
	public ArrayList<Daishi> Daishies=null;
	public ArrayList<Daishi> Selection=null;
	public ArrayList<Gun> TaiGun=null;
	public ArrayList<Gun> GunSelection=null;
	public ArrayList<Sen> Sens=null;
	public static boolean hukusuu,kakushuku,doubleClick;
	
	FudaBan(int banX,int banY){
		X=banX;
		Y=banY;
		setTitle(DAIMEI+"    Copyright 2018 H.Sample All Rights Reserved.");
		// The close button does nothing by itself; myListener sends it to tojiru, so the save
		// question can cancel closing.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		menuFont=new Font("Serif", Font.PLAIN, 15);
		fudaFont=new Font("Serif", Font.PLAIN, 14);
		wakuFont=new Font("Serif", Font.PLAIN, 15);
		setBounds(0,0,MAX_X,MAX_Y);
		setFont(menuFont);
		Daishies=new ArrayList<Daishi>();
		Selection=new ArrayList<Daishi>();
		TaiGun=new ArrayList<Gun>();
		GunSelection=new ArrayList<Gun>();
		Sens=new ArrayList<Sen>();
		
		ban=new Banmen(this);
		sPane=new JScrollPane();
		sPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		sPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		view=sPane.getViewport();
		view.setViewPosition(new Point(0, 0));
		view.setView(ban);
		yougu=new Yougu(this);
		files=new Files(this);
		baseMenu=new BaseMenu(this);
		
		setJMenuBar(baseMenu);
		getContentPane().add(yougu,BorderLayout.NORTH);
		getContentPane().add(sPane);
        // Once the board is built at full extent, the window shrinks to 800 by 600 at the
        // requested position.
        setBounds(X, Y, 800, 600);
        setVisible(true);
        Closing();
	}
	void kopi(ActionEvent evt) {
		genDaishiSuu=Daishies.size();
		FudaMemo.copyData(this);
	}
	void pe(ActionEvent evt) {
		// Order matters: Daishi come first so that the Gun and Sen steps can find them by offset
		// index, and every empty Gun holder is added before any is filled, so copied Gun j sits at
		// TaiGun index genTaiGunSuu+j when a child looks up its parent.
		genDaishiSuu=Daishies.size();
		genTaiGunSuu=TaiGun.size();
		// 代紙を貼る
		for(int i=0;i<FudaMemo.CoSelection.size();i++) {
			peDaishi(FudaMemo.CoSelection.get(i));
		}
		// 代紙郡のホルダーを作成する
		for (int i=0;i<FudaMemo.CoSelectGun.size();i++) {
			Gun gun=new Gun(ban);
			TaiGun.add(gun);
			gun.inGun=FudaMemo.CoSelectGun.get(i).inGun;
		}
		// 代紙郡の写し貼り、木構造切り貼り
		for (int i=FudaMemo.CoSelectGun.size()-1;i>-1;i--) {
			peGun(FudaMemo.CoSelectGun.get(i));
		}
		// 線を貼る
		for(int i=0;i<FudaMemo.CoSelectSens.size();i++) {
			peSens(FudaMemo.CoSelectSens.get(i));
		}
		// 貼られた代紙のZ位置の確定
		if (Daishies.size()>genDaishiSuu) {
			Daishies.get(0).zengoHaichi();
		}
		for(int i=genTaiGunSuu;i<TaiGun.size();i++) {
			Gun kore=TaiGun.get(i);
			// Nested pasted Guns get a zero-width gray border on nawa; top-level ones are
			// selected.
			if(kore.inGun>-1) {
				kore.nawa.setBorder(new LineBorder(Color.GRAY,0,true));
			}else {
				kore.toGunSelection();
			}
		}
	}
	void peDaishi(CoDaishi data) {
		// Creates a plain Daishi near the frame's screen position, then takes it as the last list
		// element and overwrites its look and bounds from the copy.
		ban.fudadase(this.getX()+10, this.getY()+10, 30, 22, "kifuda");
		Daishi kore=Daishies.get(Daishies.size()-1);
		kore.setText(data.theText);
		kore.setBackground(data.background);
		kore.wakuIro=data.wakuIro;
		kore.isWaku=data.isWaku;
		kore.isChuu=data.isChuu;
		if(data.isWaku) {
			kore.WakuNi(kore.wakuIro);
		}else if(data.isChuu) {
			kore.ChuuNi(false);
		}else {
			kore.autosizeON=data.autosizeON;	
		}
		// Pasted 10 pixels right of and below the copy, so a copy at (200,150) lands at (210,160).
		kore.setBounds(data.X+10,data.Y+10, data.Width, data.Height);	
		kore.inGun=data.inGun;
		// Only Daishi outside any Gun join the selection; the rest are passed to removeSelection.
		if (kore.inGun==-1) {
			kore.toSelection();
		}else {
			kore.removeSelection(kore);
		}
	}

	void peGun(CoGun data) {
		// data.inGun and each pasted Daishi's inGun are read as indexes into CoSelectGun. With 3
		// Guns before pasting, the copy at j=1 fills TaiGun index 4 and takes every pasted Daishi
		// whose inGun is 1.
		int j=FudaMemo.CoSelectGun.indexOf(data);
		Gun theGun=TaiGun.get(genTaiGunSuu+j);
		for(int k=genDaishiSuu;k<Daishies.size();k++){
			Daishi kore=Daishies.get(k);
			if (kore.inGun==j) {
				theGun.gunnituika(kore, null);
			}
		}
		if(data.inGun>-1) {
			TaiGun.get(genTaiGunSuu+data.inGun).gunnituika(null, theGun);
		}
		theGun.kakomu();
	}
	
	void peSens(CoSen data) {
		// The stored end indexes are read as positions within the pasted batch: with genDaishiSuu
		// at 5, kotti 0 maps to Daishies index 5.
		int theKotti=genDaishiSuu+data.kotti;
		int theAtti=genDaishiSuu+data.atti;
		Sen thesen=new Sen(ban,Daishies.get(theKotti),Daishies.get(theAtti));
		thesen.seniro=data.seniro;
		thesen.hutosa=data.hutosa;
		thesen.yaKotti=data.yaKotti;
		thesen.yaAtti=data.yaAtti;
		thesen.tensen=data.tensen;
		thesen.joint=data.joint;
		thesen.tuijuu();
		Sens.add(thesen);
	}
	
	void Closing() {
		addWindowListener(new myListener());
	}
    public class myListener extends WindowAdapter {
        public void windowClosing(WindowEvent e) {
            tojiru();
        }
    }
    void exitHandler(ActionEvent evt) {
       tojiru();
    }

    void tojiru() {
    int option;
    // An empty board closes without asking. Otherwise No closes without saving, Yes closes only if
    // saveFudaWakuAs returns true, and Cancel or dismissing the dialog keeps the window open.
    if(Daishies.size()>0) {
    	option=JOptionPane.showConfirmDialog(this, "現状を保存しますか？", "現状保存の確認", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    	if (option!=JOptionPane.CANCEL_OPTION) {
    		if(option==JOptionPane.NO_OPTION) {
    			FudaMemo.fudaBans.remove(this);
    			dispose();
    			if(FudaMemo.fudaBans.size()<1) {
    				FudaMemo.closeLock();						// 閉じる前の処理
    				System.exit(0);
    			}
    		}else if (option==JOptionPane.YES_OPTION && files.saveFudaWakuAs()) {
    			FudaMemo.fudaBans.remove(this);
    			dispose();
    			if(FudaMemo.fudaBans.size()<1) {
    				FudaMemo.closeLock();						// 閉じる前の処理
    				System.exit(0);
    			}
    		}
    	}
    	return;
    }
    FudaMemo.fudaBans.remove(this);
    dispose();
    // closeLock and exit run only when this was the last open board.
    if(FudaMemo.fudaBans.size()<1) {
    	FudaMemo.closeLock();
    	System.exit(0);
    }
 }
    // 装飾なしの画面を画像として印刷する
    void insatu() {
    	PrinterJob job=PrinterJob.getPrinterJob();	
    	baseMenu.setVisible(false);
    	yougu.setVisible(false);
    	sPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    	sPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    	// setUndecorated may only be called while the frame is not displayable, so the frame is
    	// disposed first, both here and when restoring below.
    	this.dispose();
    	this.setUndecorated(true);	
    	this.setVisible(true);
    	// Waits half a second on the event thread, which paints nothing; SimplePrint paints the
    	// board itself before the screen capture.
    	final long waitChkTime = 500L;
    	try {
            Thread.sleep(waitChkTime);
    	} catch (InterruptedException e) {
	    }
    	job.setPrintable(new SimplePrint());
    	/* 印刷設定(プリンタ,用紙設定) */
		if (job.printDialog()) {
			/* 印刷実行 */
			try {
				job.print();
			} catch (PrinterException e) {
				JOptionPane.showMessageDialog(this, "印刷が失敗しました！！");
			}
		}
		this.dispose();
		this.setUndecorated(false);
		baseMenu.setVisible(true);
    	yougu.setVisible(true);
    	sPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    	sPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    	this.setVisible(true);
    }
    
    public void hidariue() {
    	// Scrolls the board back to its top-left corner.
    	sPane.getVerticalScrollBar().setValue(0);
    	sPane.getHorizontalScrollBar().setValue(0);
    }
	
	public class SimplePrint implements Printable {
		BufferedImage bi;

    	public int print(
    	final Graphics g,
    	final PageFormat pf,
    	final int pageIndex)
    	throws PrinterException {
    		// 写真エリア取得
    		try {
    			// Captures the frame's screen area on every call, after painting it at once where
    			// the print dialog stood; only page 0 is printed.
    			FudaBan.this.getRootPane().paintImmediately(FudaBan.this.getRootPane().getBounds());
    			Robot robot=new Robot();
    			Rectangle rec=FudaBan.this.getBounds();
    			bi=robot.createScreenCapture(rec);
    		} catch(AWTException ex) {}
    		
    		/*
    		* ページがいくつあるか判断して存在しないページへの印刷要求を無視する
    		*/
    		if (pageIndex >= 1) {
    			return Printable.NO_SUCH_PAGE;
    		}
			/* 画像を描く */
    		// Drawn inside the paper's printable area, shrunk to fit where it is larger.
    		double s = Math.min(1, Math.min(pf.getImageableWidth() / bi.getWidth(), pf.getImageableHeight() / bi.getHeight()));
    		// With a 468 by 648 printable area and an 800 by 600 capture, s is min(1, 0.585, 1.08)
    		// = 0.585, which gives a 468 by 351 image.
    		g.drawImage(bi, (int) pf.getImageableX(), (int) pf.getImageableY(), (int) (bi.getWidth() * s), (int) (bi.getHeight() * s), null);
    		return Printable.PAGE_EXISTS;
    	}
	}
}
