/*
 * Lets the user drag an undecorated frame by this panel; the pointer spot saved on each press
 * anchors the drags that follow.
 */
package watson.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The title bar of the undecorated frame: dragging it moves the frame.
 */
public class MotionPanel extends JPanel
{
	private static final long	serialVersionUID	= 1L;

	private Point				pressPoint;

	public MotionPanel(final JFrame frame)
	{
		MouseAdapter drag = new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent event)
			{
				pressPoint = event.getPoint();
			}

			@Override
			public void mouseDragged(MouseEvent event)
			{
				Point location = frame.getLocation();
				// Event points are panel-relative, so pressed at (10,10) and dragged to (60,40)
				// the frame moves by (50,30).
				frame.setLocation(location.x + event.getX() - pressPoint.x,
						location.y + event.getY() - pressPoint.y);
			}
		};
		addMouseListener(drag);
		addMouseMotionListener(drag);
	}
}
