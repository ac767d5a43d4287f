package gpu;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Stand-in for the device's GPU, used by the start command and tests to play the device's part
 * (Robolectric gives GLSurfaceView no surface). The GL hands out texture names (glGenTextures) and
 * buffer names (glGenBuffers) counting up from 1, draws nothing and answers every other call with
 * the return type's default value.
 */
public class StandInGL {

	public static GL10 create() {
		final AtomicInteger textures = new AtomicInteger();
		final AtomicInteger buffers = new AtomicInteger();
		InvocationHandler handler = new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				if (name.equals("glGenTextures")) {
					names(textures, args);
				} else if (name.equals("glGenBuffers")) {
					names(buffers, args);
				} else if (name.equals("toString")) {
					return "StandInGL@" + Integer.toHexString(System.identityHashCode(proxy));
				} else if (name.equals("hashCode")) {
					return System.identityHashCode(proxy);
				} else if (name.equals("equals")) {
					return proxy == args[0];
				}
				return defaultValue(method.getReturnType());
			}
		};
		return (GL10) Proxy.newProxyInstance(StandInGL.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class }, handler);
	}

	// (int n, int[] out, int offset) or (int n, IntBuffer out)
	private static void names(AtomicInteger counter, Object[] args) {
		int n = (Integer) args[0];
		if (args[1] instanceof int[]) {
			int[] out = (int[]) args[1];
			int offset = (Integer) args[2];
			for (int i = 0; i < n; i++)
				out[offset + i] = counter.incrementAndGet();
		} else {
			IntBuffer out = (IntBuffer) args[1];
			for (int i = 0; i < n; i++)
				out.put(out.position() + i, counter.incrementAndGet());
		}
	}

	// GL10 and GL11 return only boolean, int and String besides void.
	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class)
			return false;
		if (type == int.class)
			return 0;
		return null;
	}
}
