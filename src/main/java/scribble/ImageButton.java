/*
 * Paints a fixed-size button either from three images (normal, pressed, hover) or as a grey 3D box
 * with a text label. It tracks its own pressed, hover and focus state from mouse and focus events
 * it registers for itself. The size field drives both painting and getPreferredSize. It comes from
 * the label's font metrics or from the last image assigned, multiplied by the scale. A popup
 * trigger during press, drag or release builds a menu from the action list on first use and shows
 * it on the event dispatch thread. While the mouse hovers inside a PortFrame window, the button's
 * tooltip text goes into the status bar and is restored on exit.
 */
package scribble;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * Button drawn either from a set of images (normal, pressed, hover) or as a
 * plain labelled box, with an optional popup menu of actions.
 */
public class ImageButton extends JButton 
	implements FocusListener, MouseListener, MouseMotionListener {
    /**
     * Translucent black with alpha 100 of 255, painted over the whole button while it is disabled.
     */
    public final static Color disabledOverlay = new Color(0, 0, 0, 100);

    static public final int DEFAULT_SIZE = 32;
    static public final int MIN_SIZE = 24;

    static final Logger logger = Logger.getLogger("de.telnetec.toolkit.components.ImageButton");

    /**
     * Box background while checked or armed; normalColor is used otherwise. The constructor sets
     * them to grey 152 and grey 192.
     */
    Color armedColor;
    Color normalColor;
    /**
     * Shared by paint and getPreferredSize, and returned as this same object, so callers see later
     * resizes.
     */
    Dimension size = new Dimension();
    String label;
    boolean checked = false;
    boolean armed = false;
    boolean focused = false;
    private Image    selectedImage;
    private Image	 image;
    private Image	 hoverImage;
    /**
     * First label ever given; later setBoxLabel calls leave it unchanged.
     */
    private String	 originalLabel;
    private Font	 font;
    private boolean  hovered = false;
    private boolean  mouseDown = false;
    
    private int labelX;
    private int labelY;
    private Window window;
    /**
     * Multiplies image dimensions in resizeToImage; label-sized boxes ignore it.
     */
    private double scale = de.telnetec.controls.Preferences.getDouble(
            "cinderella.imagebutton.scale", 1);

    private de.telnetec.actions.CindyAction actions[];
    PopupMenu popupMenu;
    /**
     * Status bar message that was showing before the hover. It is restored on exit only if the bar
     * still shows this button's tooltip.
     */
    private Object savedTooltip;
    /**
     * Every public constructor goes through here. The button registers itself as its own mouse,
     * motion and focus listener.
     */
    protected ImageButton() {
        super();
        armedColor  = new Color(152, 152, 152);
        normalColor = new Color(192, 192, 192);
        font=de.telnetec.controls.FontCache.dialogFont;
        addMouseListener(this);
        addMouseMotionListener(this);
        addFocusListener(this);
    }

    public ImageButton(String label, String imageName) {
        this();
        // An image name takes precedence over the label; a null or empty name gives a labelled
        // box.
        if (imageName != null && !imageName.isEmpty())
            setImagesFromName(imageName);
        else
            setLabel(label);
    }
    
    public ImageButton(String label, Image newImage) {
        // The label is set first and the images second, so the image dimensions replace the
        // label-based size.
        this(label);
        setImageSet(newImage);
    }

    public ImageButton(String label) {
        this();
        setLabel(label);
    }

    public void setScale(double scale) {
        this.scale = scale;
        // Only image-based sizes follow the scale; a button with only a label keeps its size.
        refreshScale();
    }
    private void refreshScale() {
        if (image != null)
            resizeToImage(image);
    }

    private void setImageSet(Image windowsImage) {
            // Each setter resizes in turn, so the hover variant, set last, decides the final size.
            setImage(de.telnetec.toolkit.ResourceImage.plainVariant(windowsImage));
            setSelectedImage(de.telnetec.toolkit.ResourceImage.pressedVariant(windowsImage));
            setHoverImage(de.telnetec.toolkit.ResourceImage.hoverVariant(windowsImage));
        invalidate();
        repaint();
    }

    public String getLabelText() {
        return label;
    }

    /** Sets the label that the box shows when it has no image, and sizes the box to it. */
    @Override
    public void setLabel(String label) {
        super.setLabel(label);
        setBoxLabel(label);
    }

    public void setBoxLabel(String label) {
        this.label=label;
        FontMetrics m=de.telnetec.controls.FontCache.dialogMetrics;
        // For example, a label 40 pixels wide gives a width of 54: 7 pixels of padding on each
        // side, with the baseline at ascent plus 7.
        size.width = m.stringWidth(label)+14;
        size.height = de.telnetec.controls.FontCache.dialogAscent + de.telnetec.controls.FontCache.dialogDescent + 14;
        labelX = 7;
        labelY = de.telnetec.controls.FontCache.dialogAscent + 7;
        if (originalLabel == null) {
        	originalLabel = label;
        }
    }

    public void setImagesFromName(String imageName) {
        // Each setter resizes, so the hover image's dimensions win. A null image leaves the size
        // unchanged.
        setImage(de.telnetec.toolkit.ResourceImage.loadImage(imageName));
        setSelectedImage(de.telnetec.toolkit.ResourceImage.loadPressedImage(imageName));
        setHoverImage(de.telnetec.toolkit.ResourceImage.loadHoverImage(imageName));
        invalidate();
        repaint();
    }

	@Override
	public void paint(Graphics g){
        int w = size.width;
        int h = size.height;

		if (image != null){
            // Checked or armed shows the pressed image; otherwise the hover image shows while the
            // mouse is over the button, and the normal image at other times. The chosen image is
            // stretched to size.
            Image i = (!checked && !armed)?(
                    hovered? hoverImage:image)
                    :selectedImage;
            // draw image
            g.drawImage(i,0,0,w,h,this);
        }else{
            g.setFont(font);

            // draw background
            if (checked || armed)
                g.setColor(armedColor);
            else
                g.setColor(normalColor);
            g.fillRect(0, 0, w, h);

            // draw border
            g.setColor(Color.lightGray);
            // The border is drawn for a labelled box or in the pressed state; an unlabelled idle
            // box stays flat.
            if (label != null || checked || armed) {
                g.draw3DRect(0,0,w-1,h-1,false); // button box
                g.draw3DRect(1,1,w-3,h-3,true);
            }

            // draw label
            if(label!=null){ 
                g.setColor(Color.black);
                g.drawString(label,labelX,labelY);
            }
            
        }
        // draw 'disabled' overlay if not enabled
        if (!isEnabled()) {
            g.setColor(disabledOverlay);
            g.fillRect(0, 0, w, h);
        }

        // draw focus box
        if (focused) {
            g.setColor(Color.white);
            g.drawRect(2,2,size.width-4, size.height-4);
        }
    }	

    public void setSelectedImage(Image image) {
        this.selectedImage = image;
        resizeToImage(image);
    }

    public void setHoverImage(Image image) {
        this.hoverImage = image;
        resizeToImage(image);
    }

    public void setImage(Image image) {
        this.image = image;
        resizeToImage(image);
    }

    private void resizeToImage(Image image) {
        if (null != image) {
            // For example, a 24 by 24 image at scale 1.5 gives a 36 by 36 button.
            size.width = (int)(image.getWidth(this) * scale);
            size.height = (int)(image.getHeight(this) * scale);
            setSize(size);
        }
    }

    @Override
    public Dimension getPreferredSize(){
        return size;
    }

    @Override
    public void mousePressed(MouseEvent e){
        // A press that arrives while an earlier press is still tracked first closes the earlier
        // one as a release.
        if (mouseDown) mouseReleased(e);

        if(!isEnabled()) {
            logger.warn("pressed while not enabled");
            return;
        }

        // Focus is taken before the popup or the arming, so the focus box appears on the pressed
        // button.
        requestFocus();
        if (e.isPopupTrigger()) {
            showPopup(e);
        } else {
            if (!mouseDown) {
                mouseDown = true;
                armed=true;
                repaint();
            }
        }
    }

    @Override
    public void mouseDragged(MouseEvent e)  {
        if(!isEnabled()) {
            logger.warn("dragged while not enabled");
            return;
        }

        // A drag with no tracked press is treated as the start of one.
        if (!mouseDown) mousePressed(e);
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
        else if(armed != contains(e.getPoint())) {
            armed=!armed;
            repaint();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if(!isEnabled()) {
            logger.warn("released while not enabled");
            return;
        }

        // A popup shown on release also resets the press state before returning.
        if (e.isPopupTrigger()) {
            showPopup(e);
            mouseDown = false;
            armed = false;
            repaint();
            return;
        }

        if (!mouseDown) mousePressed(e);
        mouseDown = false;
        armed=contains(e.getPoint());
        if(armed) {
            armed=false;
        }
        repaint();
    }

    private void activate(){
        // Repaints only when the state actually changes; it also clears a leftover armed flag
        // while already checked.
        if(!checked || armed) {
            checked = true;
            armed=false;repaint();
        }
    }

    private void deactivate(){
        if(checked || armed) {
            checked = false;
            armed=false;repaint();
        }
    }

    public void setChecked(boolean select){
        if(select) activate(); else deactivate();
    }

    @Override
    public  void mouseEntered(MouseEvent e){
        // The window is looked up on the first enter and cached for later enters and exits.
        if (window == null) {
            window = de.telnetec.toolkit.GuiUtil.windowOf(e);
        }

        hovered = true;
        // The tooltip goes to the status bar only when button 1 is not the event's button; the
        // previous message is saved for exit.
        if (window instanceof de.telnetec.controls.PortFrame
                && e.getButton() != MouseEvent.BUTTON1) { // only if not pressed
            savedTooltip = 
                ((de.telnetec.controls.PortFrame)window).getPort().statusBar.messageModel.getValue();
            ((de.telnetec.controls.PortFrame)window).getPort().statusBar.setMessage(getToolTipText());
        } else {
            savedTooltip = null;
        }
        repaint();
    }
    
    @Override
    public  void mouseClicked(MouseEvent e){
    }
    
    @Override
    public void mouseExited(MouseEvent e){
        hovered = false;
        if (window instanceof de.telnetec.controls.PortFrame) {
            // Restores only when something was saved and the bar still shows this button's
            // tooltip, so a message set by other code in the meantime is kept.
            if (savedTooltip != null) {
                Object c = ((de.telnetec.controls.PortFrame) window).getPort().statusBar.messageModel.getValue();
                if (c!=null && c.equals(getToolTipText())) {
                    ((de.telnetec.controls.PortFrame)window).getPort().statusBar.messageModel.setValue(savedTooltip);
                }
            }
        } 
        savedTooltip = null;
        repaint();
    }

    @Override
    public void mouseMoved(MouseEvent e) {}

    @Override
    public boolean isFocusTraversable(){
        // Always focusable, so keyboard focus can reach the button and show the focus box.
        return true;
    }

    @Override
    public void focusGained(FocusEvent e) {
        focused=true;
        repaint();
    }
    @Override
    public void focusLost(FocusEvent e)   {
        focused=false;
        repaint();
    }

    public void setActions(de.telnetec.actions.CindyAction a[]) {
        // The menu is built from this array on the first popup only; a later call does not change
        // a menu that is already built.
        actions = a;
    }

    private void buildPopupMenu() {
        if (actions == null)
            return;
        
        // One item per action, in array order, labelled through Localizer; each item posts its own
        // action when chosen.
        popupMenu = new PopupMenu();
    
        for (de.telnetec.actions.CindyAction action : actions) {
            MenuItem menuItem = new MenuItem(
                    de.telnetec.controls.Localizer.getActionLabel(action.getName()));
            menuItem.addActionListener(new MenuItemActionListener(this,action));
            popupMenu.add(menuItem);
        }
    }

    private void showPopup(MouseEvent e){
    	// The menu is built lazily and stays null when there are no actions, in which case nothing
    	// is shown.
    	if (popupMenu == null) buildPopupMenu();
    	if (popupMenu == null) return;

        // The menu is added to the main frame first. Showing it is deferred to the dispatch thread
        // through PopupShower.
        de.telnetec.toolkit.ResourceImage.mainFrame().add(popupMenu);
        de.telnetec.toolkit.GuiUtil.invokeOnDispatch(new PopupShower(this,e));
    }

    public boolean hasImage() { return image != null; }

}
