package unnamed;

import Default.CricketMidlet;

public final class MusicControl {
    public SlotListener port = new SerialPort(CricketMidlet.screen, 3);
    public static byte currentTune = -1;
    public static boolean enabled = false;
    
    /**
     * Loads tunes 0, 1 and 2 in turn, each clearing the image cache afterwards.
     */
    public final synchronized void loadTunes() {
        loadTune((byte)0);
        loadTune((byte)1);
        loadTune((byte)2);
    }
    
    private synchronized void loadTune(byte tune) {
        switch(tune) {
            case 0:
                port.update(tune, 3074, 1, 0);
                break;
            case 1:
                port.update(tune, 3073, 1, 0);
                break;
            case 2:
                port.update(tune, 3072, 1, 0);
        }
        
        ImageLoader.clearCache();
    }
    
    /**
     * Tunes outside 0..2 skip the stop and select but still finish the port and are recorded as
     * current.
     */
    public final synchronized void play(byte tune) {
        switch(tune) {
            case 0:
                this.stop();
                port.select(tune);
                break;
            case 1:
                this.stop();
                port.select(tune);
                break;
            case 2:
                this.stop();
                port.select(tune);
        }
        
        port.finish();
        currentTune = tune;
    }

    /**
     * Clears the port without changing currentTune.
     */
    public final void stop() {
        port.clear();
    }
}
