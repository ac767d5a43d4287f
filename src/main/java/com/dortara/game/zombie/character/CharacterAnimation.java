/*
 * Parses a sprite-sheet animation from XML and draws its frames with a single texture. rInflate
 * passes the Modules, Frames and Actions sections to their parsers, which fill three tables:
 * modules (texture rectangles, indexed by order), frames (lists of transformed sprites, each
 * naming a module by index) and actions (timed sequences of frame indices, keyed by resource id).
 * Each StateImpl from createState keeps its own playback position: changeAction picks an action,
 * tick advances through its keys, and getFrameId gives the frame index that render draws. render
 * builds a frame's native vertex and texcoord buffers the first time that frame is drawn and
 * reuses them afterwards.
 */
package com.dortara.game.zombie.character;

import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.InflateException;

import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.opengl.NativeBuffer;
import com.doodlemobile.basket.util.Util;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CharacterAnimation extends Animation {

    /**
     * Loaded from the texture resource attribute in the constructor; loadNeededResource loads it
     * and render passes its id to the native renderer.
     */
    private Texture texture;
    private IContext context;
    /**
     * Indexed by declaration order; Sprite.moduleId refers to this position.
     */
    private final ArrayList<Module> modules = new ArrayList<Module>();
    /**
     * Indexed by declaration order; Key.frame and render's frameId refer to this position.
     */
    private final ArrayList<Frame> frames = new ArrayList<Frame>();
    /**
     * Keyed by the Action tag's id resource; a repeated id replaces the earlier action.
     */
    private final SparseArray<Action> actions = new SparseArray<Action>();

    /** A pixel rectangle of the texture. */
    private static class Module {
        /**
         * x, y is the rectangle's origin in texture pixels and w, h its size; prepareFrame divides
         * them by the texture size to get texcoords and uses w, h as the quad size.
         */
        int x, y, w, h;
    }

    /** A module drawn as a w x h quad centred on the origin, through [m00 m01; m10 m11] + (tx, ty). */
    private static class Sprite {
        int moduleId;
        float m00, m01, m10, m11, tx, ty;
    }

    /**
     * All sprites of a frame go to the native renderer in one call, as count quads.
     */
    private static class Frame {
        final ArrayList<Sprite> sprites = new ArrayList<Sprite>();
        // built on the render thread at the first draw
        NativeBuffer vertices;
        NativeBuffer texcoords;
    }

    /**
     * frame is an index into frames; time is how long the key holds, in the units tick receives.
     */
    private static class Key {
        int frame;
        long time;
    }

    /**
     * duration is the sum of the key times; tick uses it only to tell whether a looping action can
     * advance at all.
     */
    private static class Action {
        boolean loop;
        long duration;
        final ArrayList<Key> keys = new ArrayList<Key>();
    }

    public CharacterAnimation(IContext context, AttributeSet attrs) {
        this.context = context;
        // A missing texture attribute gives -1 as the resource id.
        texture = Texture.loadResource(context, attrs.getAttributeResourceValue(null, "texture", -1));
    }

    @Override
    public State createState() {
        return new StateImpl();
    }

    @Override
    protected void rInflate(IContext context, XmlPullParser parser, AttributeSet attrs) {

        final int depth = parser.getDepth();
        int type;
        try {
            // Consumes events until the end tag at this method's starting depth, which closes the
            // element the parser sat on; deeper end tags belong to children and do not stop the
            // loop. Every parse method below uses the same pattern.
            while (((type = parser.next()) != XmlPullParser.END_TAG
                    || parser.getDepth() > depth)
                    && type != XmlPullParser.END_DOCUMENT) {

                if (type == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    // Section names match regardless of case, unlike the inner Module, Frame,
                    // Sprite, Action and Key names. Other tags are not skipped, so their children
                    // are still visited by this loop.
                    if ("Modules".compareToIgnoreCase(name) == 0) {
                        parseModules(parser, this, attrs);
                    } else if ("Frames".compareToIgnoreCase(name) == 0) {
                        parseFrames(parser, this, attrs);
                    } else if ("Actions".compareToIgnoreCase(name) == 0) {
                        parseActions(parser, this, attrs);
                    }
                }
            }
        } catch (IOException e) {
            // Both checked failures leave as the unchecked InflateException, with the cause
            // attached.
            throw new InflateException(e);
        } catch (XmlPullParserException ex) {
            throw new InflateException(ex);
        }
    }

    private static void parseModules(XmlPullParser parser, CharacterAnimation animation, AttributeSet attrs)
            throws IOException, XmlPullParserException {

        final int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser
                .getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {

            if (type == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("Module".equals(name)) {
                    Module module = new Module();
                    // Missing attributes default to 0, so a bare Module is an empty rectangle at
                    // the origin.
                    module.x = attrs.getAttributeIntValue(null, "x", 0);
                    module.y = attrs.getAttributeIntValue(null, "y", 0);
                    module.w = attrs.getAttributeIntValue(null, "w", 0);
                    module.h = attrs.getAttributeIntValue(null, "h", 0);
                    animation.modules.add(module);
                } else {
                    // Skips any other child together with its whole subtree.
                    ignoreTag(parser);
                }
            }
        }
    }

    private static void parseFrames(XmlPullParser parser, CharacterAnimation animation, AttributeSet attrs)
            throws IOException, XmlPullParserException {

        final int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser
                .getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {

            if (type == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("Frame".equals(name)) {
                    parseFrame(parser, animation, attrs);
                } else {
                    ignoreTag(parser);
                }
            }
        }
    }

    private static void parseFrame(XmlPullParser parser, CharacterAnimation animation, AttributeSet attrs)
            throws IOException, XmlPullParserException {
        // The frame is registered before its sprites are read, so its index equals its order among
        // Frame tags even when it has no sprites.
        Frame frame = new Frame();
        animation.frames.add(frame);
        final int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser
                .getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {

            if (type == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("Sprite".equals(name)) {
                    // The defaults form the identity matrix with no translation, so a bare Sprite
                    // draws its module unchanged and centred on the origin.
                    float m00 = getFloat(attrs, "m00", 1.0f);
                    float m01 = getFloat(attrs, "m01", 0.0f);
                    float m10 = getFloat(attrs, "m10", 0.0f);
                    float m11 = getFloat(attrs, "m11", 1.0f);
                    float tx = getFloat(attrs, "tx", 0.0f);
                    float ty = getFloat(attrs, "ty", 0.0f);
                    int moduleId = attrs.getAttributeIntValue(null, "module_id", -1);
                    Sprite sprite = new Sprite();
                    sprite.moduleId = moduleId;
                    sprite.m00 = m00;
                    sprite.m01 = m01;
                    sprite.m10 = m10;
                    sprite.m11 = m11;
                    sprite.tx = tx;
                    sprite.ty = ty;
                    frame.sprites.add(sprite);
                } else {
                    ignoreTag(parser);
                }

            }
        }
    }

    /**
     * Reads the attribute's text, since aapt compiles a whole number such as "1" to an int, which
     * getAttributeFloatValue rejects.
     */
    private static float getFloat(AttributeSet attrs, String name, float defaultValue) {
        String value = attrs.getAttributeValue(null, name);
        // Text that is not a number throws NumberFormatException, which is unchecked and is not
        // turned into InflateException by rInflate.
        return value == null ? defaultValue : Float.parseFloat(value);
    }

    private static void parseActions(XmlPullParser parser, CharacterAnimation animation, AttributeSet attrs)
            throws IOException, XmlPullParserException {
        final int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser
                .getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {

            if (type == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("Action".equals(name)) {
                    parseAction(parser, animation, attrs);
                } else {
                    ignoreTag(parser);
                }

            }
        }
    }

    private static void parseAction(XmlPullParser parser, CharacterAnimation animation, AttributeSet attrs)
            throws IOException, XmlPullParserException {
        Action action = new Action();
        // Actions loop unless loop is set to false.
        action.loop = attrs.getAttributeBooleanValue(null, "loop", true);
        // A missing id stores the action under -1.
        animation.actions.put(attrs.getAttributeResourceValue(null, "id", -1), action);
        final int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser
                .getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {

            if (type == XmlPullParser.START_TAG) {
                if ("Key".equals(parser.getName())) {
                    Key key = new Key();
                    key.frame = attrs.getAttributeIntValue(null, "frame", -1);
                    key.time = attrs.getAttributeIntValue(null, "time", 0);
                    // For keys of 100 and 50 the duration becomes 150.
                    action.duration += key.time;
                    action.keys.add(key);
                } else {
                    ignoreTag(parser);
                }
            }
        }
    }

    protected static void ignoreTag(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        // Must be called with the parser on a start tag: it reads events through that element's
        // end tag, so callers never see the skipped subtree.
        int depth = parser.getDepth();

        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser
                .getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
            // no-op
        }
    }

    @Override
    public void activeResources() {
        texture.active();
    }

    @Override
    public void unloadTexture() {
        texture.onDeactive();
    }

    @Override
    public void loadNeededResource(GLCommon gl) {
        // Loads the texture only once; later calls do nothing while it stays loaded.
        if (!texture.isLoaded()) {
            texture.load(gl);
        }
    }

    @Override
    public void render(GLCommon gl, MatrixStack matrixStack, int frameId) {
        render(gl, matrixStack, frameId, 1, 1, 1, 1);
    }

    @Override
    public void render(GLCommon gl, MatrixStack matrixStack, int frameId, float red, float green, float blue, float alpha) {
        // Out-of-range ids draw nothing, including the -1 that getFrameId returns when no action
        // is set.
        if (frameId < 0 || frameId >= frames.size())
            return;
        Frame frame = frames.get(frameId);
        final int count = frame.sprites.size();
        // An empty frame returns before any buffer is built, so prepareFrame never allocates a
        // zero-length buffer.
        if (count == 0)
            return;
        // vertices stays null until the first draw; prepareFrame assigns it last, so a non-null
        // value means both buffers are ready.
        if (frame.vertices == null) {
            prepareFrame(frame);
        }
        Util.nativeRenderRects(matrixStack.getNativeObj(), frame.vertices.getNativePointer(),
                frame.texcoords.getNativePointer(), texture.getTextureId(), count, red, green, blue, alpha);
    }

    /**
     * Writes each sprite's transformed quad and its module's texcoords, in NativeBuffer.writeRect2D
     * corner order.
     */
    private void prepareFrame(Frame frame) {
        final int count = frame.sprites.size();
        // Each sprite takes 8 floats, the x and y of four corners; the factor 4 is the byte size
        // of a float.
        NativeBuffer vertices = NativeBuffer.alloc(count * 8 * 4);
        NativeBuffer texcoords = NativeBuffer.alloc(count * 8 * 4);
        final float tw = texture.getTextureWidth();
        final float th = texture.getTextureHeight();
        for (int i = 0; i < count; i++) {
            Sprite s = frame.sprites.get(i);
            // moduleId indexes modules directly, so it must lie between 0 and modules.size() - 1.
            Module m = modules.get(s.moduleId);
            // The quad is centred on the origin: a 40 x 20 module gives l -20, t -10, r 20, b 10
            // before the sprite transform.
            float l = -0.5f * m.w;
            float t = -0.5f * m.h;
            float r = 0.5f * m.w;
            float b = 0.5f * m.h;
            // Float offset of this sprite's eight values, the same in both buffers.
            int o = i * 8;
            writeCorner(vertices, o, s, l, t);
            writeCorner(vertices, o + 2, s, l, b);
            writeCorner(vertices, o + 4, s, r, t);
            writeCorner(vertices, o + 6, s, r, b);
            // Texcoords span the module's pixel rectangle over the texture size: x 64 and w 32 on
            // a 256-wide texture give 0.25 to 0.375.
            texcoords.writeRect2D(o, m.x / tw, m.y / th, (m.x + m.w) / tw, (m.y + m.h) / th);
        }
        frame.texcoords = texcoords;
        frame.vertices = vertices;
    }

    private static void writeCorner(NativeBuffer buffer, int offset, Sprite s, float x, float y) {
        // Applies the sprite's 2x2 matrix, then the translation. With m00 0, m01 -1, m10 1, m11 0
        // and no translation, the corner (20, -10) becomes (10, 20).
        buffer.setFloat(offset, s.m00 * x + s.m01 * y + s.tx);
        buffer.setFloat(offset + 1, s.m10 * x + s.m11 * y + s.ty);
    }

    /**
     * Per-character playback state; several states can share one CharacterAnimation and its parsed
     * tables while each keeps its own action, key and time.
     */
    protected class StateImpl implements State {
        private int actionId = -1;
        private Action action;
        /**
         * key indexes action.keys; time is how far playback has gone into that key.
         */
        private int key;
        private long time;
        private final SparseIntArray params = new SparseIntArray();

        @Override
        public Animation getAnimation() {
            return CharacterAnimation.this;
        }

        /**
         * Steps through the keys; past the last one a looping action starts again and any other
         * holds its last frame.
         */
        @Override
        public void tick(long timeSpan) {
            // With no action or no keys the state is left untouched.
            if (action == null || action.keys.isEmpty())
                return;
            time += timeSpan;
            long keyTime;
            // For looping keys of 100 and 50, starting at key 0 with time 0, tick(170) moves to
            // key 1 with 70, then wraps to key 0 with 20, which is under 100, so it stops.
            while (time >= (keyTime = action.keys.get(key).time)) {
                if (key + 1 < action.keys.size()) {
                    time -= keyTime;
                    key++;
                } else if (action.loop && action.duration > 0) {
                    time -= keyTime;
                    key = 0;
                } else {
                    // Clamps time to the last key's time, so later ticks land here again and the
                    // frame stays on the last key.
                    time = keyTime;
                    break;
                }
            }
        }

        @Override
        public void changeAction(int animationId) {
            // Resets key and time even when the id is the current one, so the action restarts. An
            // id with no stored action sets action to null, after which tick does nothing and
            // getFrameId returns -1.
            actionId = animationId;
            action = actions.get(animationId);
            key = 0;
            time = 0;
        }

        @Override
        public void setParam(int paramId, int values) {
            params.put(paramId, values);
        }

        @Override
        public int getFrameId() {
            if (action == null || action.keys.isEmpty())
                return -1;
            return action.keys.get(key).frame;
        }

        @Override
        public int getAction() {
            return actionId;
        }

        @Override
        public int getParam(int paramId) {
            // An unset param reads as 0.
            return params.get(paramId);
        }

    }
}
