/*
 * A pooled command that delivers one touch cursor event to the cursor's mode. obtain takes an
 * instance from the pool and binds the CursorInfo to it; recycle returns it to the pool.
 */
package scribble;

import de.telnetec.api.CursorInfo;

public class CursorTask extends PoolableTask {
  private static ObjectPool POOL = new ObjectPool(new TaskFactory(), 50, 200);
  private CursorInfo info;

  @Override
  public void recycle() {
    POOL.release(this);
  }

  public static Command obtain(CursorInfo info) {
    CursorTask result = (CursorTask)POOL.acquire();
    result.setInfo(info);
    return result;
  }

  private void setInfo(CursorInfo info) { this.info = info; }

  /**
   * The switch reads the modifiers when the task runs, not when it was obtained.
   */
  @Override
  public void execute() {
    // 1 = cursor added, 3 = cursor removed, otherwise moved
    switch (info.getModifiers()) {
      case 1:
        info.getMode().cursorPressed(info);
        break;
      case 3:
        info.getMode().cursorReleased(info);
        break;
      default:
        info.getMode().cursorDragged(info);
    }
  }
}
