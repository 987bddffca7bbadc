/*
 * Interface for a disposable tree that is drawn, takes raindrops, updates and reports leaf
 * proximity.
 */
package ca.qualanix.cs.av;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;

interface Tree extends Disposable {
    void draw(SpriteBatch batch);
    void addDrop();
    void update();
    boolean closeToAnyLeafPoints(float x, float y);
}
