/*
 * Runs a libGDX scene where a cloud, moved by touch or arrow keys, rains onto two trees. create
 * loads textures, sizes the camera to the window and builds the cloud, the first raindrop and the
 * trees. Each render call draws everything, moves the cloud, spawns and moves drops, gives any
 * drop that lands near a leaf point to that tree, then lets every tree update. dispose frees the
 * textures, trees and batch.
 */
package ca.qualanix.cs.av;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Iterator;

/**
 * Entrypoint for the game
 */
public class ZenGardenGame extends ApplicationAdapter {
    private Texture cloudImage;
    private Texture dropImage;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Sprite cloud;
    private Array<Sprite> raindrops;
    private long lastDropTime;
    private Array<Tree> trees;
    private int width;
    private int height;

    /**
     * Called when the application first starts
     * Used to load images / initialize objects
     */
    @Override
    public void create() {
        cloudImage = new Texture(Gdx.files.internal("cloud.png"));
        dropImage = new Texture(Gdx.files.internal("droplet.png"));

        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();

        camera = new OrthographicCamera();
        camera.setToOrtho(false, width, height);

        batch = new SpriteBatch();
        cloud = new Sprite(cloudImage);
        // Centers the cloud horizontally and puts its top edge at the top of the screen.
        cloud.setX(width / 2 - cloud.getWidth() / 2);
        cloud.setY(height - cloud.getHeight());

        raindrops = new Array<>();
        // The cloud must exist first, because spawnRaindrop reads its position and size.
        spawnRaindrop();

        trees = new Array<>();
        // Trees stand at a quarter and three quarters of the width, for example x 200 and 600 on
        // an 800-wide window.
        trees.add(new RecursiveTree(width / 4, 0));
        trees.add(new RecursiveTree(3 * width / 4, 0));
    }

    /**
     * Creates a new raindrop at a random location along the bottom of the cloud
     */
    private void spawnRaindrop() {
        Sprite raindrop = new Sprite(dropImage);
        float cloudX = cloud.getX();
        raindrop.setX(MathUtils.random(cloudX, cloudX + cloud.getWidth()));
        // Drops start at the cloud's bottom edge, since the cloud's y is height minus its height.
        raindrop.setY(height - cloud.getHeight());
        raindrops.add(raindrop);
        lastDropTime = TimeUtils.nanoTime();
    }

    /**
     * Called every frame and renders the current game state
     */
    @Override
    public void render() {
        Gdx.gl.glClearColor(.91f, .95f, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        camera.update();

        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        cloud.draw(batch);
        for (Sprite raindrop : raindrops) {
            raindrop.draw(batch);
        }
        for (Tree tree : trees) {
            tree.draw(batch);
        }
        batch.end();

        if (Gdx.input.isTouched()) {
            Vector3 touchPos = new Vector3();
            touchPos.set(Gdx.input.getX(), Gdx.input.getY(), 0);
            // Turns screen coordinates, where y grows downward, into the camera's world
            // coordinates.
            camera.unproject(touchPos);
            cloud.setX(touchPos.x - cloud.getWidth() / 2);
        }
        if (Gdx.input.isKeyPressed(Keys.LEFT))
            cloud.translateX(-400 * Gdx.graphics.getDeltaTime());
        if (Gdx.input.isKeyPressed(Keys.RIGHT))
            cloud.translateX(400 * Gdx.graphics.getDeltaTime());

        if (cloud.getX() < 0) cloud.setX(0);
        // Keeps the cloud on screen; with width 800 and a 200-wide cloud, x stays within 0 to 600.
        if (cloud.getX() > width - cloud.getWidth()) cloud.setX(width - cloud.getWidth());

        // 10,000,000 ns is 10 ms, and at most one drop is spawned per frame.
        if (TimeUtils.nanoTime() - lastDropTime > 10000000) spawnRaindrop();

        Iterator<Sprite> iter = raindrops.iterator();
        while (iter.hasNext()) {
            Sprite raindrop = iter.next();
            // Falls 200 units per second whatever the frame rate.
            raindrop.translateY(-200 * Gdx.graphics.getDeltaTime());
            if (raindrop.getY() + raindrop.getHeight() < 0) {
                iter.remove();
                continue;
            }
            // Leaf points come from this frame's draw, so the check needs the draw step above it.
            // The first tree that matches gets the drop, and the break stops the drop from being
            // removed twice.
            for (Tree tree : trees) {
                if (tree.closeToAnyLeafPoints(raindrop.getX(), raindrop.getY())) {
                    tree.addDrop();
                    iter.remove();
                    break;
                }
            }
        }

        // Runs after the drops are counted, so a tree can grow in the same frame.
        for (Tree tree : trees) {
            tree.update();
        }
    }
    
    @Override
    public void dispose() {
        dropImage.dispose();
        cloudImage.dispose();
        for (Tree tree : trees) {
            tree.dispose();
        }
        batch.dispose();
    }
}
