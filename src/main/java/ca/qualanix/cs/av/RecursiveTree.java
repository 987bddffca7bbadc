package ca.qualanix.cs.av;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;

class RecursiveTree implements Tree {
    private int baseX;
    private int baseY;
    private Texture stickLeftImage;
    private Texture stickRightImage;
    private Texture blueberryImage;
    private Sprite stickLeft;
    private Sprite stickRight;
    private Sprite blueberry;
    private float stickLeftHeight;
    private float stickLeftWidth;
    private float stickRightWidth;
    private float stickRightHeight;
    private FloatArray leafPoints;
    private int drops = 0;
    private int growthLevel = 1;

    public static final int MAX_GROWTH_LEVEL = 9;
    public static final float FIRST_BRANCH_SCALE = 0.6f;
    public static final float SECOND_BRANCH_SCALE = 0.8f;
    public static final int LEAVES_PER_BERRY = 10;
    public static final int DROPS_FOR_GROWTH = 100;

    RecursiveTree(int baseX, int baseY) {
        // Initially load all images and calculate dimensions for the sprites

        this.baseX = baseX;
        this.baseY = baseY;
        stickLeftImage = new Texture(Gdx.files.internal("stick_left.png"));
        stickRightImage = new Texture(Gdx.files.internal("stick_right.png"));
        blueberryImage = new Texture(Gdx.files.internal("blueberry.png"));

        stickLeft = new Sprite(stickLeftImage);
        stickRight = new Sprite(stickRightImage);
        blueberry = new Sprite(blueberryImage);
        stickLeftWidth = stickLeft.getWidth();
        stickLeftHeight = stickLeft.getHeight();
        stickRightWidth = stickRight.getWidth();
        stickRightHeight = stickRight.getHeight();
        
        update(); // Do the initial update even if no rain
    }

    public void draw(SpriteBatch batch) {
        Affine2 transform = new Affine2();
        transform.translate(baseX, baseY);
        // The tree grows upward from its base: rotating by 90 degrees points the local x axis
        // straight up, so sticks are drawn along x.
        transform.rotate(90.0f);

        // Leaf points are rebuilt on every draw, so closeToAnyLeafPoints sees only the points from
        // the latest frame, and it depends on draw having run first.
        leafPoints = new FloatArray();
        recursiveDraw(batch, transform, growthLevel);

        if (growthLevel == MAX_GROWTH_LEVEL) {
            // Only draw berries once we fully grown
            for (int i = 0; i < leafPoints.size - 1; i+=20) {
                batch.draw(blueberry, leafPoints.items[i], leafPoints.items[i+1]);
            }
        }
    }

    private void recursiveDraw(SpriteBatch batch, Affine2 transform, int level) {
        if (level == 0) {
            // Base case so we don't do excessive recursion
            return;
        }

        // Draw the first branch
        // Save the old transform so we can pop back to it
        Affine2 savedTransform = new Affine2(transform);
        drawBranch(batch, transform);

        // Version scaled to 0.6 going counter clockwise
        transform.translate(stickLeftWidth*0.86f, 0);
        transform.rotate(30);
        transform.scale(FIRST_BRANCH_SCALE, FIRST_BRANCH_SCALE);
        addLeafPoint(transform);
        // Each call makes two calls one level down, so growthLevel n draws 2^n - 1 branches; at
        // level 9 that is 511 branches and 1022 leaf points per frame.
        recursiveDraw(batch, transform, level - 1);

        // Pop the savedTransform so we can load up a new one
        transform = savedTransform;
        // Version scaled to 0.8 going clockwise
        transform.translate(stickLeftWidth*0.55f, 0);
        transform.rotate(-30);
        transform.scale(SECOND_BRANCH_SCALE, SECOND_BRANCH_SCALE);
        addLeafPoint(transform);
        recursiveDraw(batch, transform, level - 1);
    }

    private void drawBranch(SpriteBatch batch, Affine2 transform) {
        // Draw the left side of the stick
        batch.draw(stickLeft, stickLeftWidth, stickLeftHeight, transform);
        // Flip the transform and draw the right side
        transform.scale(1, -1);
        batch.draw(stickRight, stickRightWidth, stickRightHeight, transform);
        // Flip the transform back for future use
        transform.scale(1, -1);
    }

    private void addLeafPoint(Affine2 transform) {
        // The origin of the child's frame is where the child branch starts, so each leaf point
        // sits at a branch fork in screen coordinates.
        Vector2 point = new Vector2(0, 0);
        transform.applyTo(point);
        leafPoints.add(point.x, point.y);
    }

    @Override
    public void addDrop() {
        drops += 1;
    }

    @Override
    public void update() {
        // Growth goes up at most one level per update, even when drops is far past
        // DROPS_FOR_GROWTH.
        if (growthLevel < MAX_GROWTH_LEVEL && drops >= DROPS_FOR_GROWTH) {
            // Once we reach the max growth level nothing happens when a drop hits
            growthLevel += 1;
            drops = 0; // reset the drops
        }
    }

    @Override
    public boolean closeToAnyLeafPoints(float x, float y) {
        // A point counts as close when it lies less than 10 units from (x, y); the values are read
        // in x, y pairs.
        for (int i = 0; i < leafPoints.size - 1; i+=2) {
            float dx = x - leafPoints.items[i];
            float dy = y - leafPoints.items[i+1];
            double dist = Math.sqrt(dx*dx + dy*dy);
            if (dist < 10) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void dispose() {
        stickLeftImage.dispose();
        stickRightImage.dispose();
        blueberryImage.dispose();
    }
}
