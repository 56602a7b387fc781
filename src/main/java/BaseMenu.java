/*
 * Builds the main window's menu bar and wires each entry to actions on the owning FudaBan frame:
 * file handling through frame.files, arranging, splitting and merging through the first Daishi in
 * frame.Daishies, copy, paste and print on the frame, and help texts through a HelpBun. Most
 * handlers read or write the frame's shared state (Selection, GunSelection, Daishies and the
 * fudaFont, wakuFont and menuFont fonts), and some write static fields on FudaBan and FudaMemo.
 * The constructor fills each menu in a fixed order and then applies the menu font to every
 * component. The size text fields exist only after setFontMenu has run. The font handlers replace
 * a font on the frame and then push it to the cards or to the menus.
 */
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;

/**
 * Each item is created with its field, but its listener and its place in the bar are set only by
 * the constructor's set* calls, so an item added here shows nowhere until one of those methods
 * adds it.
 */
public class BaseMenu extends JMenuBar {

	/**
	 * Owning window, also reached as theframe in the constructor; every handler reads its fields
	 * at click time, so they see its current selection and fonts.
	 */
	FudaBan frame;

	JMenu fileMenu = new JMenu("ファイル");
	JMenuItem newFile = new JMenuItem("新規");
	JMenuItem newMemo = new JMenuItem("新規別メモ画面");
	JMenuItem openFile =new JMenuItem("開く");
	JMenuItem opennewMemo =new JMenuItem("別メモ画面で開く");
	JMenuItem addFile = new JMenuItem("追加");
	JMenuItem fudaSave = new JMenuItem("札枠保存");

	/**
	 * Submenu inside the file menu that holds picture save, text save and the text-to-card import
	 * entries.
	 */
	JMenu fileSonota = new JMenu("その他");
	JMenuItem picSave = new JMenuItem("画像保存");
	JMenuItem textSave = new JMenuItem("文書保存");
	JMenu textRead = new JMenu("文書札化");
	JMenuItem ReadU8 = new JMenuItem("札化（UTF-8）");
	/**
	 * Encoding submenu; its UTF-8 entry and ReadU8 above call the same handler, so both routes do
	 * the same thing.
	 */
	JMenu ReadOther = new JMenu("文字コードを選択して札化");
	JMenuItem textReadSJ = new JMenuItem("Shift_JIS");
	JMenuItem textReadEU = new JMenuItem("EUC-JP");
	JMenuItem textReadIS = new JMenuItem("ISO2022JP");
	JMenuItem textReadU8 = new JMenuItem("UTF-8");
	JMenuItem textReadU16 = new JMenuItem("UTF-16");

	JMenuItem exit = new JMenuItem("終了");

	/**
	 * Public toggle placed directly on the bar, not inside a menu; its selected state is copied
	 * into FudaBan.kakushuku by the listener in the constructor.
	 */
	public JToggleButton sunpou = new JToggleButton("札枠拡縮");

	JMenu haichiMenu = new JMenu("配置");
	JMenuItem tate = new JMenuItem("縦整列");
	JMenuItem yoko = new JMenuItem("横整列");
	JMenuItem hidari = new JMenuItem("左揃え");
	JMenuItem sayuuchuuou = new JMenuItem("左右中央揃え");
	JMenuItem migi = new JMenuItem("右揃え");
	JMenuItem ue = new JMenuItem("上揃え");
	JMenuItem jougechuuou = new JMenuItem("上下中央揃え");
	JMenuItem sita = new JMenuItem("下揃え");

	/**
	 * Split and merge items; setBungouMenu gives them their listeners and setSonota places them in
	 * the edit menu.
	 */
	JMenuItem bunkatu = new JMenuItem("分割");
	JMenuItem tougou = new JMenuItem("統合");

	JMenu fontMenu = new JMenu("文字サイズ");
	/**
	 * Size entry fields for card, frame and menu fonts; they stay null until setFontMenu creates
	 * them, so menuFontSettei and DaishiFontSettei must not run before it.
	 */
	JTextField fudaSize;
	JMenu fudaFontSize = new JMenu("札");
	JMenuItem ff12 = new JMenuItem("12");
	JMenuItem ff15 = new JMenuItem("15");
	JMenuItem ff20 = new JMenuItem("20");
	JMenuItem ff25 = new JMenuItem("25");
	JMenuItem ff30 = new JMenuItem("30");
	JMenuItem ff32 = new JMenuItem("32");

	JTextField wakuSize;
	JMenu wakuFontSize = new JMenu("枠");
	JMenuItem wf12 = new JMenuItem("12");
	JMenuItem wf15 = new JMenuItem("15");
	JMenuItem wf20 = new JMenuItem("20");
	JMenuItem wf25 = new JMenuItem("25");
	JMenuItem wf30 = new JMenuItem("30");
	JMenuItem wf32 = new JMenuItem("32");

