package com.doodlemobile.basket;

import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Frames of render work, handed from the logic thread to the render thread.
 * <p>
 * The logic thread fills a frame (add, RenderCommands.commitEnterScope/commitLeaveScope) and
 * publishes it with commitFrame(). Messages (postMessage, any thread) belong to the next published
 * frame. render() on the render thread delivers a newly published frame's messages in order, then
 * draws it; with no new frame it draws the last one again. A frame published but never drawn is
 * dropped and its messages go with the next one.
 * <p>
 * Snapshots are released only inside commitFrame(), on the logic thread, once the render side has
 * stopped drawing their frame: Sprite's snapshot pool is not synchronised.
 */
public class RenderQueue {
	public interface RenderMessageHandler {
		void handleRenderMessage(int what, int arg, Object obj);
	}

	static final int OP_SNAPSHOT = 0;
	static final int OP_ENTER = 1;
	static final int OP_LEAVE = 2;

	private static class Message {
		final RenderMessageHandler handler;
		final int what;
		final int arg;
		final Object obj;

		Message(RenderMessageHandler handler, int what, int arg, Object obj) {
			this.handler = handler;
			this.what = what;
			this.arg = arg;
			this.obj = obj;
		}
	}

	private static class Frame {
		final ArrayList<Object> items = new ArrayList<Object>();
		int[] ops = new int[256];
		final ArrayList<Message> messages = new ArrayList<Message>();

		void add(int op, Object item) {
			final int n = items.size();
			if (n == ops.length) {
				ops = Arrays.copyOf(ops, n * 2);
			}
			ops[n] = op;
			items.add(item);
		}

		void release() {
			for (int i = 0; i < items.size(); i++) {
				if (ops[i] == OP_SNAPSHOT) {
					((Snapshot) items.get(i)).release();
				}
			}
			items.clear();
			messages.clear();
		}
	}

	// logic thread only
	private Frame building = new Frame();
	private final ArrayList<Frame> freeFrames = new ArrayList<Frame>();
	// render thread only
	private Frame drawing;
	// guarded by this
	private final ArrayList<Message> messages = new ArrayList<Message>();
	private Frame pending;
	private Frame drawn;

	public void add(Snapshot s) {
		building.add(OP_SNAPSHOT, s);
	}

	void addScope(int op, RenderCommands.RenderScope scope) {
		building.add(op, scope);
	}

	public synchronized void postMessage(RenderMessageHandler handler, int what, int arg, Object obj) {
		messages.add(new Message(handler, what, arg, obj));
	}

	/**
	 * Logic thread: publishes the frame built since the last call and starts a new one.
	 */
	public void commitFrame() {
		final Frame dropped;
		final Frame done;
		synchronized (this) {
			dropped = pending;
			if (dropped != null) {
				building.messages.addAll(dropped.messages);
			}
			building.messages.addAll(messages);
			messages.clear();
			pending = building;
			done = drawn;
			drawn = null;
		}
		if (dropped != null) {
			dropped.release();
			freeFrames.add(dropped);
		}
		if (done != null) {
			done.release();
			freeFrames.add(done);
		}
		building = freeFrames.isEmpty() ? new Frame() : freeFrames.remove(freeFrames.size() - 1);
	}

	/**
	 * Render thread: takes the newest published frame, if any, delivers its messages, then draws
	 * the current frame starting from an identity matrix.
	 */
	public void render(GLCommon gl, MatrixStack ms) {
		synchronized (this) {
			if (pending != null) {
				drawn = drawing;
				drawing = pending;
				pending = null;
			} else if (drawing == null) {
				return;
			}
		}
		final Frame f = drawing;
		for (int i = 0; i < f.messages.size(); i++) {
			Message m = f.messages.get(i);
			m.handler.handleRenderMessage(m.what, m.arg, m.obj);
		}
		f.messages.clear();

		ms.reset();
		final ArrayList<Object> items = f.items;
		final int[] ops = f.ops;
		for (int i = 0; i < items.size(); i++) {
			switch (ops[i]) {
			case OP_SNAPSHOT:
				((Snapshot) items.get(i)).render(gl, ms);
				break;
			case OP_ENTER:
				((RenderCommands.RenderScope) items.get(i)).enterScope(gl, ms);
				break;
			case OP_LEAVE:
				((RenderCommands.RenderScope) items.get(i)).leaveScope(gl, ms);
				break;
			}
		}
	}
}
