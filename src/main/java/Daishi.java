/*
 * Implements an editable text card placed on the board's layered pane in one of three looks: a
 * plain card with a thin line border, a borderless transparent annotation, or a coloured frame
 * kept at the back, each with a dashed-border variant used while the card is selected. Mouse
 * press, drag and release move the card or resize it, and clicks add it to or remove it from the
 * selection. Key and input-method events refit the card to its text while autosizeON is set.
 * Selection, deletion, alignment, split and merge all read and update the frame's shared
 * Selection, GunSelection, TaiGun, Daishies and Sens lists, and every alignment, split and merge
 * handler ends with senAjust so lines follow the moved cards.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.Caret;

/**
 * FudaBanのヘルパークラス <br>
 * 代紙のためのセッティング、動作
 */
public class Daishi extends JTextArea implements KeyListener {
    /**
     * 定数のみ
     */
    public static final int KIFUDAIRO = 0xFAFA96;
    public static final int AOFUDAIRO = 0xCCFFFF;
    public static final int AKAFUDAIRO = 0xFFCDCD;
    /**
     * Frame colours picked in Waku, WakuNi and removeSelection by matching wakuIro against four
     * names; any other name keeps Color.BLACK.
     */
    public static final int AOWAKUIRO = 0x0000FF;
    public static final int AKAWAKUIRO = 0xCC0000;
    public static final int MIDORIWAKUIRO = 0x008000;
    public static final int KUROWAKUIRO = 0x000000;

    /**
     * Margins in pixels between the border and the text for the solid looks; the dashed selected
     * looks use a fixed 0,1,0,1 margin instead.
     */
    public static final int TOPM = 1;
    public static final int LEFTM = 2;
    public static final int BOTTOMM = 1;
    public static final int RIGHTM = 2;

    /**
     * Snapshot taken on mouse press: the pointer offset inside the card and the card's size at
     * that moment. mouseDragged measures every step against these values.
     */
    private int clickedX, clickedY, nowHeight, nowWidth;
    /**
     * autosizeON means typing refits the card; typed records a key since the last refit; isWaku
     * and isChuu choose the look; draged records that a resize drag happened since the press.
     */
    Boolean autosizeON, typed, isWaku, isChuu, draged;
    /**
     * Index into frame.TaiGun of the group holding this card, or -1 when it is in no group; the
     * constructor starts it at -1.
     */
    int inGun;
    /**
     * Frame colour name matched in the colour switches; hukusei copies it and the selected frame
     * look reuses it.
     */
    String wakuIro;

    /**
     * Sorts by left edge ascending, so the leftmost card comes first.
     */
    public static class HidariComparator implements Comparator<Daishi> {
        @Override
        public int compare(Daishi o1, Daishi o2) {
            return Integer.compare(o1.getX(), o2.getX());
        }
    }

    /**
     * Sorts by right edge descending because o2 is compared against o1, so the card reaching
     * furthest right comes first. For example, right edges 120 and 90 put the 120 card first.
     */
    public static class MigiComparator implements Comparator<Daishi> {
        @Override
        public int compare(Daishi o1, Daishi o2) {
            return Integer.compare(o2.getX() + o2.getWidth(), o1.getX() + o1.getWidth());
        }
    }

    /**
     * Sorts by bottom edge descending, so the lowest card comes first.
     */
    public static class SitaComparator implements Comparator<Daishi> {
        @Override
        public int compare(Daishi o1, Daishi o2) {
            return Integer.compare(o2.getY() + o2.getHeight(), o1.getY() + o1.getHeight());
        }
    }

    /**
     * Sorts by top edge ascending, so the topmost card comes first.
     */
    public static class UeComparator implements Comparator<Daishi> {
        @Override
        public int compare(Daishi o1, Daishi o2) {
            return Integer.compare(o1.getY(), o2.getY());
        }
    }

    /**
     * Sorts by area (height times width) ascending; zengoHaichi depends on this order to leave the
     * smallest card in front.
     */
    public class ZengoComparator implements Comparator<Daishi> {
        @Override
        public int compare(Daishi o1, Daishi o2) {
            return Integer.compare(o1.getHeight() * o1.getWidth(), o2.getHeight() * o2.getWidth());
        }
    }

    /**
     * Text the input method is still composing and has not yet committed; null until the first
     * composition event.
     */
    private String mikakuteiMoji = null;
    /**
     * Caret captured in woSetting. The selected looks reinstall it, and the mouse and selection
     * code shows or hides it.
     */
    public Caret orgCaret;
    FudaBan frame;
    Banmen ban;
    /**
     * Dashed strokes for the selected borders. F is used for plain cards and annotations (2 px, 10
     * on and 3 off), and W for frames (4 px, 3 on and 3 off).
     */
    static BasicStroke dashStrokeF, dashStrokeW;