	JTextField menuSize;
	JMenu menuFontSize = new JMenu("メニュー");
	JMenuItem mf12 = new JMenuItem("12");
	JMenuItem mf15 = new JMenuItem("15");
	JMenuItem mf20 = new JMenuItem("20");
	JMenuItem mf25 = new JMenuItem("25");
	JMenuItem mf30 = new JMenuItem("30");
	JMenuItem mf32 = new JMenuItem("32");


	/**
	 * Edit menu: copy, paste, merge, split and print, filled by setSonota.
	 */
	JMenu henshuu = new JMenu("編集");
	JMenuItem kopi = new JMenuItem("コピー");
	JMenuItem pe = new JMenuItem("貼付");
	JMenuItem printNow = new JMenuItem("ふだメモを印刷");

	JMenu helpMenu = new JMenu("使い方");
	JMenuItem helpGaiyou = new JMenuItem("概要");

	JMenu helpFudaWaku = new JMenu("札と枠");
	JMenuItem helpfDasu = new JMenuItem("出す・消す");
	JMenuItem helpfSel = new JMenuItem("選択する");
	JMenuItem helpfEdit = new JMenuItem("文字の記入・編集");
	JMenuItem helpfCopy = new JMenuItem("複製をつくる");
	JMenuItem helpCopyPaste = new JMenuItem("コピー＆貼付け");
	JMenuItem helpBunkatu = new JMenuItem("札枠を分割する");
	JMenuItem helpTougou = new JMenuItem("二枚の札枠を統合する");
	JMenuItem helpfChange = new JMenuItem("他の札・枠に変える");
	JMenuItem helpfHenkei = new JMenuItem("大きさを変える");
	JMenuItem helpfHaichi = new JMenuItem("札枠の位置を揃える");

	/**
	 * Help submenu for lines; it is declared as a JMenuItem but built as a JMenu, so add works on
	 * it in setHelpMenu.
	 */
	JMenuItem helpSen = new JMenu("線・矢線");
	JMenuItem helpsDasu = new JMenuItem("線を出す");
	JMenuItem helpsChange = new JMenuItem("線を消す、点線・矢線・色");
	JMenuItem helpsSetuzoku = new JMenuItem("接続点を変える");

	/**
	 * This help entry and the ones from BetuMemo through helpTekiSun go straight into the help
	 * menu rather than into a submenu.
	 */
	JMenuItem helpHidariUe = new JMenuItem("画面のスクロールを戻す");

	JMenu helpGun = new JMenu("グループ");
	JMenuItem helpgDasu = new JMenuItem("グループ");
	JMenuItem helpgKesu = new JMenuItem("グループ解除");

	JMenu helpFile = new JMenu("ファイル");
	JMenuItem Sinki = new JMenuItem("新規ファイル");
	JMenuItem BetuSinki = new JMenuItem("別のふだメモを新規に開く");
	JMenuItem Hiraku = new JMenuItem("既存ファイルを開く");
	JMenuItem BetuHiraku = new JMenuItem("既に保存したふだメモを別のふだメモで読み込む");
	JMenuItem Tuika= new JMenuItem("既存ファイルを追加");
	JMenuItem FWHozon = new JMenuItem("札枠を保存する");
	JMenuItem picHozon = new JMenuItem("画像として保存する");
	JMenuItem BunHozon = new JMenuItem("テキストファイルに保存する");
	JMenuItem BtoF = new JMenuItem("テキストファイルを札にする");

	JMenuItem BetuMemo = new JMenuItem("ふだメモを追加する");
	JMenuItem Shuuryou = new JMenuItem("終了するには");

	JMenuItem helpInsatu = new JMenuItem("ふだメモを印刷するには");
	JMenuItem helpFont = new JMenuItem("文字サイズ");
	JMenuItem helpTekiSun = new JMenuItem("適寸とは");

