package com.dortara.game.zombie.character;

import android.util.AttributeSet;
import android.view.InflateException;

import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Animation inflated from an XML element with Modules, Frames and Actions sections, matched by
 * name regardless of case.
 */
public class CharacterAnimation extends Animation {

    private Texture texture;
    private IContext context;

    public CharacterAnimation(IContext context, AttributeSet attrs) {
        this.context = context;
    }

    @Override
    public State createState() {
        return null;
    }

    @Override
    protected void rInflate(IContext context, XmlPullParser parser, AttributeSet attrs) {

        // The loop ends at the END_TAG at the starting depth, which is the close of the current
        // element. Deeper END_TAGs pass through, and END_DOCUMENT stops a truncated file from
        // looping forever.
        final int depth = parser.getDepth();
        int type;
        try {
            while (((type = parser.next()) != XmlPullParser.END_TAG
                    || parser.getDepth() > depth)
                    && type != XmlPullParser.END_DOCUMENT) {

                // Unmatched tags are not skipped, so their children are still visited, and a
                // section nested inside an unknown tag is parsed as well.
                if (type == XmlPullParser.START_TAG) {
                    String name = parser.getName();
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
            // I/O and parse errors are rethrown as the unchecked InflateException with the
            // original as cause.
            InflateException ex = new InflateException(e);
            throw ex;
        } catch (XmlPullParserException ex) {
            InflateException iex = new InflateException(ex);
            throw iex;
        }
    }

    /**
     * Reads until the closing Modules tag. Module children are entered by the loop, and any other
     * tag is skipped along with its subtree.
     */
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
                    // modules carry no data yet
                } else {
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

    /**
     * Reads until the closing Frame tag. Non-Sprite children are skipped whole.
     */
    private static void parseFrame(XmlPullParser parser, CharacterAnimation animation, AttributeSet attrs)
            throws IOException, XmlPullParserException {
        final int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser
                .getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {

            if (type == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("Sprite".equals(name)) {
                    float m00 = attrs.getAttributeFloatValue(null, "m00", 0.0f);
                    float m00b = attrs.getAttributeFloatValue(null, "m00", 0.0f);
                    float m00c = attrs.getAttributeFloatValue(null, "m00", 0.0f);
                    float m00d = attrs.getAttributeFloatValue(null, "m00", 0.0f);
                    float txx = attrs.getAttributeFloatValue(null, "m00", 0.0f);
                    float tyy = attrs.getAttributeFloatValue(null, "m00", 0.0f);
                    // module_id defaults to -1 when the attribute is absent.
                    int moduleId = attrs.getAttributeIntValue(null, "module_id", -1);
                } else {
                    ignoreTag(parser);
                }

            }
        }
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

    }

    /**
     * Call this on a START_TAG. It returns on the matching END_TAG, so the caller's loop resumes
     * at the next sibling.
     */
    protected static void ignoreTag(XmlPullParser parser) throws IOException,
            XmlPullParserException {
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
    public void loadNeededResource(GLCommon gl) {
        // Uploads only once; later calls do nothing while the texture reports itself loaded.
        if (!texture.isLoaded()) {
            texture.load(gl);
        }
    }

    @Override
    public void render(GLCommon gl, MatrixStack matrixStack, int frameId) {
    }

    @Override
    public void render(GLCommon gl, MatrixStack matrixStack, int frameId, float red, float green, float blue, float alpha) {

    }

    protected class StateImpl implements State {

        @Override
        public Animation getAnimation() {
            return null;
        }

        @Override
        public void tick(long timeSpan) {

        }

        @Override
        public void changeAction(int animationId) {

        }

        @Override
        public void setParam(int paramId, int values) {

        }

        @Override
        public int getFrameId() {
            return 0;
        }

        @Override
        public int getAction() {
            return 0;
        }

        @Override
        public int getParam(int paramId) {
            return 0;
        }

    }
}
