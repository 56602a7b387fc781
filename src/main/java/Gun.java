/*
 * Models a group of board items (Daishi) and nested child groups, drawn as a Nawa panel outline on
 * the board's drag layer and selected or dragged as one unit. Each member and child records in
 * inGun its parent's position in ban.frame.TaiGun, or -1 at the top. Clicks on the outline go
 * through caseGunSelection, which acts on the top group; drags move the selection and then call
 * tuijuu on every line in Sens. searchtopGun and getGunSize return their results in static fields
 * shared by all groups, so callers read them right after the call.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class Gun {
    /**
     * Direct member items; child groups are in KoGun and reached recursively.
     */
    public ArrayList<Daishi> Gunshuu = new ArrayList();
    public ArrayList<Gun> KoGun = new ArrayList();
    public ArrayList<Integer> kariGunshuu = new ArrayList();
    public ArrayList<Integer> kariKoGun = new ArrayList();
    /**
     * Position of the parent group in ban.frame.TaiGun, or -1 for a top-level group.
     */
    int inGun;
    Boolean selected;
    
    /**
     * True while the outline is added to the board.
     */
    Boolean nawaari;
    public Nawa nawa;
// press position for dragging the frame
    private int clickedX;
    private int clickedY;
    
    Banmen ban;
    
    /**
     * Shared by all groups and rebuilt by each constructor.
     */
    static BasicStroke dashStrokeG;
    /**
     * Results of searchtopGun and getGunSize, shared by all groups.
     */
    static int topGun, GunXmin, GunXmax, GunYmin, GunYmax;
    Gun(Banmen theban){
        ban = theban;
        inGun = -1;
        
        selected = false;
        
        nawa = new Nawa();
        // nawa must be assigned first, because woSetting registers listeners on the outer field
        // nawa.
        nawa.woSetting();
        
        nawaari = false;
        
// BasicStroke Dash
        float[] DashG = {5, 5}; 
        dashStrokeG = new BasicStroke( 2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 3 , DashG , 0 );
    }
    
    /**
     * Adds a member item, or a child group when that is null; duplicates are ignored. The added
     * one gets this group's TaiGun position as inGun, so this group must already be in TaiGun or
     * it gets -1.
     */
    void gunnituika(Daishi that, Gun they){
        if (that != null) {
            if (Gunshuu.indexOf(that) == -1) {
                Gunshuu.add(that);
                that.inGun = ban.frame.TaiGun.indexOf(this);
            }
        }else if (they != null) {
            if (KoGun.indexOf(they) == -1) {
                KoGun.add(they);
                they.inGun = ban.frame.TaiGun.indexOf(this);
            }
        }
    }
 
    void gunkarahazusu(Daishi that, Gun kogun) {
        if (that != null) {
            Gunshuu.remove(that);
            that.inGun = -1;
        }
        if (kogun != null) {
            KoGun.remove(kogun);
            kogun.inGun = -1;
        }
        // A group left with no members and no children removes its outline and itself from TaiGun,
        // which moves every later group down one position.
        if (Gunshuu.isEmpty() && KoGun.isEmpty()) {
            nawawokesu();
            ban.frame.TaiGun.remove(this);
        }
    }

    /**
     * Selecting a group deselects its direct child groups and member items, so only the outer unit
     * stays selected.
     */
    void toGunSelection(){
//Selection の処理
        ban.frame.GunSelection.add(this);

// Gun の処理
        nawa.setBorder(BorderFactory.createStrokeBorder(dashStrokeG,Color.RED));
        selected = true;

        for (int i = 0; i < KoGun.size(); i++) {
            Gun sore = KoGun.get(i);
            removeGunSelection(sore);
        }
        for (int i = 0; i < Gunshuu.size(); i++) {
            Daishi sore = Gunshuu.get(i);
            sore.removeSelection(sore);
        }  
            ban.validate();
            ban.repaint();
    }
    void removeGunSelection(Gun sore){
        ban.frame.GunSelection.remove(sore);
        // Width 0 hides the outline until it is hovered.
        sore.nawa.setBorder( new LineBorder( Color.GRAY, 0, true ) );
        sore.selected = false;
            ban.validate();
            ban.repaint();
    }   
    
    void nawawokesu(){
        ban.remove(nawa);
            ban.validate();
            ban.repaint();
        nawaari = false;
    }
    
    /**
     * A nested group hands the click to its top group; a selected group leaves the selection only
     * on a double click, and a single click does nothing.
     */
    void caseGunSelection(){

//// Selection
        if (inGun > -1){
            searchtopGun();
// a nested group passes the click on to its top group
            ban.frame.TaiGun.get(topGun).caseGunSelection();
        }else if (selected) {
// a double click removes this group from the selection
            if (FudaBan.doubleClick) {
                removeGunSelection(this);
            }
        } else if (FudaBan.hukusuu == false) {
// without shift, deselect everything else first
            while (ban.frame.GunSelection.size() > 0) {
                Gun kore = ban.frame.GunSelection.get(0);
                removeGunSelection(kore);
            }
            while (ban.frame.Selection.size() > 0) {
                Daishi kore = ban.frame.Selection.get(0);
                kore.removeSelection(kore);
            }
            toGunSelection();
        } else {
            toGunSelection();
        }
    }
        
    public class Nawa extends JPanel{    
        Nawa(){
            super();
        }
        void woSetting() {
            nawa.addMouseListener(new Gun.NawaMouseListener());
            nawa.addMouseMotionListener(new Gun.GunMouseMotionListener());
        }       
    } 

    void kakomu(){
        // Starting with the board maximum as minima and 0 as maxima lets the first member set the
        // bounds.
        getGunSize(ban.frame.MAX_X, 0, ban.frame.MAX_Y, 0);

        nawa.setOpaque(false);
        Border border = BorderFactory.createStrokeBorder(dashStrokeG,Color.RED);
        
        if (selected) {
            nawa.setBorder(border);
        } else {
            nawa.setBorder( new LineBorder( Color.GRAY, 1, true ) );
        }

        // Adds a 2-pixel margin on each side: members spanning x 100 to 180 give an outline at 98,
        // 84 wide.
        nawa.setLocation(GunXmin-2, GunYmin-2);
        nawa.setSize(new Dimension(GunXmax-GunXmin+4, GunYmax-GunYmin+4));

        // The drag layer and moveToFront keep the outline painted above the items.
        ban.add(nawa, JLayeredPane.DRAG_LAYER);
        ban.moveToFront(nawa);
            ban.validate();
            ban.repaint();

        nawaari = true;
    }

    class NawaMouseListener extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            clickedX = e.getX();
            clickedY = e.getY();
        }  
        @Override
        public void mouseReleased(MouseEvent e) {}

        @Override
        public void  mouseClicked (MouseEvent e) {
// shiftdown判断をdoubleClickより優先する
            FudaBan.hukusuu = e.isShiftDown();
   
            // Counts above 2 leave doubleClick as it was.
            if (e.getClickCount() == 1) {
                FudaBan.doubleClick = false;
            } else if (e.getClickCount() == 2) {
                FudaBan.doubleClick = true;
            }
            
            // A right click always counts as a double click, so it deselects a selected group.
            if (e.getButton() == MouseEvent.BUTTON3) {
                FudaBan.doubleClick = true;
            }
            caseGunSelection();
        }
        
        @Override
        public void  mouseEntered(MouseEvent e) {
            // While unselected, a 1-pixel gray border shows only on hover.
            if (!selected) {
                nawa.setBorder( new LineBorder( Color.GRAY, 1, true ) );
            }        
        }

        @Override
        public void  mouseExited(MouseEvent e) {
            if (!selected) {
                nawa.setBorder( new LineBorder( Color.GRAY, 0, true ) );
            }
        }
    }

    class GunMouseMotionListener extends MouseMotionAdapter {
        @Override
        public void mouseDragged(MouseEvent e) {           
            // Offset is press point minus pointer, so moving from x 10 to 14 gives -4, which
            // moveGun subtracts to move right by 4; the outline moves with the drag, so each event
            // is measured from the moved outline.
            int x = clickedX - e.getX();
            int y = clickedY - e.getY();
            casemoveGun(x, y);
            if(ban.frame.Sens.size() > 0){
                for (int i = 0; i < ban.frame.Sens.size(); i++) {
                    ban.frame.Sens.get(i).tuijuu();
                }

                return;
            }
        }
    }
    
    void casemoveGun(int x, int y){
        // When this group is selected, every selected item moves and only top-level selected
        // groups move, since moveGun carries nested groups with their parent.
        if (ban.frame.GunSelection.indexOf(this) != -1) {
            for (int i = 0; i < ban.frame.Selection.size(); i++) {
                Daishi kore = ban.frame.Selection.get(i);
                kore.setLocation(kore.getX()-x,kore.getY()-y);
            }
            for (int i = 0; i < ban.frame.GunSelection.size(); i++) {
                Gun kore = ban.frame.GunSelection.get(i);
                if(kore.inGun == -1){
                    kore.moveGun(x, y);
                }
            }
        } else {
            moveGun(x, y);
        }
    }

    /**
     * Shifts the outline, every member and, recursively, every child group by the same offset.
     */
    void moveGun(int x, int y) {
        nawa.setLocation(nawa.getX()-x,nawa.getY()-y);
        for (int i = 0; i < Gunshuu.size(); i++) {
            Daishi kore = Gunshuu.get(i);
            kore.setLocation(kore.getX()-x,kore.getY()-y);
        }
        for (int i = 0; i < KoGun.size(); i++) {
            Gun kore = KoGun.get(i);
            kore.moveGun(x, y);
        }
    }

    /**
     * Follows inGun upward to a top-level group and stores its TaiGun position in topGun.
     */
    void searchtopGun(){
        if (inGun > -1){
            ban.frame.TaiGun.get(inGun).searchtopGun();
        } else {
            topGun = ban.frame.TaiGun.indexOf(this);
        }
    }
        
    /**
     * Bounds go into the statics before children run; each child starts from them and widens them,
     * so after return they cover the whole tree.
     */
    void getGunSize(int Xmin, int Xmax, int Ymin, int Ymax) {
        for (int i = 0; i < Gunshuu.size(); i++) {
            Daishi kore = Gunshuu.get(i);
            if (Xmin > kore.getX()) {
                Xmin = kore.getX();
            }
            if (Xmax < kore.getX()+kore.getWidth()) {
                Xmax = kore.getX()+kore.getWidth();
            }
            if (Ymin > kore.getY()) {
                Ymin = kore.getY();
            }
            if (Ymax < kore.getY()+kore.getHeight()) {
                Ymax = kore.getY()+kore.getHeight();
            }
        }
// local variable から field variable への exportation
        GunXmin = Xmin; 
        GunXmax = Xmax;
        GunYmin = Ymin;
        GunYmax = Ymax;

        for (int i = 0; i < KoGun.size(); i++) {
            Gun kore = KoGun.get(i);
            kore.getGunSize(GunXmin, GunXmax, GunYmin, GunYmax);
        }
    }
        
    /**
     * Sorts the collected items with HidariComparator and returns the first; with no items, get(0)
     * throws IndexOutOfBoundsException.
     */
    public Daishi leftGun(){
        ArrayList<Daishi> ZenGunshuu = new ArrayList();
        GunshuuAtume(this, ZenGunshuu);
// sorting
        Collections.sort(ZenGunshuu, new Daishi.HidariComparator());
        
        return ZenGunshuu.get(0);
    }

    public Daishi rightGun(){
        ArrayList<Daishi> ZenGunshuu = new ArrayList();
        GunshuuAtume(this, ZenGunshuu);
        // sorting
        Collections.sort(ZenGunshuu, new Daishi.MigiComparator());

        return ZenGunshuu.get(0);
    }

    public Daishi ueGun(){
        ArrayList<Daishi> ZenGunshuu = new ArrayList();
        GunshuuAtume(this, ZenGunshuu);
        // sorting
        Collections.sort(ZenGunshuu, new Daishi.UeComparator());

        return ZenGunshuu.get(0);
    }

    public Daishi sitaGun(){
        ArrayList<Daishi> ZenGunshuu = new ArrayList();
        GunshuuAtume(this, ZenGunshuu);
        // sorting
        Collections.sort(ZenGunshuu, new Daishi.SitaComparator());

        return ZenGunshuu.get(0);
    }
        
    void GunshuuAtume(Gun kore, ArrayList<Daishi> koko){
        for (int i = 0; i < Gunshuu.size(); i++) {
            koko.add(Gunshuu.get(i));
        }
        for (int i = 0; i < KoGun.size(); i++) {
            Gun sore = KoGun.get(i);
            kore.GunshuuAtume(sore, koko);
        }
    }

    /**
     * Moves the whole top-level group containing TaiGun entry sore, subtracting the offset as
     * moveGun does.
     */
    void kokoe(int sore, int x, int y){
        ban.frame.TaiGun.get(sore).searchtopGun();
        ban.frame.TaiGun.get(topGun).moveGun(x, y);
    }
}