	/**
	 * The frame must already hold fudaFont, wakuFont, menuFont and yougu, since setFontMenu reads
	 * the font sizes and menuFontSettei calls yougu. The bar reads left to right in call order:
	 * file, resize toggle, edit, arrange, font size, help.
	 */
	BaseMenu(FudaBan theframe) {
		frame = theframe;
		// Print gets its listener here, while setSonota only places it in the edit menu.
		printNow.addActionListener(evt -> theframe.insatu());

		setFileMenu();
		this.add(fileMenu);

		this.add(sunpou);
		sunpou.setBorder(new EmptyBorder(0,0,0,0));//ボーダーを消す
		sunpou.setBorderPainted(false);
		sunpou.setContentAreaFilled(false);//ターゲット部分を消す
		sunpou.updateUI();// Look & Feel に 合わせてくれる
		// Fires on both select and deselect. Turning the toggle on sets the static
		// FudaBan.kakushuku, which all FudaBan instances share, and paints the label red; turning
		// it off clears the flag and paints it black.
		sunpou.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (sunpou.isSelected()) {
					FudaBan.kakushuku = true;
					sunpou.setForeground(Color.RED);
				} else {
					FudaBan.kakushuku = false;
					sunpou.setForeground(Color.BLACK);
				}
			}
		});

		// setSonota fills the edit menu; henshuu is added to the bar right after, so it sits next
		// to the toggle.
		setSonota();
		this.add(henshuu);

		setHaichiMenu();
		this.add(haichiMenu);

		setFontMenu();
		this.add(fontMenu);

		setHelpMenu();
		this.add(helpMenu);

		// Runs last, because it sets fonts on items that every set* call above created, including
		// the three size fields made in setFontMenu.
		menuFontSettei();
	}

	/**
	 * Lays out the file menu with separators between new, open and add, card save, the other
	 * submenu, and exit. It then binds each item to a handler on frame.files or the frame.
	 */
	void setFileMenu() {
		fileMenu.add(newFile);
		fileMenu.add(newMemo);
		fileMenu.addSeparator();

		fileMenu.add(openFile);
		fileMenu.add(opennewMemo);

		fileMenu.add(addFile);
		fileMenu.addSeparator();

		fileMenu.add(fudaSave);
		fileMenu.addSeparator();

		fileMenu.add(fileSonota);
		fileSonota.add(picSave);
		fileSonota.add(textSave);
		fileSonota.add(textRead);
		textRead.add(ReadU8);
		textRead.add(ReadOther);
		ReadOther.add(textReadSJ);
		ReadOther.add(textReadEU);
		ReadOther.add(textReadIS);
		ReadOther.add(textReadU8);
		ReadOther.add(textReadU16);

		fileMenu.addSeparator();

		fileMenu.add(exit);

		// When the frame has a current file, it is copied into the static FudaMemo.currentFolder
		// before the new or open action runs; a null file leaves the last stored value in place.
		// Add and save below skip this step.
		newFile.addActionListener(evt -> {if (frame.files.file != null) {
											FudaMemo.currentFolder = frame.files.file;}
											frame.files.newFileActionPerformed(evt);});
		newMemo.addActionListener(evt ->{if (frame.files.file != null) {
											FudaMemo.currentFolder = frame.files.file;}
											FudaMemo.addMemoActionPerformed(evt);});
		openFile.addActionListener(evt ->{if (frame.files.file != null) {
											FudaMemo.currentFolder = frame.files.file;}
											frame.files.openFileActionPerformed(evt);});
		opennewMemo.addActionListener(evt ->{if (frame.files.file != null) {
											FudaMemo.currentFolder = frame.files.file;}
											FudaMemo.addMemoOpenActionPerformed(evt);});
		// Add, save and the text import entries delegate straight to frame.files with the event
		// and no checks here.
		addFile.addActionListener(evt -> {frame.files.tuikaHandler(evt);});

		fudaSave.addActionListener(evt -> {frame.files.saveActionPerformed(evt);});

		picSave.addActionListener(evt -> {frame.files.picSaveActionPerformed(evt);});
		textSave.addActionListener(evt -> {frame.files.textSaveActionPerformed(evt);});
		ReadU8.addActionListener(evt -> {frame.files.textReadU8ActionPerformed(evt);});
		textReadSJ.addActionListener(evt -> {frame.files.textReadSJActionPerformed(evt);});
		textReadEU.addActionListener(evt -> {frame.files.textReadEUActionPerformed(evt);});
		textReadIS.addActionListener(evt -> {frame.files.textReadISActionPerformed(evt);});
		textReadU8.addActionListener(evt -> {frame.files.textReadU8ActionPerformed(evt);});
		textReadU16.addActionListener(evt -> {frame.files.textReadU16ActionPerformed(evt);});
		// Exit goes to the frame's own handler, not to frame.files.
		exit.addActionListener(evt -> {frame.exitHandler(evt);});
	}

	/**
	 * Fills the arrange menu in three groups: grid arrange, horizontal alignment and vertical
	 * alignment. Each handler checks the selection count before acting and otherwise shows a
	 * warning in the menu font.
	 */
	private void setHaichiMenu() {
		haichiMenu.add(tate);
		// The action always goes through the first Daishi in frame.Daishies, not through a
		// selected one; that Daishi's method works on the frame's selection. With 0 or 1 entries
		// in Selection, the dialog shows instead.
		tate.addActionListener(evt -> { if (frame.Selection.size() > 1) {
			frame.Daishies.get(0).tateseiretuActionPerformed(evt);
		} else {
			// The warning label uses frame.menuFont, so its text size follows the font menu, and
			// is forced black. The dialog is modal over the frame.
			JLabel label = new JLabel("二つ以上の札または枠を先に選択してください");
			label.setFont(frame.menuFont);
			label.setForeground(Color.BLACK);
			JOptionPane.showMessageDialog(frame, label);
		}
		});
		haichiMenu.add(yoko);
		yoko.addActionListener(evt -> {if (frame.Selection.size() > 1) {
			frame.Daishies.get(0).yokoseiretuActionPerformed(evt);
		} else {
			JLabel label = new JLabel("二つ以上の札または枠を先に選択してください");
			label.setFont(frame.menuFont);
			label.setForeground(Color.BLACK);
			JOptionPane.showMessageDialog(frame, label);
		}
		});
		haichiMenu.addSeparator();
		haichiMenu.add(hidari);
		// Left, right, top and bottom alignment also count GunSelection, so one group plus one item
		// is enough there, while the other arrange actions need at least two entries in Selection.
		hidari.addActionListener(evt -> {if (frame.Selection.size()+frame.GunSelection.size() > 1) {
			frame.Daishies.get(0).hidariyoseActionPerformed(evt);
		} else {
			JLabel label = new JLabel("二つ以上の札または枠を先に選択してください");
			label.setFont(frame.menuFont);
			label.setForeground(Color.BLACK);
			JOptionPane.showMessageDialog(frame, label);
		}
		});
		haichiMenu.add(sayuuchuuou);
		// Centering counts only Selection, so a group plus one card is refused here, but the left
		// and right alignments accept it.
		sayuuchuuou.addActionListener(evt -> {if (frame.Selection.size() > 1) {
			frame.Daishies.get(0).sayuuchuuouyoseActionPerformed(evt);
		} else {
			JLabel label = new JLabel("二つ以上の札または枠を先に選択してください");
			label.setFont(frame.menuFont);
			label.setForeground(Color.BLACK);
			JOptionPane.showMessageDialog(frame, label);
		}
		});
		haichiMenu.add(migi);
		migi.addActionListener(evt -> {if (frame.Selection.size()+frame.GunSelection.size() > 1) {
			frame.Daishies.get(0).migiyoseActionPerformed(evt);
		} else {
			JLabel label = new JLabel("二つ以上の札または枠を先に選択してください");
			label.setFont(frame.menuFont);
			label.setForeground(Color.BLACK);
			JOptionPane.showMessageDialog(frame, label);
		}
		});
		haichiMenu.addSeparator();
		haichiMenu.add(ue);
		ue.addActionListener(evt -> {if (frame.Selection.size()+frame.GunSelection.size() > 1) {
			frame.Daishies.get(0).ueyoseActionPerformed(evt);
		} else {
			JLabel label = new JLabel("二つ以上の札または枠を先に選択してください");
			label.setFont(frame.menuFont);
			label.setForeground(Color.BLACK);
			JOptionPane.showMessageDialog(frame, label);
		}
		});
		haichiMenu.add(jougechuuou);
		jougechuuou.addActionListener(evt -> {if (frame.Selection.size() > 1) {
			frame.Daishies.get(0).jougechuuouyoseActionPerformed(evt);
		} else {
			JLabel label = new JLabel("二つ以上の札または枠を先に選択してください");
			label.setFont(frame.menuFont);
			label.setForeground(Color.BLACK);
			JOptionPane.showMessageDialog(frame, label);
		}
		});
		haichiMenu.add(sita);
		sita.addActionListener(evt -> {if (frame.Selection.size()+frame.GunSelection.size() > 1) {
			frame.Daishies.get(0).sitayoseActionPerformed(evt);
		} else {
			JLabel label = new JLabel("二つ以上の札または枠を先に選択してください");
			label.setFont(frame.menuFont);
			label.setForeground(Color.BLACK);
			JOptionPane.showMessageDialog(frame, label);
		}
		});
	}

	/**
	 * Registers listeners only; setSonota adds the two items to the edit menu after calling this.
	 */
	private void setBungouMenu() {
		// Split needs exactly one selected item. Both zero and two or more show the
		// single-selection warning.
		bunkatu.addActionListener(evt -> {if (frame.Selection.size() == 1) {
			frame.Daishies.get(0).bunkatuActionPerformed(evt);
		} else {
			JLabel label = new JLabel("一つの札または枠を先に選択してください");
			label.setFont(frame.menuFont);
			label.setForeground(Color.BLACK);
			JOptionPane.showMessageDialog(frame, label);
		}
		});
		// Merge needs exactly two selected items. For example, three selected cards get the
		// warning rather than a partial merge.
		tougou.addActionListener(evt -> {if (frame.Selection.size() == 2) {
			frame.Daishies.get(0).tougouActionPerformed(evt);
		} else {
			JLabel label = new JLabel("二つの札または枠を先に選択してください");
			label.setFont(frame.menuFont);
			label.setForeground(Color.BLACK);
			JOptionPane.showMessageDialog(frame, label);
		}});
	}

	/**
	 * Builds the card, frame and menu font submenus the same way: an entry field that starts at
	 * the current integer size, followed by six preset sizes. Each preset derives a new font from
	 * the current one, so the family and style are kept.
	 */
	private void setFontMenu() {
		// The field is 2 columns wide, sized for two-digit values, and starts with the frame
		// font's integer size.
		fudaSize = new JTextField(String.valueOf(frame.fudaFont.getSize()),2);
		fudaSize.setHorizontalAlignment(JTextField.CENTER);
		fudaSize.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e) {
				// Only Enter applies the typed value; typing alone changes nothing. A rejected
				// value stays in the field, since it is rewritten only on success.
				if(e.getKeyCode() == KeyEvent.VK_ENTER) {
					Float size;
					try {
						size = Float.parseFloat(fudaSize.getText());
					} catch (NumberFormatException ex) {
						// 数値でない入力は範囲外として扱う
						size = 0f;
					}
					// Values above 0 and below 100 are applied. For example, 25 resizes every
					// card, while 0, 100 or a NaN entry (which fails both comparisons) shows the
					// dialog.
					if( size > 0 && size<100)
					{frame.fudaFont = frame.fudaFont.deriveFont(size);
					DaishiFontSettei();}
					else{
						JLabel label = new JLabel("１から９９で設定してください");
						label.setFont(frame.menuFont);
						label.setForeground(Color.BLACK);
						JOptionPane.showMessageDialog(frame, label);
					}
				}
			}
		});

		fudaFontSize.add(fudaSize);
		// Each preset replaces frame.fudaFont and then reapplies fonts to all cards, which also
		// updates both size fields.
		ff12.addActionListener(evt -> {frame.fudaFont
		= frame.fudaFont.deriveFont(12f);
		DaishiFontSettei();});
		ff15.addActionListener(evt -> {frame.fudaFont
		= frame.fudaFont.deriveFont(15f);
		DaishiFontSettei();});
		ff20.addActionListener(evt -> {frame.fudaFont
		= frame.fudaFont.deriveFont(20f);
		DaishiFontSettei();});
		ff25.addActionListener(evt -> {frame.fudaFont
		= frame.fudaFont.deriveFont(25f);
		DaishiFontSettei();});
		ff30.addActionListener(evt -> {frame.fudaFont
		= frame.fudaFont.deriveFont(30f);
		DaishiFontSettei();});
		ff32.addActionListener(evt -> {frame.fudaFont
		= frame.fudaFont.deriveFont(32f);
		DaishiFontSettei();});

		fontMenu.add(fudaFontSize);
		fudaFontSize.add(ff12);
		fudaFontSize.add(ff15);
		fudaFontSize.add(ff20);
		fudaFontSize.add(ff25);
		fudaFontSize.add(ff30);
		fudaFontSize.add(ff32);

		// Same pattern as the card field, but it replaces frame.wakuFont. DaishiFontSettei then
		// applies it to the frame-type Daishies only.
		wakuSize = new JTextField(String.valueOf(frame.wakuFont.getSize()),2);
		wakuSize.setHorizontalAlignment(JTextField.CENTER);
		wakuSize.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER) {
					Float size;
					try {
						size = Float.parseFloat(wakuSize.getText());
					} catch (NumberFormatException ex) {
						// 数値でない入力は範囲外として扱う
						size = 0f;
					}
					if( size > 0 && size<100)
					{frame.wakuFont = frame.wakuFont.deriveFont(size);
				DaishiFontSettei();}
					else{
						JLabel label = new JLabel("１から９９で設定してください");
						label.setFont(frame.menuFont);
						label.setForeground(Color.BLACK);
						JOptionPane.showMessageDialog(frame, label);
					}
				}
			}
		});

		wakuFontSize.add(wakuSize);
		wf12.addActionListener(evt -> {frame.wakuFont
		= frame.wakuFont.deriveFont(12f);
		DaishiFontSettei();});
		wf15.addActionListener(evt -> {frame.wakuFont
		= frame.wakuFont.deriveFont(15f);
		DaishiFontSettei();});
		wf20.addActionListener(evt -> {frame.wakuFont
		= frame.wakuFont.deriveFont(20f);
		DaishiFontSettei();});
		wf25.addActionListener(evt -> {frame.wakuFont
		= frame.wakuFont.deriveFont(25f);
		DaishiFontSettei();});
		wf30.addActionListener(evt -> {frame.wakuFont
		= frame.wakuFont.deriveFont(30f);
		DaishiFontSettei();});
		wf32.addActionListener(evt -> {frame.wakuFont
		= frame.wakuFont.deriveFont(32f);
		DaishiFontSettei();});
		fontMenu.add(wakuFontSize);
		wakuFontSize.add(wf12);
		wakuFontSize.add(wf15);
		wakuFontSize.add(wf20);
		wakuFontSize.add(wf25);
		wakuFontSize.add(wf30);
		wakuFontSize.add(wf32);

		menuSize = new JTextField(String.valueOf(frame.menuFont.getSize()),2);
		menuSize.setHorizontalAlignment(JTextField.CENTER);
		menuSize.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER) {
					Float size;
					try {
						size = Float.parseFloat(menuSize.getText());
					} catch (NumberFormatException ex) {
						// 数値でない入力は範囲外として扱う
						size = 0f;
					}
					// The menu font lower bound is stricter: 9 is refused and 10 is accepted,
					// still below 100.
					if( size > 9 && size<100)
					{frame.menuFont = frame.menuFont.deriveFont(size);
				menuFontSettei();}
					else{
						JLabel label = new JLabel("１０から９９で設定してください");
						label.setFont(frame.menuFont);
						label.setForeground(Color.BLACK);
						JOptionPane.showMessageDialog(frame, label);
					}
				}
			}
		});

		menuFontSize.add(menuSize);
		mf12.addActionListener(evt -> {frame.menuFont
		= frame.menuFont.deriveFont(12f);
		menuFontSettei();});
		mf15.addActionListener(evt -> {frame.menuFont
		= frame.menuFont.deriveFont(15f);
		menuFontSettei();});
		mf20.addActionListener(evt -> {frame.menuFont
		= frame.menuFont.deriveFont(20f);
		menuFontSettei();});
		mf25.addActionListener(evt -> {frame.menuFont
		= frame.menuFont.deriveFont(25f);
		menuFontSettei();});
		mf30.addActionListener(evt -> {frame.menuFont
		= frame.menuFont.deriveFont(30f);
		menuFontSettei();});
		mf32.addActionListener(evt -> {frame.menuFont
		= frame.menuFont.deriveFont(32f);
		menuFontSettei();});
		fontMenu.add(menuFontSize);
		menuFontSize.add(mf12);
		menuFontSize.add(mf15);
		menuFontSize.add(mf20);
		menuFontSize.add(mf25);
		menuFontSize.add(mf30);
		menuFontSize.add(mf32);
	}

	/**
	 * Reapplies frame.menuFont to the frame, each menu, item, toggle and size field, and the yougu
	 * component. It then shows the new size in the menu field; any item added later needs a line
	 * here to follow menu font changes.
	 */
	void menuFontSettei() {
		// The frame's own font is set as well, so dialogs that copy it elsewhere pick up the
		// change.
		frame.setFont(frame.menuFont);

		fileMenu.setFont(frame.menuFont);
		newFile.setFont(frame.menuFont);
		newMemo.setFont(frame.menuFont);
		openFile.setFont(frame.menuFont);
		opennewMemo.setFont(frame.menuFont);
		addFile.setFont(frame.menuFont);
		fudaSave.setFont(frame.menuFont);

		fileSonota.setFont(frame.menuFont);
		picSave.setFont(frame.menuFont);
		textSave.setFont(frame.menuFont);
		textRead.setFont(frame.menuFont);
		ReadU8.setFont(frame.menuFont);
		ReadOther.setFont(frame.menuFont);
		textReadSJ.setFont(frame.menuFont);
		textReadEU.setFont(frame.menuFont);
		textReadIS.setFont(frame.menuFont);
		textReadU8.setFont(frame.menuFont);
		textReadU16.setFont(frame.menuFont);
		exit.setFont(frame.menuFont);

		fontMenu.setFont(frame.menuFont);
		fudaFontSize.setFont(frame.menuFont);
		ff12.setFont(frame.menuFont);
		ff15.setFont(frame.menuFont);
		ff20.setFont(frame.menuFont);
		ff25.setFont(frame.menuFont);
		ff30.setFont(frame.menuFont);
		ff32.setFont(frame.menuFont);
		wakuFontSize.setFont(frame.menuFont);
		wf12.setFont(frame.menuFont);
		wf15.setFont(frame.menuFont);
		wf20.setFont(frame.menuFont);
		wf25.setFont(frame.menuFont);
		wf30.setFont(frame.menuFont);
		wf32.setFont(frame.menuFont);
		menuFontSize.setFont(frame.menuFont);
		mf12.setFont(frame.menuFont);
		mf15.setFont(frame.menuFont);
		mf20.setFont(frame.menuFont);
		mf25.setFont(frame.menuFont);
		mf30.setFont(frame.menuFont);
		mf32.setFont(frame.menuFont);

		henshuu.setFont(frame.menuFont);
		kopi.setFont(frame.menuFont);
		pe.setFont(frame.menuFont);
		printNow.setFont(frame.menuFont);


		helpMenu.setFont(frame.menuFont);
		helpGaiyou.setFont(frame.menuFont);

		helpFudaWaku.setFont(frame.menuFont);
		helpfDasu.setFont(frame.menuFont);
		helpfHaichi.setFont(frame.menuFont);
		helpfSel.setFont(frame.menuFont);
		helpfEdit.setFont(frame.menuFont);
		helpfCopy.setFont(frame.menuFont);
		helpCopyPaste.setFont(frame.menuFont);
		helpfChange.setFont(frame.menuFont);
		helpfHenkei.setFont(frame.menuFont);

		helpSen.setFont(frame.menuFont);
		helpHidariUe.setFont(frame.menuFont);
		helpsDasu.setFont(frame.menuFont);
		helpsChange.setFont(frame.menuFont);
		helpsSetuzoku.setFont(frame.menuFont);

		helpGun.setFont(frame.menuFont);
		helpgDasu.setFont(frame.menuFont);
		helpgKesu.setFont(frame.menuFont);

		helpFile.setFont(frame.menuFont);
		Sinki.setFont(frame.menuFont);
		BetuSinki.setFont(frame.menuFont);
		Hiraku.setFont(frame.menuFont);
		BetuHiraku.setFont(frame.menuFont);
		Tuika.setFont(frame.menuFont);
		FWHozon.setFont(frame.menuFont);
		picHozon.setFont(frame.menuFont);
		BunHozon.setFont(frame.menuFont);
		BtoF.setFont(frame.menuFont);
		BetuMemo.setFont(frame.menuFont);
		Shuuryou.setFont(frame.menuFont);


		haichiMenu.setFont(frame.menuFont);
		tate.setFont(frame.menuFont);
		yoko.setFont(frame.menuFont);
		hidari.setFont(frame.menuFont);
		sayuuchuuou.setFont(frame.menuFont);
		migi.setFont(frame.menuFont);
		ue.setFont(frame.menuFont);
		jougechuuou.setFont(frame.menuFont);
		sita.setFont(frame.menuFont);

		bunkatu.setFont(frame.menuFont);
		tougou.setFont(frame.menuFont);

		helpInsatu.setFont(frame.menuFont);
		helpFont.setFont(frame.menuFont);
		helpTekiSun.setFont(frame.menuFont);
		helpTougou.setFont(frame.menuFont);
		helpBunkatu.setFont(frame.menuFont);

		sunpou.setFont(frame.menuFont);

		fudaSize.setFont(frame.menuFont);
		wakuSize.setFont(frame.menuFont);
		menuSize.setFont(frame.menuFont);

		// The yougu component gets the same font through its own method, so its content follows
		// the menu size too.
		frame.yougu.FontSettei(frame.menuFont);
		// The field shows getSize(), an integer, so a fractional entry is shown as a whole number
		// after it is applied.
		menuSize.setText(String.valueOf(frame.menuFont.getSize()));
	}

	/**
	 * Walks every Daishi on the frame, gives it the card or frame font by type, adjusts its
	 * height, and recomputes its extent with nawabarikoji. It then syncs the card and frame size
	 * fields with the fonts now in use.
	 */
	void DaishiFontSettei() {
		for(int i = 0; i < frame.Daishies.size(); i++) {
			Daishi kore = frame.Daishies.get(i);
			// Frame-type Daishies only grow. For example, height 40 with preferred height 55
			// becomes 55, but with preferred 30 it stays 40, and the width is unchanged.
			if(kore.isWaku) {
				kore.setFont(frame.wakuFont);
				if(kore.getHeight() < kore.getPreferredSize().height)
					kore.setSize(kore.getWidth(),kore.getPreferredSize().height);
			}else {
				kore.setFont(frame.fudaFont);
				// Cards with autosize on are refit by fitting(). Otherwise the height is set to
				// the preferred height, so it may shrink as well as grow while the width stays.
				if(kore.autosizeON)
					kore.fitting();
				else
					kore.setSize(kore.getWidth(),kore.getPreferredSize().height);
			}
			// Called after the resize so the recomputed extent uses the new size.
			kore.nawabarikoji();
		}
		// Both fields are refreshed even when only one font changed, because every card and frame
		// setter ends here.
		fudaSize.setText(String.valueOf(frame.fudaFont.getSize()));
		wakuSize.setText(String.valueOf(frame.wakuFont.getSize()));
	}

	/**
	 * Fills the edit menu: copy, paste, separator, merge, split, separator, print. Copy and paste
	 * pass the event to the frame.
	 */
	void setSonota() {
		henshuu.add(kopi);
		henshuu.add(pe);
		henshuu.addSeparator();
		// The split and merge listeners are attached before the items are placed. Placement order,
		// merge before split, sets their order in the menu.
		setBungouMenu();
		henshuu.add(tougou);
		henshuu.add(bunkatu);

		henshuu.addSeparator();
		henshuu.add(printNow);
		kopi.addActionListener(evt -> frame.kopi(evt));
		pe.addActionListener(evt -> frame.pe(evt));
	}

	void setHelpMenu(){
		// One HelpBun per menu bar, shared by all help listeners; each listener passes one of its
		// fields to dispHelp.
		HelpBun helpBun = new HelpBun(frame);
		helpGaiyou.addActionListener(evt->helpBun.dispHelp(helpBun.Gaiyou));
		helpMenu.add(helpGaiyou);

		helpfDasu.addActionListener(evt->helpBun.dispHelp(helpBun.fDasu));
		helpFudaWaku.add(helpfDasu);
		helpfSel.addActionListener(evt->helpBun.dispHelp(helpBun.fSel));
		helpFudaWaku.add(helpfSel);
		helpfEdit.addActionListener(evt->helpBun.dispHelp(helpBun.fEdit));
		helpFudaWaku.add(helpfEdit);
		helpfCopy.addActionListener(evt->helpBun.dispHelp(helpBun.fCopy));
		helpFudaWaku.add(helpfCopy);
		helpCopyPaste.addActionListener(evt->helpBun.dispHelp(helpBun.CopyPaste));
		helpFudaWaku.add(helpCopyPaste);
		helpfChange.addActionListener(evt->helpBun.dispHelp(helpBun.fChange));
		// The listener for helpfChange is registered just above, but the item is placed after
		// split and merge. The submenu reads: show, select, edit, duplicate, copy and paste,
		// split, merge, change, resize, align.
		helpFudaWaku.add(helpBunkatu);
		helpBunkatu.addActionListener(evt->helpBun.dispHelp(helpBun.Bunkatu));
		helpFudaWaku.add(helpTougou);
		helpTougou.addActionListener(evt->helpBun.dispHelp(helpBun.Tougou));
		helpFudaWaku.add(helpfChange);
		helpfHenkei.addActionListener(evt->helpBun.dispHelp(helpBun.fHenkei));
		helpFudaWaku.add(helpfHenkei);
		helpfHaichi.addActionListener(evt->helpBun.dispHelp(helpBun.fHaichi));
		helpFudaWaku.add(helpfHaichi);

		helpsDasu.addActionListener(evt->helpBun.dispHelp(helpBun.sDasu));
		helpSen.add(helpsDasu);
		helpsChange.addActionListener(evt->helpBun.dispHelp(helpBun.sChange));
		helpSen.add(helpsChange);
		helpsSetuzoku.addActionListener(evt->helpBun.dispHelp(helpBun.sSetuzoku));
		helpSen.add(helpsSetuzoku);

		// The scroll reset entry gets its listener here but is placed directly in the help menu at
		// the end of this method.
		helpHidariUe.addActionListener(evt->helpBun.dispHelp(helpBun.HidariUe));

		helpgDasu.addActionListener(evt->helpBun.dispHelp(helpBun.gDasu));
		helpGun.add(helpgDasu);
		helpgKesu.addActionListener(evt->helpBun.dispHelp(helpBun.gKesu));
		helpGun.add(helpgKesu);

		Sinki.addActionListener(evt->helpBun.dispHelp(helpBun.Sinki));
		helpFile.add(Sinki);
		BetuSinki.addActionListener(evt->helpBun.dispHelp(helpBun.BetuSinki));
		helpFile.add(BetuSinki);
		Hiraku.addActionListener(evt->helpBun.dispHelp(helpBun.Hiraku));
		helpFile.add(Hiraku);
		BetuHiraku.addActionListener(evt->helpBun.dispHelp(helpBun.BetuHiraku));
		helpFile.add(BetuHiraku);
		Tuika.addActionListener(evt->helpBun.dispHelp(helpBun.Tuika));
		helpFile.add(Tuika);
		FWHozon.addActionListener(evt->helpBun.dispHelp(helpBun.FWHozon));
		helpFile.add(FWHozon);
		picHozon.addActionListener(evt->helpBun.dispHelp(helpBun.picHozon));
		helpFile.add(picHozon);
		BunHozon.addActionListener(evt->helpBun.dispHelp(helpBun.BunHozon));
		helpFile.add(BunHozon);
		BtoF.addActionListener(evt->helpBun.dispHelp(helpBun.BtoF));
		helpFile.add(BtoF);

		BetuMemo.addActionListener(evt->helpBun.dispHelp(helpBun.BetuMemo));

		Shuuryou.addActionListener(evt->helpBun.dispHelp(helpBun.Shuuryou));

		helpInsatu.addActionListener(evt->helpBun.dispHelp(helpBun.Insatu));

		helpFont.addActionListener(evt->helpBun.dispHelp(helpBun.FontSet));

		helpTekiSun.addActionListener(evt->helpBun.dispHelp(helpBun.TekiSun));

		// Submenus go first, followed by the single entries, in the order they appear in the help
		// menu.
		helpMenu.add(helpFudaWaku);
		helpMenu.add(helpSen);
		helpMenu.add(helpGun);
		helpMenu.add(helpFile);
		helpMenu.add(helpHidariUe);
		helpMenu.add(BetuMemo);
		helpMenu.add(Shuuryou);
		helpMenu.add(helpInsatu);
		helpMenu.add(helpFont);
		helpMenu.add(helpTekiSun);

	}

}