    /**
     * Stores only the frame and the default flags. Listeners, caret and bounds are attached by
     * woSetting, so the card reacts to no input until woSetting has run.
     */
    Daishi(FudaBan theFrame) {
        frame = theFrame;
        autosizeON = true;
        inGun = -1;
        typed = false;
        draged = false;
        // ban is taken from the frame here, so frame.ban must already exist when a card is built.
        ban = frame.ban;
        float[] DashF = {10f, 3f};
        float[] DashW = {3f, 3f};
        dashStrokeF = new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 3f, DashF, 0f);
        dashStrokeW = new BasicStroke(4f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 3f, DashW, 0f);
    }

    /**
     * 代紙の全てのセッティング
     *
     * @param X     位置X
     * @param Y     位置Y
     * @param Width  幅
     * @param Height 高さ
     */
    void woSetting(int X, int Y, int Width, int Height) {
        // Attaches the press, drag, key and input-method handling that drive moving, resizing,
        // selection and autosizing.
        addMouseListener(new DaishiMouseListener());
        addMouseMotionListener(new DaishiMouseMotionListener());
        addKeyListener(this);
        addInputMethodListener(new InputMethodListener() {
            @Override
            public void inputMethodTextChanged(InputMethodEvent evt) {
                myInputMethodTextChanged(evt);
            }

            @Override
            public void caretPositionChanged(InputMethodEvent evt) {
            }
        });
        // Captured after the component has its default caret, so this is the caret every selected
        // look restores.
        orgCaret = getCaret();
        setBounds(X, Y, Width, Height);
        // One column keeps the preferred width small; fitting and the input-method handler grow
        // the card from this start.
        setColumns(1);
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // keyTyped and keyPressed only set the flag. The refit happens in keyReleased, when the
        // text already holds the new character.
        if (autosizeON) {
            typed = true;
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (autosizeON) {
            typed = true;
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Refits once per key cycle and then clears the flag. With autosizeON false, typed stays
        // false and the card keeps its size.
        if (typed) {
            fitting();
            typed = false;
        }
    }

    /**
     * While text is being composed, the card widens to fit the composed string so it stays visible
     * before it is committed.
     */
    private void myInputMethodTextChanged(InputMethodEvent evt) {
        if (autosizeON) {
            mikakuteiMoji = getMiMoji(evt);
            if (mikakuteiMoji != null && !mikakuteiMoji.isEmpty()) {
                setColumns(mikakuteiMoji.length()); // 未確定文字列の長さを列数にする
                setRows(getRows());
                // Invalidating makes getPreferredSize reflect the new column count. For example, 4
                // composed characters give 4 columns, and the card becomes that preferred width
                // plus 20.
                invalidate();
                int x = getPreferredSize().width + 20; // 未確定文字列の全体幅+20
                int y = getPreferredSize().height;
                setSize(x, y);
            } else {
                // No composed text left, after a commit too: the column count goes back to a new
                // card's 1, so the card is refitted to its real content.
                setColumns(1);
                fitting();
            }
        }
    }

    /**
     * Returns only the uncommitted tail of the event text by stepping the iterator past
     * getCommittedCharacterCount characters and collecting the rest up to DONE. For example, 5
     * characters with 2 committed give the last 3. All committed gives an empty string, and an
     * event with no text gives null.
     */
    private String getMiMoji(InputMethodEvent evt) {
        AttributedCharacterIterator text = evt.getText();
        if (text == null) {
            return null;
        }
        StringBuilder textBuffer = new StringBuilder();
        int committedCharacterCount = evt.getCommittedCharacterCount();
        char c = text.first();
        while (committedCharacterCount-- > 0) {
            c = text.next();
        }
        for (; c != CharacterIterator.DONE; c = text.next()) {
            textBuffer.append(c);
        }
        return textBuffer.toString();
    }

    /**
     * 普通代紙にする
     *
     * @param iro 背景色
     * @param fit 大きさを文字にfittingするか
     */
    void Fuda(Color iro, Boolean fit) {
        // Puts the card on the drag layer and raises it, then applies the 1 px black line and
        // margin look.
        ban.add(this, JLayeredPane.DRAG_LAYER);
        ban.moveToFront(this);
        Border border = new LineBorder(Color.BLACK, 1);
        Border margin = new EmptyBorder(TOPM, LEFTM, BOTTOMM, RIGHTM);
        setBorder(new CompoundBorder(border, margin));
        setBackground(iro);
        setFont(frame.fudaFont);
        // With fit, the card shrinks to its text and autosizing turns on; without it, the size is
        // kept and long lines wrap inside the card.
        if (fit) {
            fitting();
        } else {
            setLineWrap(true);
        }
        setOpaque(true);
        isWaku = false;
        isChuu = false;
        // Focus plus a caret at the end let the user type straight away.
        requestFocus();
        setCaretPosition(getText().length());
    }

    /**
     * 普通代紙を選択状態の表示（破線の枠）にする
     *
     * @param iro 背景色
     * @param fit 大きさを文字にfittingするか
     */
    void FudaNi(Color iro, Boolean fit) {
        // Same look as Fuda but with the dashed border and a thinner margin; it also restores the
        // saved caret and makes the text editable. It does not add the card to ban, so the card
        // must already be on the pane.
        ban.moveToFront(this);
        Border border = BorderFactory.createStrokeBorder(dashStrokeF, Color.BLACK);
        Border margin = new EmptyBorder(0, 1, 0, 1);
        setBorder(new CompoundBorder(border, margin));
        setBackground(iro);
        setFont(frame.fudaFont);
        setOpaque(true);
        isWaku = false;
        isChuu = false;
        setCaret(orgCaret);
        setEditable(true);
        setCaretPosition(getText().length());
        requestFocus();
        if (fit) {
            fitting();
        } else {
            setLineWrap(true);
        }
    }

    /**
     * 代紙を複製し、複製を選択する
     */
    void hukusei() {
        // The copy is made by ban.fudadase 10 px right and down, then taken as the last entry of
        // frame.Daishies, so fudadase must append its new card there. The original is deselected,
        // text and look flags are copied, the matching selected look is reapplied, and the copy is
        // added to the selection.
        ban.fudadase(getX() + 10, getY() + 10, 30, 22, "kifuda");
        removeSelection(this);
        Daishi kore = frame.Daishies.get(frame.Daishies.size() - 1);
        kore.setText(getText());
        kore.setBorder(getBorder());
        kore.setBackground(getBackground());
        kore.wakuIro = wakuIro;
        kore.isWaku = isWaku;
        kore.isChuu = isChuu;
        kore.autosizeON = autosizeON;
        kore.setLineWrap(getLineWrap());
        if (kore.isWaku) {
            kore.WakuNi(kore.wakuIro);
        } else if (isChuu) {
            kore.ChuuNi(false);
        }
        // Bounds are set after the look so the copy keeps the original's width and height at the
        // 10 px offset.
        kore.setBounds(getX() + 10, getY() + 10, getWidth(), getHeight());
        kore.toSelection();
    }

    /**
     * 代紙の文字幅に合わせる
     */
    void fitting() {
        // Wrapping is turned off first so the preferred width is the longest line, not the current
        // width. For example, a preferred size of 86 by 22 gives a card 90 by 22.
        setLineWrap(false);
        int x = getPreferredSize().width + 4; // 文字幅プラス4
        int y = getPreferredSize().height;
        setSize(x, y);
        // Fitting turns autosizing back on, so later typing keeps refitting until a resize drag or
        // an alignment turns it off.
        autosizeON = true;
        senAjust();
    }

    /**
     * 代紙の動きに合わせて、線を追従させる
     */
    void senAjust() {
        // Asks every Sen in the frame to follow its cards, not only the Sens attached to this one.
        if (frame.Sens.size() > 0) {
            for (int i = 0; i < frame.Sens.size(); i++) {
                frame.Sens.get(i).tuijuu();
            }
        }
    }

    /**
     * 代紙を背面に送る
     */
    void ushironi() {
        // moveToBack places the card behind the others in its layer.
        ban.moveToBack(this);
        validate();
    }

    /**
     * 代紙を削除する
     */
    void del() {
        // Leaves the selection and its group first, then deletes each Sen with either end on this
        // card, and only then removes the card from frame.Daishies and the pane.
        if ((frame.Selection.indexOf(this)) > -1) {
            frame.Selection.remove(this);
        }
        if (inGun != -1) {
            frame.TaiGun.get(inGun).gunkarahazusu(this, null);
        }
        // Iterates from the end, so entries removed from frame.Sens during the loop do not shift
        // the ones still to be visited.
        for (int i = frame.Sens.size() - 1; i > -1; i--) {
            Sen kore = frame.Sens.get(i);
            if (kore.kotti == this) {
                kore.del();
            }
            if (kore.atti == this) {
                kore.del();
            }
        }
        frame.Daishies.remove(this);
        ban.remove(this);
        validate();
        ban.repaint();
    }

    /**
    * 注釈文
    */
    void Chuu() {
        // Annotation look: no visible border, transparent, always fitted to its text.
        ban.add(this, JLayeredPane.DRAG_LAYER);
        ban.moveToFront(this);
        Border border = null;
        Border margin = new EmptyBorder(TOPM, LEFTM, BOTTOMM, RIGHTM);
        setBorder(new CompoundBorder(border, margin));
        setFont(frame.fudaFont);
        // An empty annotation gets a prefix text, so fitting gives it a width that can be seen and
        // clicked.
        if (getText().equals("")) {
            setText("注：");
        }
        fitting();
        setOpaque(false);
        isWaku = false;
        isChuu = true;
        requestFocus();
        setCaretPosition(getText().length());
    }

    /**
     * 注釈文を選択状態の表示（破線の枠）にする
     *
     * @param fit 大きさを文字にfittingするか
     */
    void ChuuNi(Boolean fit) {
        // Selected annotation: dashed border and still transparent. Unlike FudaNi, it does not
        // turn on wrapping when fit is false.
        ban.moveToFront(this);
        setFont(frame.fudaFont);
        Border border = BorderFactory.createStrokeBorder(dashStrokeF, Color.BLACK);
        Border margin = new EmptyBorder(0, 1, 0, 1);
        setBorder(new CompoundBorder(border, margin));
        setOpaque(false);
        isWaku = false;
        isChuu = true;
        setCaret(orgCaret);
        setEditable(true);
        setCaretPosition(getText().length());
        requestFocus();
        if (fit) {
            fitting();
        }
    }

    /**
     * 代紙を枠にする
     *
     * @param wIro 色
     */
    void Waku(String wIro) {
        // Frame look: a 3 px rounded line border in the named colour, transparent and sent to the
        // back so other cards draw over it.
        Color iro = Color.BLACK;
        ban.add(this, JLayeredPane.DRAG_LAYER);
        ban.moveToBack(this);
        setFont(frame.wakuFont);
        setOpaque(false);
        isWaku = true;
        isChuu = false;
        wakuIro = wIro;
        // A name outside the four cases leaves the default black.
        switch (wIro) {
            case "KuroWaku":
                iro = new Color(KUROWAKUIRO);
                break;
            case "AoWaku":
                iro = new Color(AOWAKUIRO);
                break;
            case "AkaWaku":
                iro = new Color(AKAWAKUIRO);
                break;
            case "MidoriWaku":
                iro = new Color(MIDORIWAKUIRO);
                break;
        }
        Border border = new LineBorder(iro, 3, true);
        Border margin = new EmptyBorder(TOPM, LEFTM, BOTTOMM, RIGHTM);
        setBorder(new CompoundBorder(border, margin));
        requestFocus();
    }

    /**
     * 枠を選択状態の表示（破線の枠）にして背面に送る
     *
     * @param wIro 色
     */
    void WakuNi(String wIro) {
        // Selected frame: the same colour lookup but drawn with the 4 px dashed stroke. Unlike the
        // other selected looks, it does not request focus.
        Color iro = Color.BLACK;
        wakuIro = wIro;
        switch (wIro) {
            case "KuroWaku":
                iro = new Color(KUROWAKUIRO);
                break;
            case "AoWaku":
                iro = new Color(AOWAKUIRO);
                break;
            case "AkaWaku":
                iro = new Color(AKAWAKUIRO);
                break;
            case "MidoriWaku":
                iro = new Color(MIDORIWAKUIRO);
                break;
        }
        setFont(frame.wakuFont);
        Border border = BorderFactory.createStrokeBorder(dashStrokeW, iro);
        Border margin = new EmptyBorder(0, 1, 0, 1);
        setBorder(new CompoundBorder(border, margin));
        setOpaque(false);
        isWaku = true;
        isChuu = false;
        ban.moveToBack(this);
        setCaret(orgCaret);
        setEditable(true);
        setCaretPosition(getText().length());
    }

    class DaishiMouseListener extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            // Records the press point and size that mouseDragged measures from. Clearing typed
            // drops any refit still pending from a key press.
            clickedX = e.getX();
            clickedY = e.getY();
            nowHeight = getHeight();
            nowWidth = getWidth();
            typed = false;
            // Holding Ctrl at press switches this gesture's drag into resize mode and ticks the
            // menu item; mouseReleased clears both.
            if (e.isControlDown()) {
                FudaBan.kakushuku = true;
                frame.baseMenu.sunpou.setSelected(true);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // After a resize drag, the card is deselected with autosizing off and its group
            // outline is redrawn around the new size.
            if (draged) {
                selOff(); // 拡縮の後は直ちに選択解除
                nawabarikoji();
                draged = false;
            }
            // Every release ends editing and hides the caret. A later single click on an already
            // selected card turns them back on through toEdit.
            setEditable(false);
            orgCaret.setVisible(false);
            FudaBan.kakushuku = false;
            frame.baseMenu.sunpou.setSelected(false);
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // Shift at the click adds to the selection instead of replacing it.
            FudaBan.hukusuu = e.isShiftDown();// 連続選択/複数選択のため
            // A click count of three or more leaves doubleClick as it was from the previous click.
            if (e.getClickCount() == 1) {
                FudaBan.doubleClick = false;
            } else if (e.getClickCount() == 2) {
                FudaBan.doubleClick = true;
            }
            if (e.getButton() == MouseEvent.BUTTON3) { // 右クリックは常にダブルクリック扱い
                FudaBan.doubleClick = true;
            }
            caseSelection();
        }
    }

    /**
     * マウスのボタンイベントにより、代紙がクリックされた後の選択操作
     */
    void caseSelection() {
        // A grouped card hands the click to its topmost enclosing group. searchtopGun stores that
        // group in the static Gun.topGun, so the two calls must stay in this order.
        if (inGun > -1) { // 群に属する代紙
            frame.TaiGun.get(inGun).searchtopGun();
            frame.TaiGun.get(Gun.topGun).caseGunSelection();
        } else if ((frame.Selection.indexOf(this)) > -1) {
            // クリックされた代紙が元から選択の中にある
            if (FudaBan.doubleClick) { // 選択中の代紙をクリックされたとき,
                removeSelection(this); // doubleClickで選択解除
            } else {
                toEdit();
            }
        } else { // クリックされた代紙が元から選択の中にない
            // 新規選択となる
            if (!FudaBan.hukusuu) { // shiftが押されていないと、元の選択を解除
                // Each pass removes index 0 through removeSelection, which is what ends the loop;
                // removeGunSelection must likewise take its group out of GunSelection.
                while (frame.Selection.size() > 0) {
                    Daishi kore = frame.Selection.get(0);
                    kore.removeSelection(kore);
                }
                while (frame.GunSelection.size() > 0) {
                    Gun kore = frame.GunSelection.get(0);
                    kore.removeGunSelection(kore);
                }
            }
            toSelection();
        }
    }

    /**
     * 代紙を選択に加える
     */
    void toSelection() {
        // Adds the card to Selection and switches it to the dashed variant of its current look,
        // keeping the background of a plain card.
        frame.Selection.add(this);
        if (isWaku) {
            WakuNi(wakuIro);
        } else if (isChuu) {
            ChuuNi(false);
        } else {
            FudaNi(getBackground(), false);
        }
        setCaret(orgCaret);
        setEditable(true);
        setCaretPosition(getText().length());
        validate();
        ban.repaint();
    }

    /**
     * Reached when a card already in the selection is single-clicked; it re-enables the typing
     * that mouseReleased turned off.
     */
    void toEdit() {
        setEditable(true);
        orgCaret.setVisible(true);
    }

    /**
     * 代紙の選択を解除する
     */
    void removeSelection(Daishi sore) {
        // Takes the card out of Selection and restores the solid look chosen by isWaku and isChuu:
        // a coloured 3 px rounded frame, a borderless annotation, or a 1 px black line.
        Color iro = Color.BLACK;
        frame.Selection.remove(sore);
        if (sore.isWaku) {
            switch (sore.wakuIro) {
                case "KuroWaku":
                    iro = new Color(KUROWAKUIRO);
                    break;
                case "AoWaku":
                    iro = new Color(AOWAKUIRO);
                    break;
                case "AkaWaku":
                    iro = new Color(AKAWAKUIRO);
                    break;
                case "MidoriWaku":
                    iro = new Color(MIDORIWAKUIRO);
                    break;
            }
            Border border = new LineBorder(iro, 3, true);
            Border margin = new EmptyBorder(TOPM, LEFTM, BOTTOMM, RIGHTM);
            setBorder(new CompoundBorder(border, margin));
            sore.setOpaque(false);
        } else if (sore.isChuu) {
            sore.setOpaque(false);
            // A 0 px line border keeps the same compound border shape as the other looks while
            // drawing nothing.
            Border border = new LineBorder(Color.BLACK, 0);
            Border margin = new EmptyBorder(TOPM, LEFTM, BOTTOMM, RIGHTM);
            setBorder(new CompoundBorder(border, margin));
        } else {// 普通代紙
            Border border = new LineBorder(Color.BLACK, 1);
            Border margin = new EmptyBorder(TOPM, LEFTM, BOTTOMM, RIGHTM);
            setBorder(new CompoundBorder(border, margin));
        }
        // Editing stops and the caret is hidden, so a deselected card ignores typing until it is
        // selected again.
        setCaretPosition(getText().length());
        setEditable(false);
        orgCaret.setVisible(false);
        validate();
        ban.repaint();
    }

    class DaishiMouseMotionListener extends MouseMotionAdapter {
        @Override
        public void mouseDragged(MouseEvent e) {
            // x and y give how far the pointer has moved from the press point, positive when it
            // moves left or up. For example, pressing at 10,5 and dragging to 25,5 gives x = -15,
            // and the card moves 15 px right.
            int x = clickedX - e.getX();
            int y = clickedY - e.getY();
            if (FudaBan.kakushuku) {
                // Resizing is measured from the size at press. For example, width 80 pressed at x
                // 70 and dragged to 90 gives width 100. Autosizing turns off so typing does not
                // shrink the card back.
                setSize(new Dimension(nowWidth - x, nowHeight - y));
                draged = true;
                autosizeON = false;
            } else {
                moveDaishi(x, y);
            }
            if (frame.Sens.size() > 0) {
                for (int i = 0; i < frame.Sens.size(); i++) {
                    frame.Sens.get(i).tuijuu();
                }
            }
            // Restacks all cards by area after every drag step.
            zengoHaichi();
        }
    }

    /**
     * 選択を解除し、自動サイズ調整を止める
     */
    void selOff() {
        if ((frame.Selection.indexOf(this)) > -1) {
            removeSelection(this);
        }
        autosizeON = false;
        // Wrapping keeps the text inside the size the user dragged.
        setLineWrap(true);
    }

    /**
     * 属する群の囲みを描き直す
     */
    void nawabarikoji() {
        // The outline is handled on the top group: it is found first, its outline is cleared, and
        // then it is drawn again.
        if (inGun > -1) {
            frame.TaiGun.get(inGun).searchtopGun();
            frame.TaiGun.get(Gun.topGun).nawawokesu();
            frame.TaiGun.get(Gun.topGun).kakomu();
        }
    }

    /**
     * 代紙前後配置（面積の小さいものほど前面に）
     */
    void zengoHaichi() {
        // Works on a copy so frame.Daishies keeps its order. Sending cards to the back from
        // smallest area to largest leaves the largest at the back. For example, areas 100, 400 and
        // 900 end up stacked front to back as 100, 400, 900.
        ArrayList<Daishi> Zengo = new ArrayList<Daishi>(frame.Daishies);
        Collections.sort(Zengo, new ZengoComparator());
        for (int i = 0; i < Zengo.size(); i++) {
            ban.moveToBack(Zengo.get(i));
        }
    }

    /**
     * 代紙もしくは選択した代紙の移動についての操作
     */
    void moveDaishi(int x, int y) {
        // 選択の外にある、群に属さない単独紙のみ動く
        if ((frame.Selection.indexOf(this) == -1) && (inGun == -1)) {
            setLocation(getX() - x, getY() - y);

        } else if ((frame.Selection.indexOf(this) != -1) || (inGun <= -1)) { // 紙は選択の中だ、もしくは、群に属さない
            // Every selected card moves by the same offset, including this one.
            for (int i = 0; i < frame.Selection.size(); i++) {
                Daishi kore = frame.Selection.get(i);
                kore.setLocation(kore.getX() - x, kore.getY() - y);
            }

            for (int i = 0; i < frame.GunSelection.size(); i++) {
                Gun kore = frame.GunSelection.get(i);
                if (kore.inGun == -1) {
                    kore.moveGun(x, y);
                }
            }
        } else {
            // 選択の外にある群の紙がクリックされた＝＞群全体が動く
            frame.TaiGun.get(inGun).searchtopGun();
            // casemoveGun runs on the top group that searchtopGun just stored in Gun.topGun.
            frame.TaiGun.get(Gun.topGun).casemoveGun(x, y);
        }
    }

    /**
     * 選択代紙を縦整列にする
     */
    void tateseiretuActionPerformed(ActionEvent evt) {
        // Needs at least one selected card, since get(0) throws on an empty list. The topmost card
        // anchors the stack; the others go below it at its left edge and at the widest selected
        // width, each starting one pixel above the previous bottom. For example, a top card at y
        // 50 with height 30 puts the next card at y 79.
        ArrayList<Daishi> Uekara = new ArrayList<Daishi>();
        int haba = 0;
        for (int i = 0; i < frame.Selection.size(); i++) {
            Uekara.add(frame.Selection.get(i));
            if (haba < Uekara.get(i).getWidth()) {
                haba = Uekara.get(i).getWidth();
            }
        }
        Collections.sort(Uekara, new UeComparator());
        int hidari = Uekara.get(0).getX();
        int sita = Uekara.get(0).getY() + Uekara.get(0).getHeight() - 1;
        Uekara.get(0).setSize(haba, Uekara.get(0).getHeight());
        // Aligned cards, the first too, stop autosizing so fitting does not undo the new width.
        Uekara.get(0).autosizeON = false;
        Uekara.get(0).setLineWrap(true);

        for (int i = 1; i < Uekara.size(); i++) {
            Daishi kore = Uekara.get(i);
            kore.autosizeON = false;
            kore.setLineWrap(true);
            kore.setLocation(hidari, sita);
            kore.setSize(haba, kore.getHeight());
            sita = kore.getY() + kore.getHeight() - 1;
        }
        senAjust();
    }

    /**
     * 選択代紙を横整列にする
     */
    void yokoseiretuActionPerformed(ActionEvent evt) {
        // The leftmost card anchors the row. Every card takes the widest width and the first
        // card's top and height, and each starts one pixel before the previous right edge. For
        // example, x 10 with width 60 puts the next cards at x 69 and then 128.
        ArrayList<Daishi> Hidarikara = new ArrayList<Daishi>();
        int haba = 0;
        for (int i = 0; i < frame.Selection.size(); i++) {
            Hidarikara.add(frame.Selection.get(i));
            if (haba < Hidarikara.get(i).getWidth()) {
                haba = Hidarikara.get(i).getWidth();
            }
        }
        Collections.sort(Hidarikara, new HidariComparator());
        int migi = Hidarikara.get(0).getX() + haba - 1;
        int theY = Hidarikara.get(0).getY();
        int theHeight = Hidarikara.get(0).getHeight();
        Hidarikara.get(0).setSize(haba, theHeight);
        Hidarikara.get(0).autosizeON = false;
        Hidarikara.get(0).setLineWrap(true);
        for (int i = 1; i < Hidarikara.size(); i++) {
            Daishi kore = Hidarikara.get(i);
            kore.autosizeON = false;
            kore.setLineWrap(true);
            kore.setLocation(migi, theY);
            kore.setSize(haba, theHeight);
            migi = migi + haba - 1;
        }
        senAjust();
    }

    /**
     * 選択代紙を左寄せにする
     */
    void hidariyoseActionPerformed(ActionEvent evt) {
        // Groups contribute the member that leftGun returns. All entries but the leftmost move to
        // its left edge. A grouped member moves through kokoe with its distance from that edge, so
        // the whole group shifts together; for example, a member at x 100 with target 40 passes
        // 60.
        ArrayList<Daishi> Hidarikara = new ArrayList<Daishi>();
        for (int i = 0; i < frame.Selection.size(); i++) {
            Hidarikara.add(frame.Selection.get(i));
        }
        for (int i = 0; i < frame.GunSelection.size(); i++) {
            Hidarikara.add(frame.GunSelection.get(i).leftGun());
        }
        Collections.sort(Hidarikara, new HidariComparator());
        int hidari = Hidarikara.get(0).getX();
        for (int i = 1; i < Hidarikara.size(); i++) { // 最左の紙が動かない
            Daishi kore = Hidarikara.get(i);
            if (kore.inGun > -1) {
                frame.TaiGun.get(kore.inGun).kokoe(kore.inGun, kore.getX() - hidari, 0);
            } else {
                kore.setLocation(hidari, kore.getY());
            }
        }
        senAjust();
    }

    /**
     * 選択代紙を左右中央寄せにする
     */
    void sayuuchuuouyoseActionPerformed(ActionEvent evt) {
        // Centres the other selected cards on the topmost card's horizontal centre, keeping each
        // card's y; integer halves round down. For example, a first card at x 20 with width 101
        // gives centre 70, and a 40 px card moves to x 50.
        ArrayList<Daishi> Uekara = new ArrayList<Daishi>();
        for (int i = 0; i < frame.Selection.size(); i++) {
            Uekara.add(frame.Selection.get(i));
        }
        Collections.sort(Uekara, new UeComparator());
        int chuuou = Uekara.get(0).getX() + Uekara.get(0).getWidth() / 2;
        for (int i = 1; i < Uekara.size(); i++) {
            Daishi kore = Uekara.get(i);
            kore.setLocation((chuuou - Uekara.get(i).getWidth() / 2), kore.getY());
        }
        senAjust();
    }

    /**
     * 選択代紙を右寄せにする
     */
    void migiyoseActionPerformed(ActionEvent evt) {
        // The first entry after sorting reaches furthest right, and the others are moved so their
        // right edges meet it. For example, with target 200, a 50 px card at x 120 moves to x 150;
        // if it is grouped, kokoe receives -30.
        ArrayList<Daishi> Hidarikara = new ArrayList<Daishi>();
        for (int i = 0; i < frame.Selection.size(); i++) {
            Hidarikara.add(frame.Selection.get(i));
        }
        for (int i = 0; i < frame.GunSelection.size(); i++) {
            Hidarikara.add(frame.GunSelection.get(i).rightGun());
        }
        Collections.sort(Hidarikara, new MigiComparator());
        int migi = Hidarikara.get(0).getX() + Hidarikara.get(0).getWidth();
        for (int i = 1; i < Hidarikara.size(); i++) { // 最右の紙が動かない
            Daishi kore = Hidarikara.get(i);
            if (kore.inGun > -1) {
                frame.TaiGun.get(kore.inGun).kokoe(kore.inGun, kore.getX() - (migi - kore.getWidth()), 0);
            } else {
                kore.setLocation(migi - kore.getWidth(), kore.getY());
            }
        }
        senAjust();
    }

    /**
     * 選択代紙を上寄せにする
     */
    void ueyoseActionPerformed(ActionEvent evt) {
        // Top edges move to the topmost entry's y; each selected group contributes the member that
        // ueGun returns.
        ArrayList<Daishi> Uekara = new ArrayList<Daishi>();
        for (int i = 0; i < frame.Selection.size(); i++) {
            Uekara.add(frame.Selection.get(i));
        }
        for (int i = 0; i < frame.GunSelection.size(); i++) {
            Uekara.add(frame.GunSelection.get(i).ueGun());
        }
        Collections.sort(Uekara, new UeComparator());
        int ue = Uekara.get(0).getY();
        for (int i = 1; i < Uekara.size(); i++) {
            Daishi kore = Uekara.get(i);
            if (kore.inGun > -1) {
                frame.TaiGun.get(kore.inGun).kokoe(kore.inGun, 0, kore.getY() - ue);
            } else {
                kore.setLocation(kore.getX(), ue);
            }
        }
        senAjust();
    }

    /**
     * 選択代紙を下寄せにする
     */
    void sitayoseActionPerformed(ActionEvent evt) {
        // Bottom edges move to the lowest bottom. For example, with target 300, a 30 px high card
        // moves to y 270.
        ArrayList<Daishi> Uekara = new ArrayList<Daishi>();
        for (int i = 0; i < frame.Selection.size(); i++) {
            Uekara.add(frame.Selection.get(i));
        }
        for (int i = 0; i < frame.GunSelection.size(); i++) {
            Uekara.add(frame.GunSelection.get(i).sitaGun());
        }
        Collections.sort(Uekara, new SitaComparator());
        int sita = Uekara.get(0).getY() + Uekara.get(0).getHeight();
        for (int i = 1; i < Uekara.size(); i++) { // 最下の紙が動かない
            Daishi kore = Uekara.get(i);
            if (kore.inGun > -1) {
                frame.TaiGun.get(kore.inGun).kokoe(kore.inGun, 0, kore.getY() - (sita - kore.getHeight()));
            } else {
                kore.setLocation(kore.getX(), sita - kore.getHeight());
            }
        }
        senAjust();
    }

    /**
     * 選択代紙を上下中央寄せにする
     */
    void jougechuuouyoseActionPerformed(ActionEvent evt) {
        // Vertical centring on the topmost card's middle, with integer halves as in
        // sayuuchuuouyose.
        ArrayList<Daishi> Uekara = new ArrayList<Daishi>();
        for (int i = 0; i < frame.Selection.size(); i++) {
            Uekara.add(frame.Selection.get(i));
        }
        Collections.sort(Uekara, new UeComparator());
        int chuuou = Uekara.get(0).getY() + Uekara.get(0).getHeight() / 2;
        for (int i = 1; i < Uekara.size(); i++) {
            Daishi kore = Uekara.get(i);
            kore.setLocation(kore.getX(), (chuuou - Uekara.get(i).getHeight() / 2));
        }
        senAjust();
    }

    /**
     * 文章を分割する <br>
     * 選択された代紙をカーソル位置で２つに分ける
     */
    void bunkatuActionPerformed(ActionEvent evt) {
        // Splits the first selected card at its caret: this card keeps the text before the caret
        // and a copy made by hukusei gets the rest. A caret at 0 or at the end is refused, because
        // one side would be empty.
        Daishi kore = frame.Selection.get(0);
        int p = kore.getCaret().getDot();
        if ((p > 0) & (p < kore.getText().length())) {
            // hukusei deselects this card and selects the copy. The copy is then read from
            // Selection index 0, which is the copy only when no other card was selected.
            kore.hukusei();
            String kore0 = kore.getText();
            String kore1 = kore0.substring(0, p);
            // One newline at the cut is dropped from each side, so no blank line is left. For
            // example, "ab\ncd" with the caret at 3 or at 2 gives "ab" and "cd".
            if (kore1.charAt(kore1.length() - 1) == '\n') {
                kore1 = kore0.substring(0, p - 1);
            }
            kore.setText(kore1);
            Daishi sore = frame.Selection.get(0);
            String sore0 = kore0.substring(p);
            if (sore0.charAt(0) == '\n') {
                sore0 = sore0.substring(1);
            }
            sore.setText(sore0);
            // Both halves are refitted, which also turns their autosizing back on.
            kore.fitting();
            sore.fitting();
        } else {
            JLabel label = new JLabel("先に、分割する位置にカーソルを移動してください");
            label.setFont(frame.menuFont);
            label.setForeground(Color.BLACK);
            JOptionPane.showMessageDialog(ban, label);
        }
        senAjust();
    }

    /**
     * 文章を結合する <br>
     * 選択された最初の2つの代紙を、上のものに結合する
     */
    void tougouActionPerformed(ActionEvent evt) {
        // Needs at least two selected cards. The lower card's text is appended after a newline to
        // the higher card, the lower card is deleted, and the survivor is refitted; with equal y,
        // the second selected card survives.
        Daishi kore = frame.Selection.get(0);
        Daishi sore = frame.Selection.get(1);
        if (sore.getY() > kore.getY()) {
            kore.setText(kore.getText() + "\n" + sore.getText());
            sore.del();
            kore.fitting();
        } else {
            sore.setText(sore.getText() + "\n" + kore.getText());
            kore.del();
            sore.fitting();
        }
        senAjust();
    }
}
