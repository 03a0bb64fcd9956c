/* Stands in for the RAID controller and its access library: its thread-safe list (hands on to
 * java.util.concurrent.CopyOnWriteArrayList). */
package jalterix.concurrent;

public class CopyOnWriteArrayList<E> extends java.util.concurrent.CopyOnWriteArrayList<E> {
}
