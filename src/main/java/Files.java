/*
 * Loads and saves the board held by a FudaBan frame: its items (Daishi), groups (Gun) and lines
 * (Sen) go to a comma-separated UTF-8 ".fyd" text file, item text can be exported as plain text in
 * top-to-bottom order, plain text lines can be read in as new items, and the frame can be captured
 * to a PNG. Saving writes a font row, then items, then groups that name items by list index and
 * subgroups by "K"-prefixed index, then lines by item index. Reading goes row by row through
 * fileIn, where marker rows switch flags that send each row to fontSettei, readDaishi, readGuns or
 * readSens. Group indices are kept raw and resolved only after every row is read, offset by the
 * counts already on the board, so a file can also be appended. The field file is the board's
 * current document, and its name is checked against every open board in FudaMemo.fudaBans.
 */
import java.awt.AWTException;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * One instance serves one board; other boards reach its current document as files.file during the
 * name checks.
 */
public class Files {
	public FudaBan frame;
	private JFileChooser jFileChooser1;
	/**
	 * Null on a new board; set by saving, opening, text export and text import, and reset by
	 * newBan.
	 */
	public File file = null;
	private File pfile = null;

	/**
	 * Counts of items, groups and lines present before a read; they are added to the file's
	 * zero-based indices. Example: with 5 items on the board, a line row "0,2,..." joins items 5
	 * and 7.
	 */
	int genDaishiSuu, genGunSuu, genSenSuu;

	/**
	 * Working copy of the items for text export, consumed from the front.
	 */
	ArrayList<Daishi> Uekara = null;
	/**
	 * Items gathered by gTouroku for one group.
	 */
	ArrayList<Daishi> kariList = null;
	/**
	 * Groups gTouroku has already visited.
	 */
	ArrayList<Gun> didKoGun = null;

	/**
	 * Orders by Y alone, so items are written top to bottom. Equal Y gives 0.
	 */
	private class DaishiComparator implements Comparator<Daishi>{
		@Override
		public int compare(Daishi first, Daishi second){
			return 	Integer.compare(first.getY(), second.getY());
		}
	}

	Files(FudaBan fudaBan){
		frame = fudaBan;
	}

