/*
 * Provides a Swing component that repaints on a Swing timer and lets subclasses draw each frame
 * into a persistent off-screen image, which is then copied to the screen. Subclasses override
 * loop, and paintComponent passes it an antialiased Graphics2D on that image. The image is
 * recreated and whitened only when the size changes. Per axis, a window-to-viewport scale and
 * offset map world coordinates to normalized units. The screen methods then multiply by size minus
 * one and flip Y so that world y grows upward.
 */
package rocha.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.Timer;

public class AnimatedCanvas extends JComponent {

	RenderingHints renderHints = new RenderingHints(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

	private BufferedImage bimg;

	public AnimatedCanvas() {
		this(30);
	}

	public AnimatedCanvas(int frameRate) {
		resetView();

		ActionListener updateAction = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				repaint();
			}
		};
		// The delay in ms uses integer division: 30 gives 33 and 400 gives 2, while a frameRate of
		// 0 throws ArithmeticException.
		Timer updateTimer = new Timer(1000 / frameRate, updateAction);
		// Coalescing merges queued ticks when painting falls behind, so repaints do not pile up.
		updateTimer.setCoalesce(true);
		updateTimer.start();

		renderHints.put(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);

		// Swing's own buffering is switched off because drawing already goes through bimg.
		setDoubleBuffered(false);

		setOpaque(true);
	}

	protected void loop(Graphics2D g) {
	};

	public void paintComponent(Graphics g) {
		if (isOpaque()) {
			Graphics2D bg2D = createGraphics2D();
			bg2D.setRenderingHints(renderHints);

			// The subclass draws onto the persistent image, not onto g, so its strokes carry over
			// to later frames.
			loop(bg2D);

			bg2D.dispose();
			g.drawImage(bimg, 0, 0, this);
		}
	}

	public Graphics2D createGraphics2D() {
		int w = getWidth(), h = getHeight();

		boolean clean = false;
		// bimg is null on the first paint, and a size change discards the old contents; otherwise
		// earlier drawing is kept.
		if (bimg == null || bimg.getWidth() != w || bimg.getHeight() != h) {
			bimg = (BufferedImage) createImage(w, h);
			clean = true;
		}
		Graphics2D g2D = bimg.createGraphics();

		if (clean) {
			g2D.setBackground(Color.WHITE);
			g2D.clearRect(0, 0, w, h);
		}

		return g2D;
	}

	public final static int X = 0, Y = 1, X_MIN = 0, Y_MIN = 1, WIDTH = 2,
			HEIGTH = 3;

	static final float[] DEFAULT_WINDOW = { 0.0f, 0.0f, 1.0f, 1.0f };
	static final float[] DEFAULT_VIEWPORT = { 0.0f, 0.0f, 1.0f, 1.0f };

	float[] window, viewport;

	public void setWindow(float minX, float minY, float width, float height) {
		window[X_MIN] = minX;
		window[Y_MIN] = minY;
		window[WIDTH] = width;
		window[HEIGTH] = height;
		updateMatrix();
	}

	public void setViewPort(float minX, float minY, float width, float height) {
		viewport[X_MIN] = minX;
		viewport[Y_MIN] = minY;
		viewport[WIDTH] = width;
		viewport[HEIGTH] = height;
		updateMatrix();
	}

	private void resetView() {
		window = DEFAULT_WINDOW.clone();
		viewport = DEFAULT_VIEWPORT.clone();
		updateMatrix();
	}

	float m00, m01, m02, m10, m11, m12, m20, m21, m22;

	private void updateMatrix() {
		// Scale equals viewport width over window width; with the defaults m00 = 1 and m02 = 0, so
		// world x passes through unchanged.
		m00 = viewport[WIDTH] / window[WIDTH];
		// calculate m# based in height/width and x/y min
		m02 = m00 * -window[X_MIN] + viewport[X_MIN];

		m11 = viewport[HEIGTH] / window[HEIGTH];
		m12 = m11 * -window[Y_MIN] + viewport[Y_MIN];

	}

	public float screenX(float[] v) {
		float vx = m00 * v[X] + m02;
		float w = getWidth() - 1.0f;
		return vx * w;
	}

	public float screenY(float[] v) {
		float vy = m11 * v[Y] + m12;
		float h = getHeight() - 1.0f;
		// Flips Y so that a normalized 0 lands on the bottom row h and 1 on row 0.
		return h - vy * h;
	}

	/**
	 * Lengths use only the scale, because offsets do not affect sizes; a radius of 0.02 on a
	 * 300-wide canvas gives 0.02 * 299 = 5.98 px.
	 */
	public float screenWidth(float vw) {
		float vx = m00 * vw;
		float w = getWidth() - 1.0f;
		return vx * w;
	}

	public float screenHeight(float vl) {
		float vy = m11 * vl;
		float h = getHeight() - 1.0f;
		return vy * h;
	}

}
