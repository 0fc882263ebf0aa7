package com.squareup.wire;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** List interface with location as lookup key. */
abstract class g<T> {

  private static final int b_3 = 64;
  private static final float c = 0.75f;

  private static final Comparator<? super Map.Entry<Integer, ?>> d =
      new Comparator<Map.Entry<Integer, ?>>() {
        @Override public int compare(Map.Entry<Integer, ?> first, Map.Entry<Integer, ?> second) {
          return first.getKey().compareTo(second.getKey());
        }
      };

  /**
   * Picks the array form when keys are small or dense, otherwise the map form. An empty map gives
   * maxKey -1, which takes the array form.
   */
  public static <T> g<T> a(Map<Integer, T> map) {
    int maxKey = b(map);
    return a(map.size(), maxKey) ? a_2.a(map, maxKey) : b.b(map);
  }

  /**
   * Dense means more than 75% of slots 1..maxKey are used; for example, 80 keys with a maximum of
   * 100 gives 0.8, so the array is chosen.
   */
  private static boolean a(int size, int maxKey) {
    return maxKey <= b_3 || (float) size / maxKey > c;
  }

  private static <T> int b(Map<Integer, T> map) {
    int max = -1;
    for (int key : map.keySet()) {
      max = Math.max(max, key);
    }
    return max;
  }

  /**
   * Values are ordered by ascending integer key through the TreeSet comparator.
   */
  private static <T> List<T> c(Map<Integer, T> map) {
    TreeSet<Map.Entry<Integer, T>> sorted = new TreeSet<Map.Entry<Integer, T>>(d);
    sorted.addAll(map.entrySet());
    List<T> values = new ArrayList<T>();
    for (Map.Entry<Integer, T> entry : sorted) {
      values.add(entry.getValue());
    }
    return values;
  }

  List<T> a;

  /**
   * Returns the value at i, or null if no value is present at i.
   */
  public abstract T a(int i);

  public abstract boolean b(int i);

  //
  // Array implementation.
  //

  static final class a_2<T> extends g<T> {
    int c = -1;
    Object[] b;

    public static <T> a_2<T> a(Map<Integer, T> map, int maxKey) {
      return new a_2<T>(map, maxKey);
    }

    /**
     * The array is sized maxKey + 1 so that each key indexes itself; slot 0 stays unused, and keys
     * of zero or below are rejected.
     */
    private a_2(Map<Integer, T> map, int maxKey) {
      super(map);
      this.c = maxKey;
      b = new Object[maxKey + 1];

      for (Map.Entry<Integer, T> entry : map.entrySet()) {
        Integer key = entry.getKey();
        if (key <= 0) throw new IllegalArgumentException("Input map key is negative or zero");
        b[key] = entry.getValue();
      }
    }

    @Override public T a(int i) {
      // Indexes above maxKey return null. A negative index is not range checked here.
      return (i > c) ? null : (T) b[i];
    }

    @Override public boolean b(int i) {
      return (i > c) ? false : (b[i] != null);
    }
  }

  //
  // Map implementation.
  //

  static final class b<T> extends g<T> {
    Map<Integer, T> b;

    public static <T> b<T> b(Map<Integer, T> map) {
      return new b<T>(map);
    }

    private b(Map<Integer, T> map) {
      super(map);
      this.b = map;
    }

    @Override public T a(int i) {
      return b.get(i);
    }

    @Override public boolean b(int i) {
      return b.containsKey(i);
    }
  }

  /**
   * The ordered value list is built in this constructor for both forms, before any subclass field
   * is assigned.
   */
  protected g(Map<Integer, T> map) {
    this.a = c(map);
  }

  /** List of all values in key order. */
  public Collection<T> a() {
    return a;
  }
}
