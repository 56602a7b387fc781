/*
 * Starts the program only when it can hold an exclusive lock on a temp file beside its code
 * location. It keeps every open board (FudaBan) in a shared static list and copies one board's
 * selection into static Co lists. main calls freshRun first, and only on success creates the first
 * board at (0,0) and the shared lists, so the other methods rely on those lists existing.
 * closeLock undoes what freshRun took. copyData rebuilds the Co lists from one board and rewrites
 * stored indices so they point into the copies, not the board.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Path;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class FudaMemo {
    
    /**
     * The first board, also the parent of the startup dialogs; it is still null when freshRun
     * shows them, so they are not tied to any board.
     */
    static FudaBan MainFrame;
    static ArrayList<FudaBan> fudaBans = null;
    /**
     * Most recently created extra board, overwritten by each add action.
     */
    static FudaBan betuframe;
    static ArrayList<String> UsingFiles = null;
    /**
     * Filled by copyData, which clears and refills each list on every call; the selection lists
     * hold the same objects as the full lists.
     */
    static ArrayList<CoDaishi> CoDaishies = null;
    static ArrayList<CoDaishi> CoSelection = null;
    static ArrayList<CoGun> CoTaiGun = null;
    static ArrayList<CoGun> CoSelectGun = null;
    static ArrayList<CoGun> CoKoGun = null;
    static ArrayList<CoSen> CoSens = null;
    static ArrayList<CoSen> CoSelectSens = null;
    
    /**
     * Lock state kept for the whole run; fl stays null when the lock was not taken, and closeLock
     * uses that to skip cleanup.
     */
    static File lockFile = null;
    static FileOutputStream fos = null;
    static FileLock fl = null;

    static File currentFolder = null;
    
    public static void main(String[] args) {
        // A second instance finds the lock taken and returns here without opening any board.
        if (freshRun() != false){
            // fudaBans must exist before the first board is added to it.
            fudaBans = new ArrayList();        
            MainFrame = new FudaBan(0, 0);
            fudaBans.add(MainFrame);        
            UsingFiles = new ArrayList();
            CoDaishies = new ArrayList();
            CoSelection = new ArrayList();
            CoTaiGun = new ArrayList();
            CoSelectGun = new ArrayList();
            CoSens = new ArrayList();
            CoSelectSens = new ArrayList();
        }
    }
    
    static Boolean freshRun(){
        String thepath = null;
        try {
            // The lock file sits in the parent of the code source location, which is the folder
            // holding the jar when run from one.
            thepath = getApplicationPath(FudaMemo.class).getParent().toString();
        } catch (URISyntaxException ex) { }
        try {
            lockFile = new File("/"+thepath+"/FudaMemotemp.tmp");
            // Opening the stream creates or truncates the file but does not lock it yet.
            fos = new FileOutputStream(lockFile);
        } catch (FileNotFoundException ex) {
            // Without the lock file there is nothing to lock, so the start ends here.
            JOptionPane.showMessageDialog(MainFrame, "ふだメモを起動できません：" + ex.getMessage());
            return false;
        }
        FileChannel fc = fos.getChannel();
        try {
            // tryLock returns null rather than waiting when another process holds the lock; an
            // IOException also leaves fl null and is reported the same way.
            fl = fc.tryLock();
        } catch (IOException ex) { }

        if (fl == null){
            JLabel label = new JLabel("ふだメモは既に使用中です");
            label.setForeground(Color.BLACK);
            JOptionPane.showMessageDialog(MainFrame, label);
            
            return false;
        }
        
        return true;
    }
    
    public static void closeLock() {
        // Only the instance holding the lock deletes the file, so a refused second start leaves
        // the running instance's lock file in place.
        if (fl != null) {
            try {
                fl.release();
            } catch (IOException ex) { }
            
            try {
                fos.close();
            } catch (Exception ex) {}
            
            lockFile.delete();
        }
    }

    /**
     * Turns the code source URL of cls into a Path, for a jar the jar file itself; the URL-to-URI
     * step throws URISyntaxException for URLs that are not valid URIs.
     */
    public static Path getApplicationPath(Class<?> cls) throws java.net.URISyntaxException { 
        // java.nio.file.Path
        ProtectionDomain pd = cls.getProtectionDomain();
        CodeSource cs = pd.getCodeSource();
        URL location = cs.getLocation();
        URI uri = location.toURI();
        Path thepath = java.nio.file.Paths.get(uri);
        return thepath;
    }
    
    static FudaBan moreFudaBan(){
        // Each new board sits 15 right and 10 below the last one in the list, e.g. last at (45,30)
        // gives (60,40); with no boards it starts at (0,0).
        if (fudaBans.size() > 0) {
            return new FudaBan(fudaBans.get(fudaBans.size()-1).X+15, fudaBans.get(fudaBans.size()-1).Y+10);
        } 
        return new FudaBan(0, 0);
    }
    
    static void addMemoActionPerformed(ActionEvent evt) {
        betuframe = moreFudaBan();
        fudaBans.add(betuframe);
    }
    
    static void addMemoOpenActionPerformed(ActionEvent evt) {
        betuframe = moreFudaBan();
        // The file is opened into the new board before the board joins fudaBans.
        betuframe.files.openFileActionPerformed(evt);
        fudaBans.add(betuframe);
    }
    
    /**
     * Later steps find copies by the index of the original in the board's lists, so every selected
     * item or group must also be in Daishies or TaiGun; otherwise indexOf gives -1 and get throws.
     */
    static void copyData(FudaBan theBan) {
// 0 Daishies
        CoDaishies.clear();
        for (int i = 0; i < theBan.Daishies.size(); i++) {
            CoDaishi CoDaishi1 = new CoDaishi(theBan, theBan.Daishies.get(i));
            // iti keeps the item's position in the board's Daishies.
            CoDaishi1.iti = i;
            CoDaishies.add(CoDaishi1);
        }
// 1 Selection
        CoSelection.clear();
        for (int i = 0; i < theBan.Selection.size(); i++) {
            int iti = theBan.Daishies.indexOf(theBan.Selection.get(i));
            // The selection reuses the copy at the same position, so both lists share objects.
            CoSelection.add(CoDaishies.get(iti));
        }
// 2 TaiGun
        CoTaiGun.clear();
        for (int i = 0; i < theBan.TaiGun.size(); i++) {
            CoGun CoGu = new CoGun(theBan, theBan.TaiGun.get(i));
            CoTaiGun.add(CoGu);
        }
// 3 GunSelection
        CoSelectGun.clear();
        for (int i = 0; i < theBan.GunSelection.size(); i++) {
            int iti = theBan.TaiGun.indexOf(theBan.GunSelection.get(i));
            CoTaiGun.get(iti).iti = iti;
            CoSelectGun.add(CoTaiGun.get(iti));
        }
// 4 KoGun
        for (int i = 0; i < CoSelectGun.size(); i++) {
            // The loop rereads CoSelectGun.size(), so nested groups appended below are visited
            // too. Each kariko entry, a CoTaiGun index on entry, becomes the child's position in
            // CoSelectGun: a selected group at 0 with kariko [3] appends CoTaiGun[3] at 1 and
            // leaves kariko [1].
            CoGun are = CoSelectGun.get(i);
            for (int j = 0; j < are.shuu.size(); j++) {
                CoDaishi kore = are.shuu.get(j);
                // Members of each visited group join the copied selection, tagged with that
                // group's position in CoSelectGun.
                kore.inGun = i;
                CoSelection.add(kore);
            }
            
            for (int j = 0; j < are.kariko.size(); j++) {
                int kore = are.kariko.get(j);
                CoTaiGun.get(kore).inGun = i;
                CoSelectGun.add(CoTaiGun.get(kore));
                CoTaiGun.get(kore).iti = j;
                are.kariko.set(j, CoSelectGun.size()-1);
            }
        }
// 5 Sens
        CoSens.clear();
        for (int i = 0; i < theBan.Sens.size(); i++) {
            CoSen CoSe = new CoSen(theBan, theBan.Sens.get(i));
            CoSens.add(CoSe);
        }
// 6 SensSelection
        CoSelectSens.clear();
        for (int i = 0; i < CoSens.size(); i++) {
            CoSen CoSe = CoSens.get(i);
            // kotti and atti index CoDaishies here. A line enters CoSelectSens only if both ends
            // are in CoSelection, and its ends are then rewritten as CoSelection positions, e.g. 4
            // and 7 found at 0 and 2 become 0 and 2; lines left out keep their old indices.
            int Cokotti = CoSelection.indexOf(CoDaishies.get(CoSe.kotti));
            if (Cokotti > -1) {
                int Coatti = CoSelection.indexOf(CoDaishies.get(CoSe.atti));
                if (Coatti > -1) {
                    CoSe.kotti = Cokotti;
                    CoSe.atti = Coatti;
                    CoSelectSens.add(CoSe);
                }
            }
        }
    }
}
