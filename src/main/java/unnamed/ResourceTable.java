/*
 * Loads one team's squad from a block of 12 strings chosen by type. String 0 gives the team data;
 * each of the next 11 gives a player's name before the first '$' and a flag number after it. Three
 * groups of flag bits give each player a kind, rank and stage index, and the sums of these become
 * team scores out of 100. The static string array is cleared through ScreenManager before and
 * after each load.
 */
package unnamed;

/**
 * Holds the two teams' squads, each loaded from a block of 12 strings.
 */
public final class ResourceTable {


    
    public EntryBuffer[] squads;

    private static String[] strings;

    private void resetSections() {
        for (int i = 1; i >= 0; i--) {
            squads[i].reset();
        }
    }
    
    public ResourceTable() {
    	strings = null;
        squads = new EntryBuffer[2];
        for (int i = 1; i >= 0; i--) {
            squads[i] = new EntryBuffer(this);
        }

        resetSections();
    }
    
    public final void load(int team, int type) {
        
    	// Only team 0 or 1 is accepted, matching the two teams.
    	if (team < 0 || team > 1 || type == -1) {
    		return;
    	}

        // Releases any earlier strings before allocating the 12 entries that loadStrings fills.
        strings = ScreenManager.clearStrings(strings);
        strings = new String[12];
        
        // Type 0 reads block 10240 and type 1 reads block 11264; any other type apart from -1
        // leaves id at -1.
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
        squads[team].reset();
        int count = 0;
        // String 0 gives the team data; strings 1 to 11 fill players 0 to 10.
        squads[team].data = trimAtDollar(strings[count++].getBytes());

        squads[team].namesLength = 0;
        int x = 0;
        
        // x counts down from 10 so p runs 0 to 10, while count moves through strings 1 to 11.
        for (x = 10; x >= 0; x--) {
        	int p = 10 - x;
            squads[team].players[p].data = trimAtDollar(strings[count].getBytes());
            // namesLength builds up the total byte length of all player names.
            squads[team].namesLength = squads[team].namesLength + squads[team].players[p].data.length;

            // The same string that gave the name is parsed again for the digits after its '$'.
            squads[team].players[p].flags = parseFlags(strings[count++].getBytes());
            squads[team].players[p].kind = findFlag(squads[team].players[p].flags, 0);
            squads[team].players[p].rank = findFlag(squads[team].players[p].flags, 1);
            squads[team].players[p].stage = findFlag(squads[team].players[p].flags, 2);
            
            squads[team].kindScore = squads[team].kindScore + squads[team].players[p].kind;
            squads[team].rankScore = squads[team].rankScore + squads[team].players[p].rank;
            squads[team].stageScore = squads[team].stageScore + squads[team].players[p].stage;
        }

        // When every flag is found each sum lies in 0..22, so the score runs from 100 down to 0; a
        // sum of 11 gives 100 - 1100 / 22 = 50.
        squads[team].kindScore = 100 - squads[team].kindScore * 100 / 22;
        squads[team].rankScore = 100 - squads[team].rankScore * 100 / 22;
        squads[team].stageScore = 100 - squads[team].stageScore * 100 / 22;

        strings = ScreenManager.clearStrings(strings);
    }
    
    /**
     * Offset 0 tests bits 0x800 to 0x2000, offset 1 tests 0x4000 to 0x10000, and offset 2 tests
     * 0x20000 to 0x80000. The index of the first set bit is returned, or -1 when none is set; for
     * example 0x1000 at offset 0 gives 1. Any other offset leaves mask at 0, which matches at once
     * and gives 0.
     */
    private static byte findFlag(int flag, int offset) {
    	byte position = -1;
    	int mask = 0;
        switch (offset) {
            case 0: {
                mask = 0x800;
                break;
            }
            case 1: {
                mask = 0x4000;
                break;
            }
            case 2: {
                mask = 0x20000;
                break;
            }
        }

        for (int x = 0; x < 3; x = x + 1) {
            if ((flag & mask) == mask) {
                position = (byte) x;
                break;
            }
            mask <<= 1;
        }


        return position;
    }
    
    // Reads the decimal digits that follow the first '$' up to the next '$'
    private static int parseFlags(byte in[]) {

        if (in != null && in.length != 0) {
            int value = 0;
            boolean inside = false;

            for (int x = 0; x < in.length; x++) {
                // 36 is '$' and 48 is '0'. "Name$4096$" yields 4096, a string without a closing
                // '$' is read to its end, and a null or empty array gives 0.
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
     * Returns the bytes before the first '$', or the whole array when there is none; "Name$4096$"
     * gives the 4 bytes of "Name", and null or empty input gives null.
     */
    private static byte[] trimAtDollar(byte[] in) {

        if (in != null && in.length != 0) {
            byte t[] = new byte[in.length];

            int x;

            for (x = 0; x < t.length; x++) {
                if (in[x] == 36) {
                    t[x] = 36;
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
     * Types 1 and 4 give 1 when flag is 0 and type 2 gives 1 when flag is 1, with 0 otherwise; any
     * other type gives -1.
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
