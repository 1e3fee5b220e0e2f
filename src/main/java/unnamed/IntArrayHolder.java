/*
 * Holds one int array by reference; the constructor stores it without copying.
 */
package unnamed;

final class IntArrayHolder {
    int[] data = null;

    public IntArrayHolder(int[] data) {
        this.data = data;
    }

}
