/*
 * Tracks progress through a series of matches. configure or setMode allocate one Slots per match
 * for the chosen mode: 5, 7 or 2 slots for modes 0, 1 and 2, and none for mode 3. nextOpponent
 * then moves index forward from -1 and returns the user team's opponent from each slot that
 * includes it. Skipped slots get result -1 through setResult, and finished is set once no slot
 * remains. reset and clear return the cursor to its start, and clear also drops the slots.
 */
package unnamed;

/**
 * A series: one Slots per match, with its two teams (front and back) and its result, that
 * nextOpponent walks, looking for the matches of ScreenManager.userTeam's team.
 */
public final class SearchState {
	
    public int byteSize;
    public int mode;
    public int count;
    public int depth;
    public Slots[] slots;
    public int index = 0;
    public boolean finished;
    
    public SearchState() {
        slots = null;
        reset();
    }

    /**
     * Calls clear first, so the slots are dropped and index and finished are restored before the
     * counters are zeroed.
     */
    public final void reset() {
    	clear();
        byteSize = 0;
        mode = -1;
        // byteSize gains 4 for each field reset, ending at 20.
        byteSize = byteSize + 4;
        count = 0;
        byteSize = byteSize + 4;
        depth = 0;
        byteSize = byteSize + 4;
        index = -1;
        byteSize = byteSize + 4;
        finished = false;
        byteSize = byteSize + 4;
    }

    public final void clear() {
        index = -1;
        finished = false;

        if (slots != null) {
            for (int i = slots.length - 1; i >= 0; i--) {
                if (slots[i] != null) {
                    slots[i] = null;
                }
            }
            slots = null;
        }
    }

    public final void setResult(int front, int back, int result) {
        if (front != -1 &&
                back != -1) {
            // Only slots with two distinct valid teams get a result; index must already point at a
            // valid slot.
            if (front != back) {
                slots[index].result = result;
            }
        }
    }

    public final int getMode() {
        return mode;
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Trace with count 5 and index -1: index becomes 0, and if slot 0 lacks the user team it gets
     * result -1 and index moves to 1, and so on. If index passes the last slot it is pinned at
     * count - 1, the final check fails, and the call returns -1 with finished set. Mode 3 or above
     * returns -1 without touching finished. Mode -1 has count 0, so the first branch is skipped
     * and finished is set without reading slots.
     */
    public final int nextOpponent() {
    	boolean end = false;
    	int opponent = -1;
    	if (mode >= 3) {
    		return -1;
    	} else {
            if (index < count - 1) {
                index++;
                // Skips slots that the user's team does not play, setting their result to -1. The
                // index bound is checked inside the loop because the condition reads slots[index]
                // before testing it.
                while (slots[index].front != ScreenManager.userTeam &&
                        slots[index].back != ScreenManager.userTeam &&
                        index <= count - 1) {
                    setResult(slots[index].front, slots[index].back, -1);
                    index++;

                    if (index > count - 1) {
                        index = count - 1;
                        end = true;
                        break;
                    }
                }
                // Returns the other team of the matching slot, or -1 with finished set when no slot
                // matches.
                if (slots[index].front == ScreenManager.userTeam) {
                    opponent = slots[index].back;
                } else if (slots[index].back == ScreenManager.userTeam) {
                    opponent = slots[index].front;
                } else {
                    end = true;
                }
            } else {
                end = true;
            }
    		
    	}

        if (end) {
            finished = true;
        }
        
        return opponent;
    }

    /**
     * Starts from a full reset, so index is -1 and finished is false. Modes 0 to 2 then get fresh
     * slots without the setRange call that setMode makes, and any other mode leaves slots null.
     */
    public final void configure(int mode) {
        
        clear();
        reset();
        
        switch (mode) {
            case 0: {
                this.mode = 0;
                this.count = 5;
                this.depth = 2;
                break;
            }
            case 1: {
                this.mode = 1;
                this.count = 7;
                this.depth = 2;
                break;
            }
            case 2: {
                this.mode = 2;
                this.count = 2;
                this.depth = 2;
                break;
            }
            case 3: {
                this.mode = 3;
                this.count = 0;
                this.depth = 0;
                break;
            }
            default: {
                this.mode = -1;
                this.index = -1;
                this.count = 0;
                this.depth = 0;
                this.slots = null;
            }
       } 
       // Only a positive count allocates slots, so mode 3 and unknown modes keep the array null.
       if (count > 0) {
            this.slots = new Slots[this.count];
            for (int i = this.count - 1; i >= 0; i--) {
                this.slots[i] = new Slots(this);
            }

        }

    }
    
    /**
     * Does not call reset, so byteSize is kept. Modes 0 to 2 clear and rebuild the slots with
     * setRange(0, 1) on each. Mode 3 changes only mode and keeps any existing slots and index.
     * Unknown modes fall back to -1 with no slots.
     */
    public final void setMode(int type) {
        this.mode = type;
        int i;
        switch (this.mode) {
	        case 0: {
	            clear();
	            this.count = 5;
	            this.depth = 2;
	            this.slots = new Slots[this.count];
	            for (i = this.count - 1; i >= 0; i--) {
	                this.slots[i] = new Slots(this);
	            }
	            for (i = 0; i < this.count; i++) {
	                this.slots[i].setRange(0, 1);
	            }
	            break;
	        }
	        case 1: {
	            clear();
	            this.count = 7;
	            this.depth = 2;
	            this.slots = new Slots[this.count];
	            for (i = this.count - 1; i >= 0; i--) {
	                this.slots[i] = new Slots(this);
	            }
	            for (i = 0; i < this.count; i++) {
	                this.slots[i].setRange(0, 1);
	            }
	            break;
	        }
	        case 2: {
	            clear();
	            this.count = 2;
	            this.depth = 2;
	            this.slots = new Slots[this.count];
	            for (i = this.count - 1; i >= 0; i--) {
	                this.slots[i] = new Slots(this);
	            }
	            for (i = 0; i < this.count; i++) {
	                this.slots[i].setRange(0, 1);
	            }
	            break;
	        }
	        case 3: {
	        	break;
	        }
	        default: {
	            clear();
	            this.mode = -1;
	            this.finished = false;
	            this.count = 0;
	            this.depth = 0;
	            this.slots = null;
	        }
        }
    }
    
}
