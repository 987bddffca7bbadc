package ca.qualanix.cs.av;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Affine2;

class SimpleTree implements Tree {
    private int baseX;
    private int baseY;
    private Texture stickLeftImage;
    private Texture stickRightImage;
    private Sprite stickLeft;
    private Sprite stickRight;
    private float stickLeftHeight;
    private float stickLeftWidth;
    private float stickRightWidth;
    private float stickRightHeight;

    public static final float FIRST_BRANCH_SCALE = 0.6f;
    public static final float SECOND_BRANCH_SCALE = 0.8f;

    SimpleTree(int baseX, int baseY) {
        // Initially load all images and calculate dimensions for the sprites

        this.baseX = baseX;
        this.baseY = baseY;
        stickLeftImage = new Texture(Gdx.files.internal("stick_left.png"));
        stickRightImage = new Texture(Gdx.files.internal("stick_right.png"));

        stickLeft = new Sprite(stickLeftImage);
        stickRight = new Sprite(stickRightImage);
        stickLeftWidth = stickLeft.getWidth();
        stickLeftHeight = stickLeft.getHeight();
        stickRightWidth = stickRight.getWidth();
        stickRightHeight = stickRight.getHeight();
    }

    /**
     * A fixed two-level tree made of a trunk and two branches, using the same fork offsets, angles
     * and scales as RecursiveTree.
     */
    public void draw(SpriteBatch batch) {
        Affine2 transform = new Affine2();
        transform.translate(baseX, baseY);
        transform.rotate(90.0f);

        // Draw the trunk
        // Save the old transform so we can pop back to it
        Affine2 savedTransform = new Affine2(transform);
        drawBranch(batch, transform);

        // Version scaled to 0.6 going counter clockwise
        transform.translate(stickLeftWidth*0.86f, 0);
        transform.rotate(30);
        transform.scale(FIRST_BRANCH_SCALE, FIRST_BRANCH_SCALE);
        drawBranch(batch, transform);

        // Pop the savedTransform so we can load up a new one
        transform = savedTransform;
        // Version scaled to 0.8 going clockwise
        transform.translate(stickLeftWidth*0.55f, 0);
        transform.rotate(-30);
        transform.scale(SECOND_BRANCH_SCALE, SECOND_BRANCH_SCALE);
        drawBranch(batch, transform);
    }

    /**
     * The second y flip puts the transform back the way it came in, because draw keeps using it
     * for the next branch.
     */
    private void drawBranch(SpriteBatch batch, Affine2 transform) {
        // Draw the left side of the stick
        batch.draw(stickLeft, stickLeftWidth, stickLeftHeight, transform);
        // Flip the transform and draw the right side
        transform.scale(1, -1);
        batch.draw(stickRight, stickRightWidth, stickRightHeight, transform);
        // Flip the transform back for future use
        transform.scale(1, -1);
    }

    /**
     * This tree takes no rain, so addDrop, update and closeToAnyLeafPoints do nothing.
     */
    @Override
    public void addDrop() {

    }

    @Override
    public void update() {

    }

    @Override
    public boolean closeToAnyLeafPoints(float x, float y) {
        return false;
    }

    @Override
    public void dispose() {
        stickLeftImage.dispose();
        stickRightImage.dispose();
    }
}
