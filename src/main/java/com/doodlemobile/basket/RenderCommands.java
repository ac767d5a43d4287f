package com.doodlemobile.basket;

import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

/**
 * Scope markers for a RenderQueue frame: the render thread calls enterScope and leaveScope where
 * they were committed, around the snapshots committed between them.
 */
public class RenderCommands {
	public interface RenderScope {
		void enterScope(GLCommon gl, MatrixStack ms);

		void leaveScope(GLCommon gl, MatrixStack ms);
	}

	public static void commitEnterScope(RenderQueue rq, RenderScope scope) {
		rq.addScope(RenderQueue.OP_ENTER, scope);
	}

	public static void commitLeaveScope(RenderQueue rq, RenderScope scope) {
		rq.addScope(RenderQueue.OP_LEAVE, scope);
	}
}