	/**
	 * Asks only when the board has items; OK_OPTION and YES_OPTION share the same value, so "yes"
	 * saves. The result of the save is ignored.
	 */
	public void saveFudaWaku(){
		if (frame.Daishies.size() > 0){
			int option = JOptionPane.showConfirmDialog(frame, "現状を保存しますか？" ,"現状保存の確認", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if	(option == JOptionPane.OK_OPTION){
				saveFudaWakuAs();
			}
		}
	}

	/**
	 * Answers false when cancelled, otherwise the result of doSave. The dialog repeats until the
	 * name is free, is the suggested one, or the user cancels.
	 */
	public boolean saveFudaWakuAs(){
		jFileChooser1 = new JFileChooser();
		FileNameExtensionFilter filter1 = new FileNameExtensionFilter("fydファイル", "fyd");
		jFileChooser1.addChoosableFileFilter(filter1);
		jFileChooser1.setAcceptAllFileFilterUsed(false);
		File thenewFile = null;
		if (file != null){
			// Drops the extension after the name's last dot, so "my.dir/a.b.fyd" suggests
			// "my.dir/a.b.fyd".
			thenewFile = new File(namae(file)+".fyd");
			jFileChooser1.setSelectedFile(thenewFile);
		}
		boolean getUnique = false;
		boolean canseled = false;
		boolean samefile = false;
		do {
			if (jFileChooser1.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
				File thefile = jFileChooser1.getSelectedFile();
				String theName = thefile.getName();
				int postion = theName.lastIndexOf(".");
				// The extension is added only when the name has no dot at all.
				if (postion == -1){
					theName = theName + ".fyd";
				}
				// Keeping the suggested name skips the check, since that name comes from this
				// board's own file.
				if (thenewFile != null && (thenewFile.getName()).equals(theName)){
					samefile = true;
				} else {
					getUnique = true;
					// Only names are compared, not folders, so a like-named file in another folder
					// is refused as well.
					for(int i = 0; i < FudaMemo.fudaBans.size(); i++){
						File used = FudaMemo.fudaBans.get(i).files.file;
						if (used != null && used.getName().equals(theName)){
							getUnique = false;
							JLabel label = new JLabel("「" + theName + "」は既に開いています");
							label.setFont(frame.menuFont);
							label.setForeground(Color.BLACK);
							JOptionPane.showMessageDialog(frame, label);
						}
					}
				}
			} else {
				canseled = true;
			}
		} while (!getUnique && !canseled && !samefile);
		if (!canseled){
			// The extension is added here the same way as for theName above, because the loop only
			// tested the name.
			file = jFileChooser1.getSelectedFile();
			if (file.getName().lastIndexOf(".") == -1){
				file = new File(file.toString() + ".fyd");
			}
		} else {
			return false;
		}
		return doSave();
	}

	/**
	 * The title takes the file's name only when everything was written; a failure is shown and
	 * answers false.
	 */
	private boolean doSave(){
		BufferedWriter bufW = null;	// 出力ストリーム

		try {
			// FileOutputStream replaces any earlier content of the file.
			OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			bufW = new BufferedWriter(osw);

			String Data = "fonts" + "," + "settei";
			bufW.write(Data);
			bufW.newLine();

			// Only the three sizes are stored; fontSettei derives the fonts from them on reading.
			Data = String.valueOf(frame.menuFont.getSize()) + "," + String.valueOf(frame.fudaFont.getSize()) + "," + String.valueOf(frame.wakuFont.getSize());
			bufW.write(Data);
			bufW.newLine();

			Data = "kokokara" + "," + "Daishi";
			bufW.write(Data);
			bufW.newLine();

			for(int i = 0; i < frame.Daishies.size() ; i++){
				Daishi kore = frame.Daishies.get(i) ;

				// Line breaks become "//n" and commas "//、" so the text stays in field 0 of a
				// comma-split row; fileIn and readDaishi turn them back.
				Data = kore.getText().replaceAll("\n", "//n");
				Data = Data.replace(",", "//、");
				Data = Data + "," + String.valueOf(kore.getX());
				Data = Data + "," + String.valueOf(kore.getY());
				Data = Data + "," + String.valueOf(kore.getWidth());
				Data = Data + "," + String.valueOf(kore.getHeight());
				// The channels are joined as two hex digits each: (250,250,150) gives "fafa96", and
				// readDaishi reads it back with base 16 as 0xfafa96.
				Data = Data + "," + String.format("%02x", kore.getBackground().getRed());
				Data = Data + String.format("%02x", kore.getBackground().getGreen());
				Data = Data + String.format("%02x", kore.getBackground().getBlue()) + ",";
				// Item rows hold ten fields: text, x, y, width, height, color, frame color,
				// isWaku, isChuu, autosizeON; readDaishi needs at least nine.
				Data = Data + kore.wakuIro + ",";
				Data = Data + String.valueOf(kore.isWaku + ",");
				Data = Data + String.valueOf(kore.isChuu + ",");
				Data = Data + String.valueOf(kore.autosizeON);
				bufW.write(Data);
				bufW.newLine();
			}

			Data = "kokokara" + "," + "Gun";
			bufW.write(Data);
			bufW.newLine();

			for(int i = 0; i < frame.TaiGun.size() ; i++){
				Gun kore = frame.TaiGun.get(i) ;

				Data = null;
				for(int g = 0; g < kore.Gunshuu.size() ; g++){
					if (Data == null){
						// Members are written as indices into Daishies and subgroups as "K" plus
						// an index into TaiGun. Example: items 0 and 3 with subgroup 1 give
						// "0,3,K1".
						Data = String.valueOf(frame.Daishies.indexOf(kore.Gunshuu.get(g)));
					} else {
						Data = Data + "," + String.valueOf(frame.Daishies.indexOf(kore.Gunshuu.get(g)));
					}
				}
				for(int g = 0; g < kore.KoGun.size() ; g++){
					if (Data == null){
						Data = "K"+String.valueOf(frame.TaiGun.indexOf(kore.KoGun.get(g)));
					} else {
						Data = Data + "," + "K"+ String.valueOf(frame.TaiGun.indexOf(kore.KoGun.get(g)));
					}
				}

				bufW.write(Data);
				bufW.newLine();
			}

			Data = "kokokara" + "," + "Sen";
			bufW.write(Data);
			bufW.newLine();

			for(int i = 0; i < frame.Sens.size() ; i++){
				Sen kore = frame.Sens.get(i);

				// Both ends are stored as item indices, so the item section must be read first.
				Data = String.valueOf(frame.Daishies.indexOf(kore.kotti)) + ",";
				Data = Data + String.valueOf(frame.Daishies.indexOf(kore.atti)) + ",";
				Data = Data + kore.seniro + ",";
				Data = Data + String.valueOf(kore.hutosa)+ ",";
				Data = Data + String.valueOf(kore.yaKotti)+ ",";
				Data = Data + String.valueOf(kore.yaAtti)+ ",";
				Data = Data + String.valueOf(kore.tensen)+ ",";
				Data = Data + String.valueOf(kore.joint);
				bufW.write(Data);
				bufW.newLine();
			}
		} catch (IOException e){
			System.out.println("ファイル処理が失敗しました！！");
			JLabel label = new JLabel("ファイル処理が失敗しました！！");
			label.setFont(frame.menuFont);
			label.setForeground(Color.BLACK);
			JOptionPane.showMessageDialog(frame, label);
			return false;
		} finally {
			try {
				if (bufW != null) {
					bufW.close();
				}
			} catch (IOException e) {
				System.out.println("クローズ処理が失敗しました！！");
			}
		}
		// Reached only when no IOException was thrown, so a failed save keeps the old title.
		frame.setTitle(frame.DAIMEI + file.getName());
		return true;
	}

	/**
	 * Hides the menu, tools and scroll bars and rebuilds the frame without decoration so the
	 * capture shows only the board; every step is undone at the end, whether or not a file was
	 * chosen.
	 */
	public void savePicture(){
		frame.baseMenu.setVisible(false);
		frame.yougu.setVisible(false);
		frame.sPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		frame.sPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		// setUndecorated may only be called on a frame that is not displayable, hence dispose
		// first.
		frame.dispose(); // フレーム画面再生成のために戻す
		frame.setUndecorated(true);
		frame.setVisible(true);

		jFileChooser1 = new JFileChooser();
		FileNameExtensionFilter filter1 = new FileNameExtensionFilter("pngファイル", "png");
		jFileChooser1.addChoosableFileFilter(filter1);

		jFileChooser1.setAcceptAllFileFilterUsed(false);

		String fileName;
		File thenewFile;

		if (file != null){
			thenewFile = new File(namae(file)+".png");
			jFileChooser1.setSelectedFile(thenewFile);
		}
		// Shown once; cancelling goes straight to restoring the frame.
		if (jFileChooser1.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
			pfile = jFileChooser1.getSelectedFile();
			fileName = pfile.toString();
			int postion = pfile.getName().lastIndexOf(".");
			if (postion == -1){
				fileName = fileName + ".png";
				pfile = new File(fileName);
			}
			// The title shows the board's document, not the PNG.
			if	(file != null){
				frame.setTitle(frame.DAIMEI + file.getName());
			}
			// The wait runs on the event thread and repaints nothing, so the board is painted at
			// once where the file chooser stood before the capture.
			long waitChkTime = 500L;
			try {
				Thread.sleep(waitChkTime);
			} catch (InterruptedException ex) {
			}
			frame.getRootPane().paintImmediately(frame.getRootPane().getBounds());
			Robot robot;
			try {
				robot = new Robot();
				Rectangle rec = frame.getBounds();
				// Captures screen pixels inside the frame bounds, so another window lying over the
				// frame is captured too.
				BufferedImage bi = robot.createScreenCapture(rec);
				ImageIO.write(bi, "png", pfile);
			} catch (IOException e) {
				System.out.println("何らかの問題が発生したようです。");
				JOptionPane.showMessageDialog(frame, "何らかの問題が発生したようです。");
			} catch (AWTException ex) {
				// A Robot that cannot be created is only logged; no message is shown.
				Logger.getLogger(FudaBan.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		frame.dispose(); // フレーム画面再生成のために戻す
		frame.setUndecorated(false);
		frame.baseMenu.setVisible(true);
		frame.yougu.setVisible(true);
		// Scroll bars come back as always shown, whatever they were before.
		frame.sPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		frame.sPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		frame.setVisible(true);
	}

	/**
	 * Writes each item's text top to bottom, but keeps a group together: when the first item of a
	 * group not yet written is reached, the group's waiting items, nested groups included, are
	 * moved right behind it in Y order. The chosen text file becomes file, so the title and later
	 * suggestions follow it.
	 */
	public void saveBunshoAs(){
		Uekara = new ArrayList<>();
		kariList = new ArrayList<>();
		didKoGun = new ArrayList<>();

		for(int i = 0; i < frame.Daishies.size(); i++){
			Uekara.add(frame.Daishies.get(i));
		}
		Boolean kara ;
		// UIManager defaults are global, so every chooser made later, including the save and
		// picture choosers, shows this cancel text until another put changes it.
		UIManager.put("FileChooser.cancelButtonText", "保存しない");
		jFileChooser1 = new JFileChooser();
		FileNameExtensionFilter filter1 = new FileNameExtensionFilter("テキストファイル", "txt");
		jFileChooser1.addChoosableFileFilter(filter1);
		jFileChooser1.setAcceptAllFileFilterUsed(false);
		String fileName;
		File thenewFile;
		if (file != null){
			thenewFile = new File(namae(file)+".txt");
			jFileChooser1.setSelectedFile(thenewFile);
		}
		if (jFileChooser1.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
			file = jFileChooser1.getSelectedFile();
			fileName = file.toString();
			int postion = file.getName().lastIndexOf(".");
			if (postion == -1){
				fileName = fileName + ".txt";
				file = new File(fileName);
			}
			frame.setTitle(frame.DAIMEI + file.getName());
		} else {
			return;
		}
		BufferedWriter bufW = null;	// 出力ストリーム
		ArrayList<Integer> Groups = new ArrayList<>();

		// Collections.sort is stable, so items with equal Y keep their list order.
		Collections.sort(Uekara, new DaishiComparator());

		try {
			OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			bufW = new BufferedWriter(osw);

			while (Uekara.size() > 0) {
				Daishi kore = Uekara.get(0);
				// inGun indexes TaiGun and -1 means no group; Groups records the groups whose run
				// has begun.
				if (kore.inGun > -1 && Groups.indexOf(kore.inGun) == -1) {
					Groups.add(kore.inGun);

					kariList.clear();
					didKoGun.clear();

					gTouroku(frame.TaiGun.get(kore.inGun));

					Collections.sort(kariList, new DaishiComparator());

					// The first gathered item stays and each next one is moved just behind the
					// front. Example: Uekara [A,B,C,D] and group {A,C} becomes [A,C,B,D].
					int iIndex = 1;
					for (int ii = 1; ii < kariList.size(); ii++) {

						int hIndex = Uekara.indexOf(kariList.get(ii));
						Uekara.add(iIndex, Uekara.remove(hIndex));
						iIndex++;
					}
					// A blank line starts each group.
					bufW.newLine();
				}
				// Line breaks inside an item are dropped, so each item is one line of output.
				String Data = kore.getText().replaceAll("\n", "");
				if (kore.inGun == -1) {
					// Each ungrouped item is preceded by a blank line.
					bufW.newLine();
				}
				bufW.write(Data);
				bufW.newLine();
				Uekara.remove(0);
				kara = true;
				// kara stays true when no waiting item belongs directly to the last group begun.
				if (Groups.size() > 0) {
					for (int i = 0; i < Uekara.size(); i++) {
						if (Groups.get(Groups.size() - 1) == Uekara.get(i).inGun) {
							kara = false;
						}
					}
					// With that group finished, the waiting items of its parent group are moved to
					// the very front in Y order, so the parent's remaining items follow; a
					// top-level group gathers nothing and moves nothing.
					if (kara) {
						Gun theGun = frame.TaiGun.get(Groups.get(Groups.size() - 1));
						kariList.clear();
						didKoGun.clear();
						if (theGun.inGun > -1) {
							gTouroku(frame.TaiGun.get(theGun.inGun));
						}
						Collections.sort(kariList, new DaishiComparator());

						int iIndex = 0;
						for (int ii = 0; ii < kariList.size(); ii++) {
							int hIndex = Uekara.indexOf(kariList.get(ii));
							Uekara.add(iIndex, Uekara.remove(hIndex));
							iIndex++;
						}
					}
				}
			}
		} catch (IOException e){
			System.out.println("ファイル処理が失敗しました！！");
		} finally {
			try {
				if (bufW != null) {
					bufW.close();
				}
			} catch (IOException e) {
				System.out.println("クローズ処理が失敗しました！！");
			}
		}
	}

	/**
	 * Callers clear kariList and didKoGun first. Direct members still in Uekara are added, then
	 * each subgroup not yet visited is walked in turn.
	 */
	void gTouroku(Gun koGun){
		for (int t = 0; t < koGun.Gunshuu.size(); t++){
			if (Uekara.indexOf(koGun.Gunshuu.get(t)) > -1){
				kariList.add(koGun.Gunshuu.get(t));
			}
		}
		for (int t = 0; t < koGun.KoGun.size(); t++){
			Gun theKoGun = koGun.KoGun.get(t);
			if (didKoGun.indexOf(theKoGun) == -1){
				gTouroku(theKoGun);
			}
		}
		didKoGun.add(koGun);
	}

	/**
	 * Offers to save, then empties the board; each loop takes index 0 until its list is empty.
	 */
	public void newBan(){
		saveFudaWaku();

		frame.setTitle(frame.DAIMEI + "新規");

		while (frame.Daishies.size() > 0){
			Daishi kore = frame.Daishies.get(0);
			frame.ban.remove(kore);
			frame.Daishies.remove(kore);
		}

		while (frame.TaiGun.size() > 0){
			Gun kore = frame.TaiGun.get(0);
			// Groups and lines are told to remove their own drawings before leaving the lists.
			kore.nawawokesu();
			frame.TaiGun.remove(kore);
		}

		while (frame.Sens.size() > 0){
			Sen kore = frame.Sens.get(0);
			kore.del();
			frame.Sens.remove(kore);
		}

		// The panel is validated and repainted so removed items vanish at once.
		frame.validate();
		frame.ban.repaint();

		frame.Daishies.clear();
		frame.Selection.clear();
		frame.GunSelection.clear();

		frame.TaiGun.clear(); 	frame.Sens.clear();
		// A null file makes the next save ask for a name.
		file = null;							}

	/**
	 * With tuika true the file is appended: no name check, one dialog only, and existing items and
	 * groups lose their selection so only new ones end up selected. With false, the file is opened
	 * and names the title.
	 */
	public void addFromFile(Boolean tuika){
		Daishi kore;

		UIManager.put("FileChooser.cancelButtonText", "取消");
		jFileChooser1 = new JFileChooser(file);
		FileNameExtensionFilter filter1 = new FileNameExtensionFilter("fydファイル", "fyd");
		jFileChooser1.addChoosableFileFilter(filter1);
		jFileChooser1.setAcceptAllFileFilterUsed(false);
		// The start folder given to the constructor is replaced by FudaMemo.currentFolder.
		jFileChooser1.setCurrentDirectory(FudaMemo.currentFolder);
		boolean getUnique = false;
		boolean canseled = false;
		do {
			if (jFileChooser1.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
				if (tuika){
					getUnique = true;
				} else {
					String theName = jFileChooser1.getSelectedFile().getName();
					getUnique = true;
					for(int i = 0; i < FudaMemo.fudaBans.size(); i++){
						File used = FudaMemo.fudaBans.get(i).files.file;
						if (used != null && used.getName().equals(theName)){
							getUnique = false;
							JLabel label = new JLabel("「" + theName + "」は既に開いています");
							label.setFont(frame.menuFont);
							label.setForeground(Color.BLACK);
							JOptionPane.showMessageDialog(frame, label);
						}
					}
				}
			} else {
				canseled = true;
			}
		} while (!getUnique && !tuika && !canseled);
		if (!canseled){
			// file is replaced even when appending; tuikaHandler puts the board's own file back.
			file = jFileChooser1.getSelectedFile();

			if (tuika){
				for(int i = 0; i < frame.Daishies.size(); i++){
					kore = frame.Daishies.get(i);
					kore.removeSelection(kore);
				}

				for(int i = 0; i < frame.TaiGun.size(); i++){
					Gun gun = frame.TaiGun.get(i);
					gun.removeGunSelection(gun);
				}
			} else {
				frame.setTitle(frame.DAIMEI + file.getName());
			}
			fileIn(tuika);
		}
	}
	public void fileIn(boolean tuika){
		String fileName = file.getName();

		BufferedReader bufR = null;
		String[] data;
		String line;
		Boolean	daishies = false, guns = false, fonts = false, sens = false;
		genDaishiSuu = frame.Daishies.size();
		genGunSuu = frame.TaiGun.size();
		genSenSuu = frame.Sens.size();
		try {
			bufR = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			// Only a name whose part after its last dot is "fyd" is read, so "x.y.fyd" is read too.
			if (fileName.substring(fileName.lastIndexOf(".") + 1).equalsIgnoreCase("fyd")) {
				while ((line = bufR.readLine()) != null) {
					// Limit 0 drops trailing empty fields.
					data = line.split(",", 0);
					// Applied to field 0 of every row, marker rows included.
					data[0] = data[0].replaceAll("//n", "\n");
					if (data.length == 2 && data[0].equals("fonts") && data[1].equals("settei")) {
						// An appended file leaves the board's fonts unchanged.
						if (!tuika) {
							fonts = true;
						}
						continue;
					}
					if (data.length == 2 && data[0].equals("kokokara") && data[1].equals("Daishi")) {
						daishies = true;
						sens = false;
						guns = false;
						continue;
					}
					if (data.length == 2 && data[0].equals("kokokara") && data[1].equals("Gun")) {
						guns = true;
						daishies = false;
						sens = false;
						continue;
					}
					if (data.length == 2 && data[0].equals("kokokara") && data[1].equals("Sen")) {
						sens = true;
						guns = false;
						daishies = false;
						continue;
					}
					if (fonts) {
						// fontSettei answers false, so only the row after the marker is taken as
						// fonts.
						fonts = fontSettei(data);
						continue;
					}
					if (guns) {
						readGuns(data);
						continue;
					}
					if (sens) {
						readSens(data);
						continue;
					}
					// Rows before any marker, and item rows of eight fields or fewer, are skipped.
					if (daishies && (data.length > 8)) {
						readDaishi(data);
					}
				}
				// The newest item is left without selection.
				Daishi sore = frame.Daishies.get(frame.Daishies.size() - 1);
				sore.removeSelection(sore);
			}
		} catch (FileNotFoundException e){
			System.out.println("データファイルが見つかりません。");
		} catch (IOException e){
			System.out.println("ファイル処理が失敗しました！！");
		} finally {
			try {
				if (bufR != null) {
					bufR.close();
				}
			} catch (IOException e) {
				System.out.println("クローズ処理が失敗しました！！");
			}
		}
		if (frame.Daishies.size() > 0) {
			frame.Daishies.get(0).zengoHaichi();
			Gun theGun;
			Daishi theDaishi;
			// Only groups added by this read are resolved. Example: with 5 items and 2 groups
			// already present, "0,3,K1" joins items 5 and 8 and group 3. kakomu runs after all
			// members are added.
			for (int i = genGunSuu; i < frame.TaiGun.size(); i++) {
				theGun = frame.TaiGun.get(i);
				for (int g = 0; g < theGun.kariGunshuu.size(); g++) {
					theDaishi = frame.Daishies.get(theGun.kariGunshuu.get(g) + genDaishiSuu);
					theGun.gunnituika(theDaishi, null);
				}
				for (int j = 0; j < theGun.kariKoGun.size(); j++) {
					Gun theKoGun = frame.TaiGun.get(theGun.kariKoGun.get(j) + genGunSuu);
					theGun.gunnituika(null, theKoGun);
				}
				theGun.kakomu();
			}
			for (int i = genGunSuu; i < frame.TaiGun.size(); i++) {
				Gun kore = frame.TaiGun.get(i);
				// Nested groups get a zero-width border; appended top-level groups are selected.
				if (kore.inGun > -1){
					kore.nawa.setBorder(new LineBorder(Color.GRAY, 0, true));
				} else if (tuika){
					kore.toGunSelection();
				}
			}
		}
		// Every line on the board, old ones included, is moved to follow its ends.
		for(int i = 0; i < frame.Sens.size(); i++){
			frame.Sens.get(i).tuijuu();
		}

		if	(tuika){
			// Appended ungrouped items are selected; grouped ones are reached through their
			// selected group.
			for(int i = genDaishiSuu; i < frame.Daishies.size();i++){
				Daishi kore = frame.Daishies.get(i);
				if (kore.inGun == -1){
					kore.toSelection();
				} else {
					kore.removeSelection(kore);
				}
			}
		}
		frame.ban.validate();
	}

	/**
	 * Each non-empty line becomes an item at x 10 and y 22 times the line count, counting empty
	 * lines too, so an empty line leaves a 22-pixel gap. Example: the third line sits at y 44.
	 * kodo names the charset.
	 */
	public void addFromTextFile(String kodo){
		Daishi kore;
		UIManager.put("FileChooser.cancelButtonText", "キャンセル");
		jFileChooser1 = new JFileChooser(file);
		FileNameExtensionFilter filter1 = new FileNameExtensionFilter("txtファイル", "txt");
		jFileChooser1.addChoosableFileFilter(filter1);
		jFileChooser1.setAcceptAllFileFilterUsed(false);
		if (jFileChooser1.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
			file = jFileChooser1.getSelectedFile();
			frame.setTitle(frame.DAIMEI + file.getName());

			BufferedReader bufR = null;
			int i = 0;
			try {
				bufR = new BufferedReader(new InputStreamReader(new FileInputStream(file), kodo));
				String line;
				while ((line = bufR.readLine()) != null) {
					if (line.length() != 0){
						kore = new Daishi(frame);
						frame.Daishies.add(kore);

						kore.woSetting(10, 22 * i, 30, 22);
						kore.Fuda(new Color(Daishi.KIFUDAIRO), true);
						kore.setText(line);
						kore.fitting();
					}
					i++;
				}
			} catch (FileNotFoundException e){
				System.out.println("データファイルが見つかりません。");
			} catch (IOException e){
				System.out.println("ファイル処理が失敗しました！！");
			} finally {
				try {
					if (bufR != null) {
						bufR.close();
					}
				} catch (IOException e) {
					System.out.println("クローズ処理が失敗しました！！");
				}
			}
			if (frame.Daishies.size() > 0) {
				frame.Daishies.get(0).zengoHaichi();
			}
			Gun theGun;
			Daishi theDaishi;
			for (int u = genGunSuu; u < frame.TaiGun.size(); u++){
				theGun = frame.TaiGun.get(u);
				for (int g = 0; g < theGun.kariGunshuu.size(); g++){
					theDaishi = frame.Daishies.get(theGun.kariGunshuu.get(g)+genDaishiSuu);
					theGun.gunnituika(theDaishi, null);
				}
				for (int j = 0; j < theGun.kariKoGun.size(); j++){
					Gun theKoGun = frame.TaiGun.get(theGun.kariKoGun.get(j)+genGunSuu);
					theGun.gunnituika(null, theKoGun);
				}
				theGun.kakomu();
			}
		}
		frame.ban.validate();
		return;
	}

	void newFileActionPerformed(ActionEvent evt) {
		newBan();
	}

	void openFileActionPerformed(ActionEvent evt){
		newBan();
		addFromFile(false);
		// hidariue is queued on the event thread behind events already pending.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						frame.hidariue();
					}
				});
			}
		});
		t.start();
	}

	void tuikaHandler(ActionEvent evt){
		// addFromFile replaces file, so the board keeps its own document after appending.
		File filetemp = file;
		addFromFile(true);
		file = filetemp;
	}

	/**
	 * The path without the extension after the file name's last dot: "my.dir/memo.fyd" gives
	 * "my.dir/memo", and "my.dir/memo" stays as it is.
	 */
	static String namae(File f){
		String fileName = f.toString();
		int postion = f.getName().lastIndexOf(".");
		// Length minus name length is where the name starts in the path. Example:
		// "my.dir/memo.fyd" is 15 long, the name 8, the dot at 4, so the cut is at 11.
		return postion == -1 ? fileName : fileName.substring(0, fileName.length() - f.getName().length() + postion);
	}

	/**
	 * Turns the class's code source location into a path, either a jar file or a classes folder.
	 */
	public static Path getApplicationPath(Class<?> cls) throws URISyntaxException {
		ProtectionDomain pd = cls.getProtectionDomain();
		CodeSource cs = pd.getCodeSource();
		URL location = cs.getLocation();
		URI uri = location.toURI();
		Path path = Paths.get(uri);
		return path;
	}

	void readDaishi(String[] data){
		int X = Integer.parseInt(data[1]);
		int Y = Integer.parseInt(data[2]);
		int Width = Integer.parseInt(data[3]);
		int Height = Integer.parseInt(data[4]);
		// Parsed as long and cast, so any six hex digits fit; Color uses the low 24 bits.
		int iro = (int)Long.parseLong(data[5],16);
		String wakuIro = data[6];
		Boolean isWaku = Boolean.valueOf(data[7]);
		Boolean isChuu = Boolean.valueOf(data[8]);
		// Rows of nine fields count as auto-sized.
		Boolean auto = true;
		if (data.length > 9){
			auto = Boolean.valueOf(data[9]);
		}
		Daishi kore = new Daishi(frame);
		frame.Daishies.add(kore);
		kore.woSetting(X, Y, Width, Height);
		data[0]=data[0].replace("//、", ",");
		kore.setText(data[0]);

		// A frame style wins over Chuu, and Chuu over a plain item; the stored color is used only
		// for a plain item.
		if (isWaku){
			kore.Waku(wakuIro);
		} else if (isChuu){
			kore.Chuu();
		} else {
			kore.Fuda(new Color(iro), auto);
		}
		kore.autosizeON = auto;
		// A hand-sized item wraps inside its saved size, which Chuu's fitting would have changed.
		if (!auto){
			kore.setLineWrap(true);
			kore.setSize(Width, Height);
		}
	}

	/**
	 * Each field is either "K" plus a subgroup index or an item index; both are kept raw because
	 * later rows may name groups not yet created, and fileIn resolves them.
	 */
	void readGuns(String[] data){
		Gun gun = new Gun(frame.ban);
		frame.TaiGun.add(gun);
		for (String item: data){
			if (item.charAt(0) == 'K'){
				gun.kariKoGun.add(Integer.parseInt(item.substring(1)));
			} else {
				gun.kariGunshuu.add(Integer.parseInt(item));
			}
		}
	}

	void readSens(String[] data){
		// Offsets are applied at once, relying on the item section preceding the line section, as
		// doSave writes it.
		int kotti = Integer.parseInt(data[0])+genDaishiSuu;
		int atti = Integer.parseInt(data[1])+genDaishiSuu;
		String seniro = data[2];
		int hutosa = Integer.parseInt(data[3]);
		Boolean yaKotti = Boolean.valueOf(data[4]);
		Boolean yaAtti = Boolean.valueOf(data[5]);
		Boolean tensen = Boolean.valueOf(data[6]);
		// Rows of seven fields get joint -1.
		int joint = -1;	if (data.length > 7){	joint = Integer.parseInt(data[7]);	}
		Sen thesen = new Sen(frame.ban, frame.Daishies.get(kotti), frame.Daishies.get(atti) );
		frame.Sens.add(thesen);
		thesen.seniro = seniro;
		thesen.hutosa = hutosa;
		thesen.yaKotti = yaKotti;
		thesen.yaAtti = yaAtti;
		thesen.tensen = tensen;
		thesen.joint = joint;
	}

	/**
	 * Sizes are read in the order doSave writes them: menu, item, frame.
	 */
	Boolean fontSettei(String[] data){
		frame.menuFont = frame.menuFont.deriveFont(Float.parseFloat(data[0]));
		frame.baseMenu.menuFontSettei();
		frame.fudaFont = frame.fudaFont.deriveFont(Float.parseFloat(data[1]));
		frame.baseMenu.DaishiFontSettei();
		frame.wakuFont = frame.wakuFont.deriveFont(Float.parseFloat(data[2]));
		frame.baseMenu.DaishiFontSettei();
		return false;
	}

	void saveActionPerformed(ActionEvent evt) {
		saveFudaWaku();
	}

	void picSaveActionPerformed(ActionEvent evt) {
		savePicture();
	}

	void textSaveActionPerformed(ActionEvent evt) {
		// Nothing is exported from an empty board.
		if (frame.Daishies.size() > 0) {
			saveBunshoAs();
		}
	}

	void textReadSJActionPerformed(ActionEvent evt) {
		// Each text import replaces the board, reading the file with the named charset.
		newBan();
		addFromTextFile("Shift_JIS");
	}

	void textReadEUActionPerformed(ActionEvent evt) {
		newBan();
		addFromTextFile("EUC-JP");
	}

	void textReadISActionPerformed(ActionEvent evt) {
		newBan();
		addFromTextFile("ISO2022JP");
	}

	void textReadU8ActionPerformed(ActionEvent evt) {
		newBan();
		addFromTextFile("UTF-8");
	}

	void textReadU16ActionPerformed(ActionEvent evt) {
		newBan();
		addFromTextFile("UTF-16");
	}
}
