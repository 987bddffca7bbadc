package ca.qualanix.cs.av;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.utils.GdxNativesLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.mockito.MockedConstruction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.when;

/**
 * Runs the game's classes without a window: GL, graphics and input are mocks, the placeholder
 * images decode for real, and every SpriteBatch records where it was asked to draw what.
 */
abstract class GameTestBase {
    static final int WIDTH = 800;
    static final int HEIGHT = 480;

    /** One draw call: the image, where it was drawn at the time of the call, and whether it is a branch. */
    record Drawn(Object image, float x, float y, boolean branch) {}

    final List<Drawn> drawn = new ArrayList<>();
    MockedConstruction<SpriteBatch> batches;

    @BeforeAll
    static void loadImages() {
        // Natives and real file access load once per class so the images decode; only GL, graphics
        // and input are mocked for each test.
        GdxNativesLoader.load();
        Gdx.files = new Lwjgl3Files();
    }

    @BeforeEach
    void mockGdx() {
        AtomicInteger textureHandles = new AtomicInteger();
        // Both fields hold one mock, so verifying Gdx.gl also sees calls made through Gdx.gl20.
        Gdx.gl = Gdx.gl20 = mock(GL20.class);
        // Texture handles count up from 1 in creation order, so a test can verify glDeleteTexture
        // for handles 1 to n.
        when(Gdx.gl.glGenTexture()).thenAnswer(call -> textureHandles.incrementAndGet());
        Gdx.graphics = mock(Graphics.class);
        when(Gdx.graphics.getWidth()).thenReturn(WIDTH);
        when(Gdx.graphics.getHeight()).thenReturn(HEIGHT);
        setDelta(1 / 60f);
        Gdx.input = mock(Input.class);
        // Every SpriteBatch built during a test is a mock that appends each draw to drawn.
        batches = mockConstruction(SpriteBatch.class, (batch, context) -> {
            // Texture draws from a vertex array are recorded at the first vertex's x and y.
            doAnswer(call -> drawn.add(new Drawn(call.getArgument(0), call.<float[]>getArgument(1)[0],
                    call.<float[]>getArgument(1)[1], false)))
                    .when(batch).draw(any(Texture.class), any(float[].class), anyInt(), anyInt());
            // Transformed region draws are the branches, recorded at the transform's translation,
            // m02 and m12.
            doAnswer(call -> drawn.add(new Drawn(call.getArgument(0), call.<Affine2>getArgument(3).m02,
                    call.<Affine2>getArgument(3).m12, true)))
                    .when(batch).draw(any(TextureRegion.class), anyFloat(), anyFloat(), any(Affine2.class));
            // Plain region draws are recorded at their given x and y, as non-branches.
            doAnswer(call -> drawn.add(new Drawn(call.getArgument(0), call.getArgument(1), call.getArgument(2), false)))
                    .when(batch).draw(any(TextureRegion.class), anyFloat(), anyFloat());
        });
    }

    @AfterEach
    void closeBatches() {
        // Closing releases the construction mock, so the next test can register its own.
        batches.close();
    }

    void setDelta(float seconds) {
        // A later call replaces the earlier stub, so a test can change the frame time at any
        // point.
        when(Gdx.graphics.getDeltaTime()).thenReturn(seconds);
    }

    /** How many times each image was drawn as a branch, in the order the images first appeared. */
    List<Integer> branchCounts() {
        // LinkedHashMap keeps first-appearance order, so the counts compare as a list.
        Map<Object, Integer> counts = new LinkedHashMap<>();
        drawn.stream().filter(Drawn::branch).forEach(d -> counts.merge(d.image(), 1, Integer::sum));
        return new ArrayList<>(counts.values());
    }
}
