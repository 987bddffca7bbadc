package ca.qualanix.cs.av;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RecursiveTreeTest extends GameTestBase {
    /** Where the trunk forks, and so the first leaf point, for a tree standing at (200, 0). */
    private static final float FORK_Y = 80 * 0.86f;

    private RecursiveTree tree;
    private SpriteBatch batch;

    @BeforeEach
    void plant() {
        tree = new RecursiveTree(200, 0);
        batch = new SpriteBatch();
    }

    private void draw() {
        // Clearing first leaves only this draw's calls in drawn.
        drawn.clear();
        tree.draw(batch);
    }

    private void water(int drops) {
        for (int i = 0; i < drops; i++) {
            tree.addDrop();
        }
        // Drops take effect only on update.
        tree.update();
    }

    private List<Drawn> berries() {
        return drawn.stream().filter(d -> !d.branch()).toList();
    }

    @Test
    void growsOneLevelPerHundredDropsUpToNineThenBearsBerries() {
        for (int level = 1; level <= RecursiveTree.MAX_GROWTH_LEVEL + 1; level++) {
            draw();
            // Level n has 2^n - 1 branches, so level 3 has 7; the loop runs one level past the cap
            // to show growth stops there.
            int branches = (1 << Math.min(level, RecursiveTree.MAX_GROWTH_LEVEL)) - 1;
            // each branch is drawn as its two stick halves
            assertEquals(List.of(branches, branches), branchCounts(), "level " + level);
            // one berry at every tenth of the 1022 leaf points, the first at the trunk's fork
            assertEquals(level >= RecursiveTree.MAX_GROWTH_LEVEL ? 103 : 0, berries().size());
            water(RecursiveTree.DROPS_FOR_GROWTH);
        }
        // The first berry sits on the trunk's fork, straight above the root at x 200.
        assertEquals(200, berries().get(0).x(), 0.01f);
        assertEquals(FORK_Y, berries().get(0).y(), 0.01f);
    }

    @Test
    void growsAtMostOneLevelPerUpdateAndCountsAgainAfterGrowing() {
        water(250);
        // The 150 surplus drops are discarded on growth, so this update grows nothing, and the 99
        // drops below are still one short.
        tree.update();
        water(99);
        draw();
        assertEquals(3, branchCounts().get(0));
        water(1);
        draw();
        assertEquals(7, branchCounts().get(0));
    }

    @Test
    void leafPointsComeFromTheLatestDrawAndCountWhenUnderTenAway() {
        draw();
        // Under ten is strict: 9.9 away counts, and exactly 10 does not.
        assertTrue(tree.closeToAnyLeafPoints(209.9f, FORK_Y));
        assertFalse(tree.closeToAnyLeafPoints(210, FORK_Y));

        // the first fork of the second level: up the first branch, which leans 30 degrees left at scale 0.6
        float x = 200 + 0.6f * FORK_Y * MathUtils.cosDeg(120);
        float y = FORK_Y + 0.6f * FORK_Y * MathUtils.sinDeg(120);
        water(RecursiveTree.DROPS_FOR_GROWTH);
        // Watering alone leaves the leaf points as they were; only a draw replaces them.
        assertFalse(tree.closeToAnyLeafPoints(x, y));
        draw();
        assertTrue(tree.closeToAnyLeafPoints(x, y));
    }
}
