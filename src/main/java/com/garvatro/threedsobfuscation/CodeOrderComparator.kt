package com.garvatro.threedsobfuscation

import java.util.Comparator

object CodeOrderComparator {

  @JvmStatic
  val comparator: Comparator<String> = Comparator(CodeOrderComparator::compareCFirst)

  /**
   * Puts codes starting with `C` before all other codes; otherwise compares them in natural order.
   */
  @JvmStatic
  fun compareCFirst(x: String, y: String): Int = when {
    // The check is case-sensitive, so "c1" sorts as an ordinary code. For example, B1, C2, A3, C1
    // sort to C1, C2, A3, B1.
    x.startsWith("C") && y.startsWith("C").not() -> -1
    x.startsWith("C").not() && y.startsWith("C") -> 1
    else -> x.compareTo(y)
  }
}
