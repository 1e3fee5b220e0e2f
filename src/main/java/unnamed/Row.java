package unnamed;

/**
 * One row (menu page) of a ScrollList: its selected item and item count, its label and footer,
 * the targets of its items and its soft-key labels, where -1 means none. The owner is not kept.
 */
public final class Row {
    public int cursor;
    public int count;
    public byte[] data;
    public int labelId;
    public int labelWidth;
    public int footerId;
    public int iconId;
    public int secondaryIconId;
    public int buttonA;
    public int buttonB;

    public Row(ScrollList owner) {
        this.reset();
    }

    public final void reset() {
        if (data != null) {
            data = null;
        }
        cursor = 0;
        count = 0;
        labelId = -1;
        labelWidth = 0;
        footerId = -1;
        iconId = -1;
        secondaryIconId = -1;
        buttonA = -1;
        buttonB = -1;
    }
}
