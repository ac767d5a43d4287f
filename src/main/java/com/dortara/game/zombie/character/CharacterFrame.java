/*
 * Holds one component's transform for a frame: translation, two rotation terms and scale, set
 * through three setters. computTrueRotate turns the stored scale and rotation terms into a
 * combined scale and an angle.
 */
package com.dortara.game.zombie.character;

public class CharacterFrame {
    public boolean effetive = false;
    // xy is the translate value of the componen according its
    // root point
    public float transformX = 0.0f;
    public float transformY = 0.0f;

    // about rorate array
    public float rotate0 = 0.0f;
    public float rotate1 = 0.0f;

    // scale about x,y value
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;

    public void setTransform(int transX, int transY, float scaleX, float scaleY
            , int baseX, int baseY) {
        // Uses the parameters, which shadow the fields, so the stored scale is unchanged: trans
        // 10, base 5 and scale 2 give 30.
        transformX = (transX + baseX) * scaleX;
        transformY = (transY + baseY) * scaleY;
    }

    public void setRotate(float rs0, float rs1) {
        rotate0 = rs0;
        rotate1 = rs1;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * Overwrites scale and rotate0 in place, so a second call works on its own output. scaleX 0.6
     * with rotate0 0.8 gives scaleX 1 and rotate0 asin(0.8), about 0.927 radians; a negative
     * scaleX turns the angle into PI minus it. rotate1 only feeds scaleY.
     */
    public void computTrueRotate() {
        double tempSX = scaleX * scaleX  + rotate0 * rotate0;
        double tempSY = scaleY * scaleY + rotate1 * rotate1;

        tempSX = Math.sqrt(tempSX);
        tempSY = Math.sqrt(tempSY);

        double tempR = rotate0 / tempSX;
        tempR = Math.asin(tempR);

        if (scaleX < 0) {
            tempR = Math.PI - tempR;
        }

        scaleX = (float) tempSX;
        scaleY = (float) tempSY;
        rotate0 = (float) tempR;
    }
}
