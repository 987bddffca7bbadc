package ca.qualanix.cs.av;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

class ZenGardenGameTest extends GameTestBase {
    private static final int CLOUD_WIDTH = 128;
    private static final int CLOUD_HEIGHT = 64;

    private ZenGardenGame game;

    @BeforeEach
    void start() {
        game = new ZenGardenGame();
        // Create builds the textures and the single batch that the tests inspect.
        game.create();
    }

    private void renderFrame() {
        drawn.clear();
        game.render();
    }

    /** The cloud is drawn first in every frame. */
    private Drawn cloud() {
        return drawn.get(0);
    }

    /** The trees in these tests never bear berries, so whatever else is drawn flat is a drop. */
    private List<Drawn> drops() {
        // skip(1) leaves out the cloud.
        return drawn.stream().skip(1).filter(d -> !d.branch()).toList();
    }

    private float cloudXAfter(int frames) {
        for (int i = 0; i < frames; i++) {
            // Earlier frames are not cleared; only the final frame's draws are kept.
            game.render();
        }
        renderFrame();
        return cloud().x();
    }

    private void touch(int x) {
        when(Gdx.input.isTouched()).thenReturn(true);
        when(Gdx.input.getX()).thenReturn(x);
    }

    @Test
    void startsWithTheCloudAtTopCentreAndATreeAtEachQuarter() {
        renderFrame();
        assertEquals((WIDTH - CLOUD_WIDTH) / 2, cloud().x());
        assertEquals(HEIGHT - CLOUD_HEIGHT, cloud().y());
        // a new tree is one branch, drawn as a left and a right stick half standing on the ground
        assertEquals(List.of(200f, 0f, 200f, 0f, 600f, 0f, 600f, 0f), drawn.stream().filter(Drawn::branch)
                .flatMap(d -> List.of(d.x(), d.y()).stream()).toList());
    }

    @Test
    void touchAndArrowKeysMoveTheCloudInsideTheWindow() {
        touch(300);
        // A touch centres the cloud on the touched x: 300 - 128 / 2 = 236.
        assertEquals(300 - CLOUD_WIDTH / 2, cloudXAfter(1));

        when(Gdx.input.isTouched()).thenReturn(false);
        setDelta(0.25f);
        when(Gdx.input.isKeyPressed(Keys.RIGHT)).thenReturn(true);
        // At 0.25 s a frame, the key moves the cloud 100, which is 400 a second.
        assertEquals(300 - CLOUD_WIDTH / 2 + 100, cloudXAfter(1));
        // Ten more frames would carry it past the edge, so it stops at 800 - 128 = 672.
        assertEquals(WIDTH - CLOUD_WIDTH, cloudXAfter(10));

        when(Gdx.input.isKeyPressed(Keys.RIGHT)).thenReturn(false);
        when(Gdx.input.isKeyPressed(Keys.LEFT)).thenReturn(true);
        assertEquals(WIDTH - CLOUD_WIDTH - 100, cloudXAfter(1));
        assertEquals(0, cloudXAfter(10));
    }

    @Test
    void rainFromTheCloudMakesTheTreeBelowItGrow() throws InterruptedException {
        // Touching x 200 centres the cloud over the first tree.
        touch(WIDTH / 4);
        setDelta(0.05f);
        // after two frames the first drop, spawned under the cloud's starting place, is lower than any new one
        cloudXAfter(1);
        // Spawning follows the real clock, so the loop runs until the first tree grows or 60
        // seconds pass.
        long deadline = System.nanoTime() + 60_000_000_000L;
        do {
            // drops spawn at most once every 10 ms
            Thread.sleep(10);
            renderFrame();
            float cloudX = cloud().x();
            // drops spawned in the last frame have fallen 10 from the cloud's bottom edge
            drops().stream().filter(d -> d.y() > HEIGHT - CLOUD_HEIGHT - 15).forEach(d ->
                    assertTrue(d.x() >= cloudX && d.x() <= cloudX + CLOUD_WIDTH, "drop at " + d.x()));
        } while (branchCounts().get(0) == 1 && System.nanoTime() < deadline);
        // Only the tree at 200 grew, by one level, to 3 branches; the tree at 600 still has 1.
        assertEquals(List.of(3, 3, 1, 1), branchCounts());
    }

    @Test
    void aDropLeavesOnlyOnceItsTopEdgeIsBelowTheGround() {
        // drops fall 6.25 a frame, so from the cloud's bottom at 416 one is drawn at -2.75 and would next be at -9
        setDelta(1 / 32f);
        float lowest = Float.MAX_VALUE;
        for (int frame = 0; frame < 80; frame++) {
            renderFrame();
            for (Drawn drop : drops()) {
                lowest = Math.min(lowest, drop.y());
            }
        }
        assertEquals(-2.75f, lowest);
    }

    @Test
    void disposeReleasesTheTexturesAndTheBatch() {
        game.dispose();
        // the cloud, the drop, and each tree's two stick halves and blueberry
        for (int texture = 1; texture <= 8; texture++) {
            // Handles count from 1 in creation order, so the eight textures are handles 1 to 8.
            verify(Gdx.gl).glDeleteTexture(texture);
        }
        verify(batches.constructed().get(0)).dispose();
    }
}
