package rocha.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AnimatedCanvasTest {

	static final float[] P = { 0.5f, 0.25f };

	static AnimatedCanvas canvas() {
		// 101 px, so the viewport 0..1 spans pixels 0..100.
		AnimatedCanvas c = new AnimatedCanvas();
		c.setSize(101, 101);
		return c;
	}

	static void assertMaps(AnimatedCanvas c, float x, float y, float width, float height) {
		assertEquals(x, c.screenX(P), 1e-4f);
		assertEquals(y, c.screenY(P), 1e-4f);
		assertEquals(width, c.screenWidth(P[0]), 1e-4f);
		assertEquals(height, c.screenHeight(P[1]), 1e-4f);
	}

	@Test
	public void windowAndViewportMapOnlyTheirOwnCanvas() {
		AnimatedCanvas a = canvas();
		assertMaps(a, 50, 75, 50, 25);

		// Positions are offset and flipped in Y, sizes only scaled.
		a.setWindow(-1, -1, 2, 2);
		assertMaps(a, 75, 37.5f, 25, 12.5f);
		a.setViewPort(0.5f, 0.5f, 0.5f, 0.5f);
		assertMaps(a, 87.5f, 18.75f, 12.5f, 6.25f);

		// A canvas made afterwards still starts with the default unit window and viewport.
		assertMaps(canvas(), 50, 75, 50, 25);
	}

}
