/*
 * Three priority levels ranked by their declaration order.
 */
package app.imagedecode;

import javax.annotation.Nullable;

public enum Priority {
  LOW, MEDIUM, HIGH;

  /**
   * A null argument yields the other one; otherwise the larger ordinal wins, so HIGH beats MEDIUM.
   */
  public static Priority higherPriority(
      @Nullable Priority priority1,
      @Nullable Priority priority2) {
    if (priority1 == null) {
      return priority2;
    } else if (priority2 == null) {
      return priority1;
    } else {
      return priority1.ordinal() > priority2.ordinal() ? priority1 : priority2;
    }
  }
}
