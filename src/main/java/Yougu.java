/*
 * A Swing toolbar that builds a palette of tag and frame buttons and a row of action buttons, and
 * wires each action to the selection state held by the owning FudaBan window. The constructor
 * creates every button with the window's menu font, then bottanWoSet places them left to right
 * with spacer labels between groups and attaches the listeners. Every listener except the top-left
 * one first checks a count, taken from frame.Selection, frame.Selection plus frame.GunSelection,
 * or the selected top-level groups in frame.TaiGun, and shows a message dialog instead of acting
 * when the count is wrong. The work itself is handed to the frame, its ban panel, the selected
 * Daishi items or the Gun groups.
 */
import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.border.LineBorder;

    public class Yougu extends JToolBar{
        /**
         * Owning window: every listener reads and changes its Selection, GunSelection and TaiGun
         * lists and its ban panel, so these must exist before any button is pressed.
         */
        FudaBan frame;

        /**
         * The four tag buttons pass a fill colour, 0 and 1 to settei; the four frame buttons below
         * pass a white fill, a frame colour and 2.
         */
        FudaWakuButton kifuda;
        FudaWakuButton aofuda;
        FudaWakuButton akafuda;
        FudaWakuButton chufuda;
        FudaWakuButton aowaku;
        FudaWakuButton akawaku;
        FudaWakuButton midoriwaku;
        FudaWakuButton kurowaku;
        TanoButton fit;
        TanoButton sen;
        TanoButton hidariueButton;
        TanoButton delButton;
        TanoButton copyButton;
        TanoButton gunButton;
        TanoButton delgunButton;
        TanoButton kesuButton;
        
        Font menuFont;
        /**
         * The font comes from the frame before any button is built, so theframe.menuFont must
         * already be set. The buttons are created here, before bottanWoSet runs, because that
         * method adds them and attaches listeners to them.
         */
        Yougu(FudaBan theframe){
            frame = theframe;
            menuFont = frame.menuFont;
            
            kifuda = new FudaWakuButton(frame.ban); kifuda.settei("黄札", "kifuda", Daishi.KIFUDAIRO, 0, 1, menuFont);
            aofuda = new FudaWakuButton(frame.ban); aofuda.settei("青札", "aofuda", Daishi.AOFUDAIRO, 0, 1, menuFont);
            akafuda = new FudaWakuButton(frame.ban); akafuda.settei("赤札", "akafuda", Daishi.AKAFUDAIRO, 0, 1, menuFont);
            chufuda = new FudaWakuButton(frame.ban); chufuda.settei("注書", "chufuda", 0xFDFDFD, 0, 1, menuFont);
            aowaku = new FudaWakuButton(frame.ban); aowaku.settei("青枠","aowaku", 0xFFFFFF, Daishi.AOWAKUIRO, 2, menuFont);
            akawaku = new FudaWakuButton(frame.ban); akawaku.settei("赤枠", "akawaku", 0xFFFFFF, Daishi.AKAWAKUIRO, 2, menuFont);
            midoriwaku = new FudaWakuButton(frame.ban); midoriwaku.settei("緑枠", "midoriwaku", 0xFFFFFF, Daishi.MIDORIWAKUIRO, 2, menuFont);
            kurowaku = new FudaWakuButton(frame.ban); kurowaku.settei("黒枠", "kurowaku", 0xFFFFFF, Daishi.KUROWAKUIRO, 2, menuFont);
            fit = new TanoButton(); fit.settei("適寸", Color.WHITE, menuFont);
            sen = new TanoButton(); sen.settei(" 線 ", Color.WHITE, menuFont);
            hidariueButton = new TanoButton(); hidariueButton.settei("左上", Color.WHITE, menuFont);
            delButton = new TanoButton(); delButton.settei("削除", Color.LIGHT_GRAY, menuFont);
            copyButton = new TanoButton(); copyButton.settei("複製", Color.WHITE, menuFont);
            gunButton = new TanoButton(); gunButton.settei("グループ",Color.WHITE, menuFont);
            delgunButton = new TanoButton(); delgunButton.settei("解除" , Color.LIGHT_GRAY, menuFont);
             
            bottanWoSet();
        }
        
        void bottanWoSet(){   //ボタンを置く
            
            // A toolbar that cannot float stays docked at its place in the window.
            setFloatable(false);
            //ボタン・ラベル設置
            //左上へ移動
            add(hidariueButton);
            // This action runs without any selection check.
            hidariueButton.addActionListener(e->frame.hidariue());
            
            // Full-width space labels act as gaps between the button groups.
            add(new JLabel("　"));
            //札と枠を設置
            add(kifuda);
            add(aofuda);
            add(akafuda);
            add(chufuda);

            add(new JLabel(" "));
            add(aowaku);
            add(akawaku);
            add(midoriwaku);
            add(kurowaku);

            
            
            
            add(new JLabel("　"));
            //適寸
            add(fit);
            // The fit action sets autosizeON to true on each selected item and then calls
            // fitting() on it. The loop re-reads size() on every pass.
            fit.addActionListener(e->{
                if(0 < frame.Selection.size()){
                    for(int i = 0; i < frame.Selection.size(); i++){
                        Daishi kore = frame.Selection.get(i);
                        kore.autosizeON = true; 
                        kore.fitting();
                    }

                }else{
                    JLabel label = new JLabel("一つ以上の札または枠を先に選択してください");
                    label.setFont(menuFont);
                    label.setForeground(Color.BLACK);
                    
                    JOptionPane.showMessageDialog(frame,label);
                }
            });
            
            add(new JLabel("　"));
            //複製
            add(copyButton);
            copyButton.addActionListener(e->{
                // Copying needs exactly one selected item. Zero or two or more selected items
                // bring up the dialog.
                if(frame.Selection.size() == 1){
                    frame.ban.daishiHukusei();

                }else{
                    JLabel label = new JLabel("複製する札または枠を先に一つだけ選択してください");
                    label.setFont(menuFont);
                    label.setForeground(Color.BLACK);
                    
                    JOptionPane.showMessageDialog(frame,label);
                }

            });
            

            add(new JLabel("　"));
            //グループに加える
            add(gunButton);
            gunButton.addActionListener(e->{
                // The total counts both lists, so one item plus one group is enough to start a new
                // group.
                if((frame.Selection.size() + frame.GunSelection.size()) > 1){
                    Gun gun = new Gun(frame.ban);
                    frame.TaiGun.add(gun);
                    for(int i = 0; i < frame.Selection.size(); i++){
                        Daishi kore = frame.Selection.get(i);
                        // Only items whose inGun is -1 are added to the new group.
                        if (kore.inGun == -1){
                            gun.gunnituika(kore, null);
                            
                        }
                    }

                    // Item selection is cleared after the items are added and before the selected
                    // groups are handled.
                    frame.ban.clearSelection();

                    for(int i = 0; i < frame.GunSelection.size(); i++){
                        Gun kore = frame.GunSelection.get(i);
                        // A selected group is nested only if its inGun is -1 at this point.
                        if (kore.inGun == -1){
                            gun.gunnituika(null, kore);
                        }
                    }

                    // A selected group whose inGun is now 0 or more gets a zero-width border.
                    for(int i = 0; i < frame.GunSelection.size(); i++){
                        Gun kore = frame.GunSelection.get(i);
                        if (0 <= kore.inGun){
                            kore.nawa.setBorder(new LineBorder(Color.GRAY, 0, true));
                        }
                    }
                    
                    // The group selection is cleared before kakomu is called on the new group.
                    frame.ban.clearGunSelection();
                    gun.kakomu();
                }else{
                    JLabel label = new JLabel("二つ以上の札または枠を先に選択してください");
                    label.setFont(menuFont);
                    label.setForeground(Color.BLACK);
                    
                    JOptionPane.showMessageDialog(frame,label);
                }
                
                

            });

            add(new JLabel(" "));
            //グループ解除

            add(delgunButton);
            
            delgunButton.addActionListener(e->{
                // Holds the TaiGun index of each group that is both selected and top level (inGun
                // == -1).
                ArrayList<Integer> top = new ArrayList<>(); 
                for(int i = 0; i < frame.TaiGun.size(); i++){
                    Gun kore = frame.TaiGun.get(i);
                    if(kore.inGun == -1 && kore.selected){
                        top.add(i);
                    }
                }
                
                 // Ungrouping needs exactly one such group, so the loop below runs once.
                 if(top.size() == 1){
                    Gun sore;
                    int selEnd;
                    for(int i = 0; i < top.size(); i++){
                        sore = frame.TaiGun.get(top.get(i));
                        int it = frame.TaiGun.indexOf(sore);

                        // Removing sore from TaiGun at the end shifts every later group down by
                        // one index. Any inGun above it is therefore lowered by one first.
                        // Example: sore at index 2 of five groups means a member with inGun 4
                        // becomes 3, while inGun 1 stays unchanged.
                        selEnd = frame.TaiGun.size();
                        for(int k = 0; k < selEnd; k++){
                            for(int j = 0; j < frame.TaiGun.get(k).Gunshuu.size(); j++){
                                if(frame.TaiGun.get(k).Gunshuu.get(j).inGun > it){
                                    frame.TaiGun.get(k).Gunshuu.get(j).inGun--;
                                }
                            }
                            for(int j = 0; j < frame.TaiGun.get(k).KoGun.size(); j++){
                                 if(frame.TaiGun.get(k).KoGun.get(j).inGun > it){
                                    frame.TaiGun.get(k).KoGun.get(j).inGun--;
                                }
                            }

                        }


                        // Each pass takes the first member, so the loop ends only once
                        // gunkarahazusu has emptied Gunshuu. The KoGun loop below works the same
                        // way.
                        while(sore.Gunshuu.size() > 0){
                            sore.gunkarahazusu(sore.Gunshuu.get(0),null);
                        }
                        while(sore.KoGun.size() > 0){
                            sore.gunkarahazusu(null, sore.KoGun.get(0));
                        }
                        // The group's outline is cleared before the group leaves TaiGun.
                        sore.nawawokesu();
                        frame.TaiGun.remove(sore);

                    }

                    // Each pass takes element 0 and calls removeGunSelection on it, so the loop
                    // depends on that call shrinking GunSelection.
                    while(frame.GunSelection.size() > 0){
                        Gun kore = frame.GunSelection.get(0);
                        kore.removeGunSelection(kore);
                    }

                }else{
                    JLabel label = new JLabel("解放するグループを先に一つだけ選択してください");
                    label.setFont(menuFont);
                    label.setForeground(Color.BLACK);
                    
                    JOptionPane.showMessageDialog(frame,label);
                }
                
            });

           
            add(new JLabel("　"));
            //線
            add(sen);
            sen.addActionListener(e->{
                // Drawing a line needs exactly two selected items, one for each end.
                if(frame.Selection.size() == 2){
                    frame.ban.sendase();
                }else{
                    JLabel label = new JLabel("線で結ぶ二つの札・枠を先に選択してください");
                    label.setFont(menuFont);
                    label.setForeground(Color.BLACK);
                    
                    JOptionPane.showMessageDialog(frame,label);
                }
            });
            
            
            
            add(new JLabel("　"));
            //削除ボタン
            add(delButton);
            delButton.addActionListener(e->{
                if(frame.Selection.size() > 0){
                    // Each pass deletes the first selected item, so the loop ends only once del()
                    // has taken the item out of Selection.
                    while(frame.Selection.size() > 0){
                        Daishi kore = frame.Selection.get(0);
                        kore.del();
                    }

                }else{
                    JLabel label = new JLabel("削除する一つ以上の札または枠を先に選択してください");
                    label.setFont(menuFont);
                    label.setForeground(Color.BLACK);
                    
                    JOptionPane.showMessageDialog(frame,label);
                }
            });
            

        }
        
        /**
         * The parameter shadows the menuFont field and the field is never reassigned, so the
         * dialog labels built in the listeners keep the font from construction.
         */
        void FontSettei(Font menuFont){
            hidariueButton.setFont(menuFont);
            delButton.setFont(menuFont);
            copyButton.setFont(menuFont);
            gunButton.setFont(menuFont);
            delgunButton.setFont(menuFont);
            
            kifuda.setFont(menuFont);
            aofuda.setFont(menuFont);
            akafuda.setFont(menuFont);
            chufuda.setFont(menuFont);
            aowaku.setFont(menuFont);
            akawaku.setFont(menuFont);
            midoriwaku.setFont(menuFont);
            kurowaku.setFont(menuFont);
            fit.setFont(menuFont);
            sen.setFont(menuFont);
        
        }
       
    }
