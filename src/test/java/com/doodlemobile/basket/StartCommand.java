package com.doodlemobile.basket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the game and runs the steps given in -Dsteps,
 * separated by ';': "tap ID", "tap X Y", "hold ID MS", "hold X Y MS", "drag X1 Y1 X2 Y2 MS", "back",
 * "wait MS", "restart" (closes the game and starts it again; saved data stays), "slot N KEY=VALUE ..."
 * (writes keys into save slot N, as if its player had got that far).
 * After the start and after each step it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {
	@Test
	public void run() {
		Device d = new Device();
		try {
			System.out.println("== start");
			d.idle(500);
			System.out.print(d.describe());
			d.waitForScreen(15000);
			System.out.print(d.describe());
			String steps = System.getProperty("steps", "");
			for (String step : steps.split(";")) {
				String[] w = step.trim().split("\\s+");
				if (w[0].isEmpty())
					continue;
				System.out.println("== " + step.trim());
				switch (w[0]) {
				case "tap":
					if (w.length == 3)
						d.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
					else
						d.tap(w[1]);
					break;
				case "hold":
					if (w.length == 4) {
						d.hold(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Long.parseLong(w[3]));
					} else {
						float[] c = d.centre(d.view(w[1]));
						d.hold(c[0], c[1], Long.parseLong(w[2]));
					}
					break;
				case "drag":
					d.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]),
							Float.parseFloat(w[4]), Long.parseLong(w[5]));
					break;
				case "restart":
					d.stop();
					d = new Device();
					d.waitForScreen(15000);
					break;
				case "slot":
					d.seed(Integer.parseInt(w[1]), java.util.Arrays.copyOfRange(w, 2, w.length));
					break;
				case "back":
					d.back();
					break;
				case "wait":
					d.idle(Long.parseLong(w[1]));
					break;
				default:
					throw new IllegalArgumentException("unknown step: " + step);
				}
				d.idle(300);
				if (HWResourceManager.isStartLoading()) {
					System.out.print(d.describe());
					d.waitForScreen(15000);
				}
				System.out.print(d.describe());
			}
		} finally {
			d.stop();
		}
	}
}
