package veltevan.vds;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Look of the extent blocks of the drive and disk maps: a rounded XP-style
 * button filled with the colour given by setBackground (whatever the look and
 * feel), a thick blue frame when the block is selected, grey when disabled.
 */
public class ColorXPButtonUI extends BasicButtonUI {

  public void installDefaults(AbstractButton b) {
    super.installDefaults(b);
    // Not opaque, so the parent shows through the corners outside the rounded shape.
    b.setOpaque(false);
    b.setRolloverEnabled(true);
    b.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
  }

  public void paint(Graphics g, JComponent c) {
    AbstractButton b = (AbstractButton) c;
    ButtonModel model = b.getModel();
    int w = c.getWidth(), h = c.getHeight();
    Color bg = b.isEnabled() ? b.getBackground() : Color.DARK_GRAY;
    // Pressed wins over rollover: darker while pressed, brighter while hovered.
    if (model.isPressed() || model.isRollover())
      bg = model.isPressed() ? bg.darker() : bg.brighter();
    // Works on a copy, so the hint, gradient and stroke don't carry over into the text drawn by
    // super.paint.
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setPaint(new GradientPaint(0, 0, bg.brighter(), 0, h, bg));
    g2.fillRoundRect(0, 0, w - 1, h - 1, 8, 8);
    g2.setColor(model.isSelected() ? Color.BLUE : Color.GRAY);
    g2.setStroke(new BasicStroke(model.isSelected() ? 3 : 1));
    // Inset by one pixel, so the 3-pixel selection stroke stays largely inside the button.
    g2.drawRoundRect(1, 1, w - 3, h - 3, 8, 8);
    g2.dispose();
    super.paint(g, c);
  }
}
