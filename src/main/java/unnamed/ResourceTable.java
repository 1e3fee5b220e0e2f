package unnamed;

/**
 * Holds two sections, one per font_count, loaded from a block of 12 strings.
 */
public final class ResourceTable {


    
    public EntryBuffer[] sections;

    private static String[] strings;

    private void resetSections() {
        for (int i = 1; i >= 0; i--) {
            sections[i].reset();
        }
    }
    
    public ResourceTable() {
    	strings = null;
        sections = new EntryBuffer[2];
        for (int i = 1; i >= 0; i--) {
            sections[i] = new EntryBuffer(this);
        }

        resetSections();
    }
    
    public final void load(int font_count, int type) {
        
    	// Only font_count 0 or 1 is accepted, matching the two sections.
    	if (font_count < 0 || font_count > 1 || type == -1) {
    		return;
    	}

        strings = ScreenManager.clearStrings(strings);
        strings = new String[12];
        
        // A type other than 0 or 1 passes -1 to loadStrings.
        int id = -1;
        switch (type) {
            case 0: {
                id = 10240;
                break;
            }
            case 1: {
                id = 11264;
                break;
            }
        }
        ScreenManager.loadStrings(id, strings);

        ImageLoader.clearCache();
        sections[font_count].reset();
        int count = 0;
        // String 0 gives the section data; strings 1 to 11 fill entries 0 to 10.
        sections[font_count].data = trimAtDollar(strings[count++].getBytes());

        sections[font_count].readPos = 0;
        int x = 0;
        
        for (x = 10; x >= 0; x--) {
        	int _x = 10 - x;
            sections[font_count].entries[_x].data = trimAtDollar(strings[count].getBytes());
            // readPos builds up the total byte length of all entry texts.
            sections[font_count].readPos = sections[font_count].readPos + sections[font_count].entries[_x].data.length;

            sections[font_count].entries[_x].flags = getFontFlags(strings[count++].getBytes());
            sections[font_count].entries[_x].kind = findFlag(sections[font_count].entries[_x].flags, 0);
            sections[font_count].entries[_x].rank = findFlag(sections[font_count].entries[_x].flags, 1);
            sections[font_count].entries[_x].stage = findFlag(sections[font_count].entries[_x].flags, 2);
            
            sections[font_count].writePos = (int) (sections[font_count].writePos + sections[font_count].entries[_x].kind);
            sections[font_count].bitPos = (int) (sections[font_count].bitPos + sections[font_count].entries[_x].rank);
            sections[font_count].flags = sections[font_count].flags + sections[font_count].entries[_x].stage;
        }

        // Turns each sum of 11 flag values into a percent inverted against 22: a sum of 11 gives
        // 100 - 50 = 50.
        sections[font_count].writePos = 100 - sections[font_count].writePos * 100 / 22;
        sections[font_count].bitPos = 100 - sections[font_count].bitPos * 100 / 22;
        sections[font_count].flags = 100 - sections[font_count].flags * 100 / 22;

        strings = ScreenManager.clearStrings(strings);
    }
    
    /**
     * Tests three bits starting at 0x800, 0x4000 or 0x20000 and returns the first set bit's
     * position 0 to 2, or -1 if none is set.
     */
    private static byte findFlag(int flag, int offset) {
    	byte exists = -1;
    	int code = 0;
        switch (offset) {
            case 0: {
                code = 0x800;
                break;
            }
            case 1: {
                code = 0x4000;
                break;
            }
            case 2: {
                code = 0x20000;
                break;
            }
        }

        for (int x = 0; x < 3; x = x + 1) {
            if ((flag & code) == code) {
                exists = (byte) (x + 0);
                break;
            }
            code <<= 1;
        }


        return exists;
    }
    
    // Reads the decimal digits that follow the first '$' up to the next '$'
    private static int getFontFlags(byte in[]) {

        if (in != null && in.length != 0) {
            int value = 0;
            boolean inside = false;

            for (int x = 0; x < in.length; x++) {
                // 36 is '$'; each byte between the first two '$' is read as a digit ('0' is 48),
                // with no check that it is one. "ab$12$" gives 12.
                if (in[x] == 36) {
                    if (inside) {
                        break;
                    }
                    inside = true;
                }
                if (inside && in[x] != 36) {
                    value = value * 10 + (in[x] - 48);
                }
            }

            return value;
        }

        return 0;
    }
    
    
    /**
     * Returns the bytes before the first '$', or all of them when there is none; null or empty
     * input gives null.
     */
    private static byte[] trimAtDollar(byte[] in) {

        if (in != null && in.length != 0) {
            byte t[] = new byte[in.length];

            int x;

            for (x = 0; x < t.length; x++) {
                if (in[x] == 36) {
                    t[x] = (byte) (36);
                    break;
                }

                t[x] = in[x];
            }

            byte b[] = new byte[x];

            for (int n = 0; n < t.length; n++) {
                if (t[n] == 36) {
                    break;
                }
                b[n] = t[n];
            }

            return b;
        }

        return null;
    }

    /**
     * Types 1 and 4 give 1 for flag 0, type 2 gives 1 for flag 1, and any other type gives -1.
     */
    public static int mapFlag(int type, int flag) {

        int result = -1;
        switch (type) {
            case 1: {
                if (flag == 0) {
                    result = 1;
                } else {
                    result = 0;
                }
                break;
            }
            case 2: {
                if (flag == 1) {
                    result = 1;
                } else {
                    result = 0;
                }
                break;
            }
            case 4: {
                if (flag == 0) {
                    result = 1;
                } else {
                    result = 0;
                }
                break;
            }
        }

        return result;
    }

}
