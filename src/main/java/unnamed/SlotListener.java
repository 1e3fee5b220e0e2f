/*
 * Declares five callbacks for slot events; implementers supply every behaviour.
 */
package unnamed;

public interface SlotListener {
	boolean test(int x);

	void update(int slot, int count, int x, int y);

	void finish();

	void select(int slot); 

	void clear();
}
