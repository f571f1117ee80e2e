import java.awt.Graphics;
import java.awt.Image;
import javax.swing.JPanel;

/**
 * A panel that paints its image, stretched to its size, behind its components.
 */
class ImagePanel extends JPanel {
    private final Image img;

    public ImagePanel(Image img) {
        this.img = img;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.drawImage(img, 0, 0, getWidth(), getHeight(), this);
    }
}
