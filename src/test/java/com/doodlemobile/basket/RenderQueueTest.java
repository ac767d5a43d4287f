/*
 * Checks how RenderQueue hands frames from the logic side to the render side. The logic side posts
 * messages, scope commands and items, then commits a frame, and the render side draws the latest
 * committed frame. Every Item callback appends to one shared log. Each assertion therefore
 * compares the exact order of message delivery, scope enters and leaves, draws and releases.
 */
package com.doodlemobile.basket;

import static org.junit.Assert.assertEquals;

import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenderQueueTest {
	/**
	 * Shared by all Items, and cleared between the two phases so the second assertion sees only
	 * its own events.
	 */
	final List<String> log = new ArrayList<String>();

	/**
	 * Implements the three callback interfaces so one object can be sent a message, wrap a scope
	 * and be drawn; every callback logs its kind followed by the item's name.
	 */
	class Item implements Snapshot, RenderCommands.RenderScope, RenderQueue.RenderMessageHandler {
		final String name;

		Item(String name) {
			this.name = name;
		}

		public void render(GLCommon gl, MatrixStack ms) {
			log.add("draw " + name);
		}

		public void release() {
			log.add("release " + name);
		}

		public void enterScope(GLCommon gl, MatrixStack ms) {
			log.add("enter " + name);
		}

		public void leaveScope(GLCommon gl, MatrixStack ms) {
			log.add("leave " + name);
		}

		public void handleRenderMessage(int what, int arg, Object obj) {
			// The message id is appended right after the name with no space, so message 1 to
			// "scene" logs "message scene1".
			log.add("message " + name + what);
		}
	}

	@Test
	public void framesAreDrawnInOrderAfterTheirMessagesAndReleasedOnTheLogicSide() {
		RenderQueue rq = new RenderQueue();
		MatrixStack ms = new MatrixStack();
		Item scene = new Item("scene");

		rq.postMessage(scene, 1, 0, null);
		RenderCommands.commitEnterScope(rq, scene);
		rq.add(new Item("a"));
		RenderCommands.commitLeaveScope(rq, scene);
		// The message posted before the scope is delivered first on render, ahead of the enter,
		// draw and leave of this frame.
		rq.commitFrame();
		rq.render(null, ms);
		rq.render(null, ms); // no new frame: the same one again, messages not repeated
		assertEquals(Arrays.asList("message scene1", "enter scene", "draw a", "leave scene",
				"enter scene", "draw a", "leave scene"), log);
		log.clear();

		rq.add(new Item("b"));
		rq.postMessage(scene, 2, 0, null);
		rq.commitFrame(); // frame a is still on screen: not released yet
		rq.add(new Item("c"));
		rq.postMessage(scene, 3, 0, null);
		rq.commitFrame(); // frame b was never drawn: dropped, its message kept
		rq.render(null, ms);
		// Worked order for this phase: committing c drops b ("release b"), the render delivers
		// messages 2 and 3 and then draws c, and only this later commit releases a.
		rq.commitFrame();
		assertEquals(Arrays.asList("release b", "message scene2", "message scene3", "draw c",
				"release a"), log);
	}
}
