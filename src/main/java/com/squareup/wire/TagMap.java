/*
 * Stores values keyed by integer tags and answers get and containsKey by tag. At build time it
 * chooses between an array indexed by tag and a wrapper around the given map. Both forms also keep
 * every value in ascending tag order for values().
 */
package com.squareup.wire;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** List interface with location as lookup key. */
abstract class TagMap<T> {

  private static final int MAX_KEY_THRESHOLD = 64;
  private static final float RATIO_THRESHOLD = 0.75f;

  private static final Comparator<? super Map.Entry<Integer, ?>> KEY_ORDER =
      new Comparator<Map.Entry<Integer, ?>>() {
        @Override public int compare(Map.Entry<Integer, ?> first, Map.Entry<Integer, ?> second) {
          return first.getKey().compareTo(second.getKey());
        }
      };

  /**
   * Example: keys {1, 2, 100} give maxKey 100 and 3/100 = 0.03, so the result is Sparse; keys 1 to
   * 70 give 70/70 = 1.0, above 0.75, so Compact; any map whose largest key is at most 64 is
   * Compact.
   */
  public static <T> TagMap<T> of(Map<Integer, T> map) {
    int maxKey = maxKey(map);
    return isCompact(map.size(), maxKey) ? Compact.of(map, maxKey) : Sparse.of(map);
  }

  private static boolean isCompact(int size, int maxKey) {
    return maxKey <= MAX_KEY_THRESHOLD || (float) size / maxKey > RATIO_THRESHOLD;
  }

  private static <T> int maxKey(Map<Integer, T> map) {
    // An empty map keeps -1, which passes the first test in isCompact and yields a Compact with an
    // empty array.
    int max = -1;
    for (int key : map.keySet()) {
      max = Math.max(max, key);
    }
    return max;
  }

  private static <T> List<T> sortedValues(Map<Integer, T> map) {
    // Map keys are distinct, so the TreeSet drops no entry, and iterating it yields the values in
    // ascending key order.
    TreeSet<Map.Entry<Integer, T>> sorted = new TreeSet<Map.Entry<Integer, T>>(KEY_ORDER);
    sorted.addAll(map.entrySet());
    List<T> values = new ArrayList<T>();
    for (Map.Entry<Integer, T> entry : sorted) {
      values.add(entry.getValue());
    }
    return values;
  }

  List<T> values;

  /**
   * Returns the value at i, or null if no value is present at i.
   */
  public abstract T get(int i);

  public abstract boolean containsKey(int i);

  //
  // Array implementation.
  //

  static final class Compact<T> extends TagMap<T> {
    int maxKey = -1;
    Object[] array;

    public static <T> Compact<T> of(Map<Integer, T> map, int maxKey) {
      return new Compact<T>(map, maxKey);
    }

    private Compact(Map<Integer, T> map, int maxKey) {
      super(map);
      this.maxKey = maxKey;
      // A key k goes to array[k], so the array is sized maxKey + 1 and slot 0 stays empty.
      array = new Object[maxKey + 1];

      for (Map.Entry<Integer, T> entry : map.entrySet()) {
        Integer key = entry.getKey();
        // Only Compact rejects zero or negative keys; Sparse stores whatever keys the map holds.
        if (key <= 0) throw new IllegalArgumentException("Input map key is negative or zero");
        array[key] = entry.getValue();
      }
    }

    @Override public T get(int i) {
      return (i > maxKey) ? null : (T) array[i];
    }

    @Override public boolean containsKey(int i) {
      // A key mapped to null counts as absent here, while Sparse reports such a key as present.
      return (i > maxKey) ? false : (array[i] != null);
    }
  }

  //
  // Map implementation.
  //

  static final class Sparse<T> extends TagMap<T> {
    Map<Integer, T> map;

    public static <T> Sparse<T> of(Map<Integer, T> map) {
      return new Sparse<T>(map);
    }

    private Sparse(Map<Integer, T> map) {
      super(map);
      this.map = map;
    }

    @Override public T get(int i) {
      return map.get(i);
    }

    @Override public boolean containsKey(int i) {
      return map.containsKey(i);
    }
  }

  protected TagMap(Map<Integer, T> map) {
    this.values = sortedValues(map);
  }

  /** List of all values in key order. */
  public Collection<T> values() {
    return values;
  }
}
