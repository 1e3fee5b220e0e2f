/*
 * Holds a single short array, values, and has no behaviour.
 */
package unnamed;

final class ShortBuffer {

	short[] values;
}
