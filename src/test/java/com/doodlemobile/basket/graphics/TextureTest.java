/*
 * Drives one texture through a full load and unload cycle against a proxied GL10 that records
 * every GL call. Once the texture is marked active, the resource manager's loading is started and
 * frames are pumped until loading ends. The test then checks the texture's power-of-two size and
 * the arguments of the glTexImage2D upload. Finally, deactivation plus unloadInactive must delete
 * the texture on the next frame.
 */
package com.doodlemobile.basket.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.doodlemobile.basket.HWResourceManager;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UITestContext;
import com.doodlemobile.basket.opengl.GLCommon;
import com.dortara.game.zombie.R;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextureTest {

	@Test
	public void activatedTextureIsDecodedByTheLoadingThreadAndUploadedOnAFrame() throws Exception {
		final List<Object[]> calls = new ArrayList<Object[]>();
		GL10 gl10 = (GL10) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { GL10.class }, new InvocationHandler() {
					// Names start at 0 and are pre-incremented, so the first generated name is 1
					// and a loaded texture can be told apart from id 0.
					int names = 0;

					public Object invoke(Object proxy, Method m, Object[] args) {
						// In glGenTextures(n, textures, offset), args[1] is the output array and
						// args[2] the offset where the name is written.
						if (m.getName().equals("glGenTextures"))
							((int[]) args[1])[(Integer) args[2]] = ++names;
						// Object methods are answered here and not recorded, so calls holds only
						// GL calls.
						if (m.getName().equals("toString"))
							return "gl";
						if (m.getName().equals("hashCode"))
							return 1;
						if (m.getName().equals("equals"))
							return proxy == args[0];
						calls.add(new Object[] { m.getName(), args });
						return null;
					}
				});
		GLCommon gl = new GLCommon(gl10);
		IContext ctx = new UITestContext();

		Texture t = Texture.loadResource(ctx, R.drawable.looteffect);
		assertSame(t, Texture.loadResource(ctx, R.drawable.looteffect));
		// earlier tests in this sandbox may have uploaded it already
		t.setUnloaded();
		HWResourceManager.clearActive();
		t.active();
		HWResourceManager.setMinumLoadingTime(0);
		HWResourceManager.startLoading();
		// Frames are pumped until loading ends or ten seconds pass, so a stall shows up as a
		// failed isLoaded check instead of a hung test.
		long end = System.currentTimeMillis() + 10000;
		while (HWResourceManager.isLoading() && System.currentTimeMillis() < end) {
			HWResourceManager.onDrawFrame(gl);
			Thread.sleep(5);
		}

		assertTrue(t.isLoaded());
		assertNotEquals(0, t.getTextureId());
		int tw = t.getTextureWidth();
		// A power of two has one set bit, so tw & (tw - 1) is 0; for example 256 & 255 = 0, while
		// 300 & 299 is not.
		assertEquals(0, tw & (tw - 1));
		// Together with the power-of-two check, this makes the width the smallest power of two not
		// below the image width: an image 300 wide needs 512.
		assertTrue(tw >= t.getImageWidth() && tw < 2 * t.getImageWidth());
		Object[] upload = null;
		// The last glTexImage2D in the log is kept.
		for (Object[] c : calls)
			if (c[0].equals("glTexImage2D"))
				upload = (Object[]) c[1];
		// In glTexImage2D, arguments 3, 4 and 8 are width, height and pixel data; the buffer must
		// hold four bytes for every texel of the padded size.
		assertEquals(tw, upload[3]);
		assertEquals(t.getTextureHeight(), upload[4]);
		assertEquals(tw * t.getTextureHeight() * 4, ((Buffer) upload[8]).capacity());

		t.onDeactive();
		HWResourceManager.unloadInactive();
		// The unload takes effect on this frame, and its last recorded GL call must be
		// glDeleteTextures.
		HWResourceManager.onDrawFrame(gl);
		assertFalse(t.isLoaded());
		assertEquals("glDeleteTextures", calls.get(calls.size() - 1)[0]);
	}
}
