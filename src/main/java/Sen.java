/*
 * Draws a straight connector between two Daishi boxes on the board ban, as a transparent label
 * sized to the line's bounding box plus a margin. senbiki sorts the boxes into left and right by
 * centre x and picks one of eight terminal pairings: the stored joint if the geometry allows it,
 * else the shortest usable one from searchPoint. It then places the label and a clickable helper
 * point on the line. paintComponent draws the line in label coordinates with the chosen colour,
 * width, dash style and arrowheads. Clicking the helper opens a menu whose actions change those
 * fields and repaint, rebuild the line through tuijuu, or remove it with del; geometry is
 * recomputed only in senbiki, so a moved box leaves the line in place until tuijuu runs.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class Sen extends JLabel {

    Banmen ban;
    /**
     * kotti and atti are the boxes in the order the constructor received them, and decide which
     * end gets an arrow; Lgawa and Rgawa are the same two boxes sorted by centre x on each senbiki
     * call.
     */
    public Daishi kotti,atti,Lgawa,Rgawa;
    /**
     * 0 to 7 requests a terminal pairing and -1 lets searchPoint choose; a requested pairing that
     * does not fit the current layout is skipped for that layout but stays stored.
     */
    int joint;           //接続点の番号
    /**
     * One of kuro, ao, aka or midori; any other value leaves the paint of the incoming Graphics
     * unchanged.
     */
    String seniro;       //線の色
    int hutosa;          //線の太さ、端子の隙間を決める
    /**
     * gyakuMuki is true when kotti lies right of atti; the line is always drawn from the left box
     * to the right one, so then it runs from atti to kotti.
     */
    Boolean yaKotti,yaAtti,gyakuMuki,tensen;
    /**
     * x,y is the line's start in board coordinates, panelx,panely the label's location, and x1..h2
     * the bounds of the left and right box.
     */
    int x,y,panelx,panely,x1,y1,w1,h1,x2,y2,w2,h2;
    int L1x,L2x,L3x,R1x,R2x,R3x,R4x,L1y,L2y,L3y,R1y,R2y,R3y,R4y;  //端子の位置
    int xs,ys;       //スペース
    /**
     * senx,seny is the start inside the label; yoko is the horizontal length and tate the signed
     * vertical offset, negative when the end is higher.
     */
    int senx,seny,yoko,tate;   //線の位置
    /**
     * Distance per pairing index, filled by searchPoint; 5000 marks a pairing whose geometry does
     * not fit.
     */
    int[] kyori=new int[8];

    //補助点に関するもの
    int wakisuu=1;  //補助点の数
    int wakisize=30;  //補助点のサイズ
    /**
     * Sized once from wakisuu when the object is built, while senbiki fills it with fresh labels
     * on every call.
     */
    JLabel[] waki=new JLabel[wakisuu];     //補助点

    /**コンストラクター*/
    public Sen(Banmen theban,Daishi kore,Daishi are) {
        ban=theban;
        joint=-1;              //接続点の番号
        seniro="kuro";         //線の色
        hutosa=2;              //線の太さ、端子の隙間を決める
        yaKotti=false;         //矢印があるかどうか
        yaAtti=false;
        tensen=false;          //点線かどうか

        // Transparent so the board shows through the rectangular label around the diagonal line.
        setOpaque(false);
        kotti=kore;
        atti=are;
        // Runs last because it reads ban and joint and adds this label to the board.
        senbiki(kore,are,joint);
    }

    /**線の配置*/
    void senbiki(Daishi kore,Daishi are,int kumi) {
        // On equal centres the else branch makes kore the right box and sets gyakuMuki.
        if(kore.getX()+kore.getWidth()/2<are.getX()+are.getWidth()/2) {
            Lgawa=kore;
            Rgawa=are;
            gyakuMuki=false;
        }
        else {
            Lgawa=are;
            Rgawa=kore;
            gyakuMuki=true;
        }
        x1=Lgawa.getX();w1=Lgawa.getWidth();y1=Lgawa.getY();h1=Lgawa.getHeight();
        x2=Rgawa.getX();w2=Rgawa.getWidth();y2=Rgawa.getY();h2=Rgawa.getHeight();

        //端子: 1=上中央 2=右中央 3=下中央 4=左中央
        L1x=x1+w1/2; L1y=y1;
        L2x=x1+w1;   L2y=y1+h1/2;
        L3x=L1x;     L3y=y1+h1;
        R1x=x2+w2/2; R1y=y2;
        R2x=x2+w2;   R2y=y2+h2/2;
        R3x=R1x;     R3y=y2+h2;
        R4x=x2;      R4y=R2y;
        xs=15;ys=15;

        // Keeps the requested pairing only if the target terminal lies in the expected direction,
        // e.g. pairing 0 needs the left box's top below the right box's bottom; -1 matches no case
        // and goes straight to the search.
        switch (kumi) {      //接続点を設定
            case 0:   if(!(L1y>R3y))kumi=-1;   break;
            case 1:   if(!(L1y>R4y&&L1x<R4x))kumi=-1; break;
            case 2:   if(!(L2y<R1y&&L2x<R1x))kumi=-1; break;
            case 3:   if(!(L2y>R3y&&L2x<R3x))kumi=-1; break;
            case 4:   if(!(L2y>=R4y&&L2x<R4x))kumi=-1; break;
            case 5:   if(!(L2y<R4y&&L2x<R4x))kumi=-1; break;
            case 6:  if(!(L3y<R1y))kumi=-1;              break;
            case 7:  if(!(L3y<R4y&&L3x<R4x))kumi=-1; break;
        }

        if(!(-1<kumi&&kumi<8))kumi=searchPoint();  //接続点を探す

        // When the target is higher (tate negative) the label is moved up by tate and the start
        // placed near its bottom. Example: start (100,200), end (160,120) gives yoko 60, tate -80,
        // label at (85,105) sized 90 by 110, start (15,95) and end (75,15) inside it.
        switch (kumi) {
            case 0: x=L1x;y=L1y;yoko=R3x-x;tate=R3y-y;
            panelx=x-xs;panely=y+tate-ys;
            senx=xs;seny=ys-tate; break;
            case 1: x=L1x;y=L1y;yoko=R4x-x;tate=R4y-y;
            panelx=x-xs;panely=y+tate-ys;
            senx=xs;seny=ys-tate; break;
            case 2: x=L2x;y=L2y;yoko=R1x-x;tate=R1y-y;
            panelx=x-xs;panely=y-ys;
            senx=xs;seny=ys;break;
            case 3: x=L2x;y=L2y;yoko=R3x-x;tate=R3y-y;
            panelx=x-xs;panely=y+tate-ys;
            senx=xs;seny=ys-tate; break;
            case 4: x=L2x;y=L2y;yoko=R4x-x;tate=R4y-y;
            panelx=x-xs;panely=y+tate-ys;
            senx=xs;seny=ys-tate; break;
            case 5: x=L2x;y=L2y;yoko=R4x-x;tate=R4y-y;
            panelx=x-xs;panely=y-ys;
            senx=xs;seny=ys;break;
            case 6: x=L3x;y=L3y;yoko=R1x-x;tate=R1y-y;
            panelx=x-xs;panely=y-ys;
            senx=xs;seny=ys;break;
            case 7: x=L3x;y=L3y;yoko=R4x-x;tate=R4y-y;
            panelx=x-xs;panely=y-ys;
            senx=xs;seny=ys; break;
        }
        yoko=Math.abs(yoko);
        // Each helper is centred at fraction (i+1)/(wakisuu+1) along the line; with one helper,
        // the example above puts it at (130,160), top-left (115,145).
        for (int i=0; i<wakisuu; i++) {
            waki[i]=new JLabel();
            add(waki[i]);
            ban.add(waki[i],JLayeredPane.DRAG_LAYER);
            waki[i].addMouseListener(new SenMouseListener());
            waki[i].setLocation(x-wakisize/2+yoko*(i+1)/(wakisuu+1),y-wakisize/2+tate*(i+1)/(wakisuu+1));
            waki[i].setSize(wakisize,wakisize);
            waki[i].setOpaque(false);
        }

        setLocation(panelx,panely);
        setSize(yoko+2*xs,Math.abs(tate)+2*ys);
        // Same layer as the helpers, then moved to the back of that layer, so the helpers lie
        // above the line label and get the clicks.
        ban.add(this,JLayeredPane.DRAG_LAYER);
        ban.moveToBack(this);
    }

    /**最短の線を探す*/
    int searchPoint() {
        int i;
        // Each distance check below repeats the validity test used in senbiki.
        for (i=0; i<=7; i++) kyori[i]=5000;
        if(L1y>R3y)   kyori[0]=(int)Math.sqrt((R3x-L1x)*(R3x-L1x)+(R3y-L1y)*(R3y-L1y));   int best=0;int j=0;
        if(L1x<R4x&&L1y>R4y)   kyori[1]=(int)Math.sqrt((R4x-L1x)*(R4x-L1x)+(R4y-L1y)*(R4y-L1y));
        if(L2x<R1x&&L2y<R1y)   kyori[2]=(int)Math.sqrt((R1x-L2x)*(R1x-L2x)+(R1y-L2y)*(R1y-L2y));
        if(L2x<R3x&&L2y>R3y)   kyori[3]=(int)Math.sqrt((R3x-L2x)*(R3x-L2x)+(R3y-L2y)*(R3y-L2y));
        if(L2x<R4x&&L2y>=R4y)   kyori[4]=(int)Math.sqrt((R4x-L2x)*(R4x-L2x)+(R4y-L2y)*(R4y-L2y));
        if(L2x<R4x&&L2y <R4y)   kyori[5]=(int)Math.sqrt((R4x-L2x)*(R4x-L2x)+(R4y-L2y)*(R4y-L2y));
        if(L3y<R1y)   kyori[6]=(int)Math.sqrt((R1x-L3x)*(R1x-L3x)+(R1y-L3y)*(R1y-L3y));
        if(L3x<R4x&&L3y<R4y)   kyori[7]=(int)Math.sqrt((R4x-L3x)*(R4x-L3x)+(R4y-L3y)*(R4y-L3y));
        // Linear scan for the smallest distance: when a later entry is strictly smaller, best
        // jumps to it and j restarts, so ties keep the lower index.
        // {5000,5000,80,5000,60,60,5000,5000} returns 4; if nothing fits it returns 0.
        do {
            if(kyori[best]>kyori[best+j]) {
                best+=j;
                j=0;
            }
            j++;
        }while(best+j<8);
        return best;
    }

    /**線を引く（点線も）*/
    void senBiki(Graphics graphics,int x1,int x2) {
        // Draws along y=0 because drawArrow has already rotated the coordinates onto the line.
        int Xstart=x1;
        // 5-pixel dashes with gaps of 5 plus the width; a dash that would reach x2 is dropped,
        // e.g. width 2 from 0 to 30 draws 0-5, 12-17 and 24-29.
        if(tensen) {
            for (int show=5,Xend=Xstart+show;Xend<x2;Xend=Xstart+show) {
                graphics.drawLine(Xstart,0,Xend,0);
                Xstart=Xend+show+hutosa;
            }
            return;
        }
        graphics.drawLine(x1,0,x2,0);
    }

    /**矢印の描画*/
    void drawArrow(Graphics g2,int x1,int y1,int x2,int y2) {
        // A copy keeps the translate and rotate out of the caller's Graphics while inheriting the
        // stroke and paint set in paintComponent.
        Graphics2D g=(Graphics2D) g2.create();

        double dx=x2-x1,dy=y2-y1;
        double angle=Math.atan2(dy,dx);
        int len=(int)Math.sqrt(dx*dx+dy*dy);

        // Moves the origin to the start and turns the x axis onto the line, so the line spans
        // 0..len on y=0 and the arrowheads are fixed polygons.
        AffineTransform at=AffineTransform.getTranslateInstance(x1,y1);
        at.concatenate(AffineTransform.getRotateInstance(angle));
        g.transform(at);

        // Widths 1, 2, 4, 6 and 10 give sizes 6, 7, 7, 11 and 19.
        int arwSize=4*hutosa-1;   //矢印の大きさ
        if(hutosa==1)  arwSize=6; //極細
        if(hutosa>3)   arwSize=arwSize/2;

        if(!yaAtti&&!yaKotti) {
            senBiki(g, 0,len);
        }//無矢印
        else if(yaAtti&&yaKotti) {
            senBiki(g, hutosa,len-hutosa);
            g.fillPolygon(new int[]{len,len-arwSize,len-arwSize,len},new int[]{0,-arwSize,arwSize,0},4);
            g.fillPolygon(new int[]{0,arwSize,arwSize,0},new int[]{0,-arwSize,arwSize,0},4);
        }
        else if(yaAtti^gyakuMuki) {
            senBiki(g, 0,len-hutosa);
            g.fillPolygon(new int[]{len,len-arwSize,len-arwSize,len},new int[]{0,-arwSize,arwSize,0},4);
        }
        else if(yaKotti^gyakuMuki) {
            senBiki(g, hutosa,len);
            g.fillPolygon(new int[]{0,arwSize,arwSize,0},new int[]{0,-arwSize,arwSize,0},4);
        }
        g.dispose();
    }

    /**実際の線の描画*/
    public void paintComponent(Graphics g) {
        // Stroke and paint are set on g itself, so the copy made in drawArrow inherits them.
        Graphics2D g2 = (Graphics2D) g;
        BasicStroke stroke=new BasicStroke(hutosa,BasicStroke.CAP_ROUND,BasicStroke.JOIN_BEVEL);
        g2.setStroke(stroke);

        switch (seniro) {
            case "aka":    g2.setPaint(new Color(0xcc0000));break;//赤色
            case "kuro":   g2.setPaint(new Color(0x000000));break;//黒色
            case "ao":     g2.setPaint(new Color(0x0000ff));break;//青色
            case "midori": g2.setPaint(new Color(0x008000));break;//緑色
        }
        drawArrow(g,senx,seny,yoko+xs-hutosa/4,seny+tate);
    }


    //  ***マウスリスナー&メソッド********************************************************************************************

    /**補助点のクリックでメニューを出す*/
    class SenMouseListener extends MouseAdapter {
        /**
         * Attached to each helper point, not to the line label, so only a click on a helper opens
         * the menu.
         */
        public void mouseClicked(MouseEvent e) {
           popup();
        }
    }
    /**
     * Old helpers are removed before senbiki overwrites the waki array; done afterwards, their
     * references would be lost and they would stay on the board. The line is rebuilt from the
     * boxes' current bounds and the stored joint.
     */
    public void tuijuu() {kesu();for(int i=0;i<wakisuu;i++) {ban.remove(waki[i]);}senbiki(kotti,atti,joint);}  //追従
    /**
     * Removes only this label; the helper points stay.
     */
    void kesu() {ban.remove(this);validate();ban.repaint();}
    /**
     * Also drops the line from the frame's Sens collection before removing the label and helpers
     * from the board.
     */
    void del() {ban.frame.Sens.remove(this);ban.remove(this);for(int i=0;i<wakisuu;i++) {ban.remove(waki[i]);}validate();ban.repaint();}

    //  *** ポップアップメニュー ********************************************************************************************
    void popup() {
        //     ポップアップメニュー
        JPopupMenu popup=new JPopupMenu();
        JMenuItem pointMenu=new JMenuItem("\u63a5\u7d9a\u70b9");pointMenu.setFont(ban.frame.menuFont);
        JMenu iroMenu=new JMenu("\u7dda\u306e\u8272");iroMenu.setFont(ban.frame.menuFont);
        JMenuItem kuro=new JMenuItem("\u9ed2");kuro.setFont(ban.frame.menuFont);
        JMenuItem ao=new JMenuItem("\u9752");ao.setFont(ban.frame.menuFont);
        JMenuItem aka=new JMenuItem("\u8d64");aka.setFont(ban.frame.menuFont);
        JMenuItem midori=new JMenuItem("\u7dd1");midori.setFont(ban.frame.menuFont);
        iroMenu.add(kuro);iroMenu.add(ao);iroMenu.add(aka);iroMenu.add(midori);
        JMenu habaMenu=new JMenu("\u7dda\u306e\u592a\u3055");habaMenu.setFont(ban.frame.menuFont);
        JMenuItem gokuhoso=new JMenuItem("\u6975\u7d30");gokuhoso.setFont(ban.frame.menuFont);
        JMenuItem hoso=new JMenuItem("\u7d30");hoso.setFont(ban.frame.menuFont);
        JMenuItem chuu=new JMenuItem("\u4e2d");chuu.setFont(ban.frame.menuFont);
        JMenuItem huto=new JMenuItem("\u592a");huto.setFont(ban.frame.menuFont);
        JMenuItem gokuhuto=new JMenuItem("\u6975\u592a");gokuhuto.setFont(ban.frame.menuFont);
        habaMenu.add(gokuhoso);habaMenu.add(hoso);habaMenu.add(chuu);habaMenu.add(huto);habaMenu.add(gokuhuto);
        JMenu hasenMenu=new JMenu("\u5b9f\u7dda\uff0f\u70b9\u7dda");hasenMenu.setFont(ban.frame.menuFont);
        JMenuItem jissen=new JMenuItem("\u5b9f\u7dda");jissen.setFont(ban.frame.menuFont);
        JMenuItem hasen=new JMenuItem("\u70b9\u7dda");hasen.setFont(ban.frame.menuFont);
        hasenMenu.add(jissen);hasenMenu.add(hasen);
        JMenu yaMenu=new JMenu("\u77e2");yaMenu.setFont(ban.frame.menuFont);
        JMenuItem kottiya=new JMenuItem("\u59cb\u70b9");kottiya.setFont(ban.frame.menuFont);
        JMenuItem attiya=new JMenuItem("\u7d42\u70b9");attiya.setFont(ban.frame.menuFont);
        JMenuItem ryouya=new JMenuItem("\u4e21\u7aef");ryouya.setFont(ban.frame.menuFont);
        JMenuItem yanasi=new JMenuItem("\u77e2\u306a\u3057");yanasi.setFont(ban.frame.menuFont);
        yaMenu.add(kottiya);yaMenu.add(attiya);yaMenu.add(ryouya);yaMenu.add(yanasi);
        JMenuItem del=new JMenuItem("\u524a\u9664");del.setFont(ban.frame.menuFont);
        popup.setFont(ban.frame.menuFont);
        popup.add(pointMenu);popup.add(iroMenu);popup.add(habaMenu);popup.add(hasenMenu);popup.add(yaMenu);  popup.add(del);
        // Listeners are attached after show; this works because selections arrive later on the
        // event thread.
        popup.show(this,0,0);

        pointMenu.addActionListener(evt -> {
            String[] selectvalues = {"\u6b21","\u56fa\u5b9a","\u81ea\u52d5"};
            int select=0;
            // showOptionDialog returns the pressed button's index, or -1 when closed, so only the
            // first button repeats the loop, stepping to the next pairing; the second keeps the
            // current one and the third returns to automatic choice.
            while(select<1&&select!=-1){
                select = JOptionPane.showOptionDialog(null,"\u63a5\u7d9a\u70b9\u306e\u9078\u629e","\u63a5\u7d9a\u70b9\u306e\u9078\u629e",
                        JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE,null,selectvalues, selectvalues[0]);
                if(select==0) {
                    if(joint>=7) joint=0;
                    else joint++;
                    // Cases fall through: an unusable pairing increments joint and the next one is
                    // tested with terminals from the last layout, and the first usable one is
                    // rebuilt. If 7 is reached and unusable, joint stays 7 with no rebuild and the
                    // next press wraps to 0.
                    switch (joint) {
                        case 0: if(L1y>R3y) { tuijuu();break;}else joint++;
                        case 1: if(L1y>R4y&&L1x<R4x) { tuijuu();break;}else joint++;
                        case 2: if(L2y<R1y&&L2x<R1x) { tuijuu();break;}else joint++;
                        case 3: if(L2y>R3y&&L2x<R3x) { tuijuu();break;}else joint++;
                        case 4: if(L2y>=R4y&&L2x<R4x) { tuijuu();break;}else joint++;
                        case 5: if(L2y<R4y&&L2x<R4x) { tuijuu();break;}else joint++;
                        case 6: if(L3y<R1y) { tuijuu();break;}else joint++;
                        case 7: if(!(L3y<R4y&&L3x<R4x))  break;else { tuijuu();break;}
                    }
                }
                else if(select==2) {joint=-1; tuijuu();}
            }
        });
        // These items only change fields read by paintComponent, so a repaint is enough and no
        // rebuild is needed.
        kuro.addActionListener(evt -> {
            seniro="kuro";validate();ban.repaint();
        });
        ao.addActionListener(evt -> {
            seniro="ao";validate();       ban.repaint();
        });
        aka.addActionListener(evt -> {
            seniro="aka";validate();      ban.repaint();
        });
        midori.addActionListener(evt -> {
            seniro="midori";validate();   ban.repaint();
        });
        // hutosa also sets the arrowhead size in drawArrow and the dash gaps in senBiki.
        gokuhoso.addActionListener(evt -> {
            hutosa=1;validate();ban.repaint();
        });
        hoso.addActionListener(evt -> {
            hutosa=2; validate();ban.repaint();
        });
        chuu.addActionListener(evt -> {
            hutosa=4;validate();      ban.repaint();
        });
        huto.addActionListener(evt -> {
            hutosa=6;validate();   ban.repaint();
        });
        gokuhuto.addActionListener(evt -> {
            hutosa=10; validate();ban.repaint();
        });
        jissen.addActionListener(evt -> {
            tensen=false; validate();ban.repaint();
        });
        hasen.addActionListener(evt -> {
            tensen=true;validate();ban.repaint();
        });
        kottiya.addActionListener(evt -> {
            yaKotti=true;yaAtti=false;validate();ban.repaint();
        });
        attiya.addActionListener(evt -> {
            yaKotti=false;yaAtti=true;     validate();ban.repaint();
        });
        ryouya.addActionListener(evt -> {
            yaKotti=true;yaAtti=true;       validate();ban.repaint();
        });
        yanasi.addActionListener(evt -> {
            yaKotti=false;yaAtti=false;     validate();ban.repaint();
        });
        del.addActionListener(evt -> {
            del();
        });
    }
}
