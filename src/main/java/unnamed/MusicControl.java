package unnamed;

import Default.CricketMidlet;

public final class MusicControl {
    public SlotListener port = new SerialPort(CricketMidlet.screen, 3);
    public static byte currentState = -1;
    public static boolean enabled = false;
    
    /**
     * Sends channels 0, 1 and 2 in turn, each clearing the image cache afterwards.
     */
    public final synchronized void resetChannels() {
        sendCommand((byte)0);
        sendCommand((byte)1);
        sendCommand((byte)2);
    }
    
    private synchronized void sendCommand(byte channel) {
        switch(channel) {
            case 0:
                port.update(channel, 3074, 1, 0);
                break;
            case 1:
                port.update(channel, 3073, 1, 0);
                break;
            case 2:
                port.update(channel, 3072, 1, 0);
        }
        
        ImageLoader.clearCache();
    }
    
    /**
     * States outside 0..2 skip the flush and select but still finish the port and are recorded as
     * current.
     */
    public final synchronized void setState(byte state) {
        switch(state) {
            case 0:
                this.flush();
                port.select(state);
                break;
            case 1:
                this.flush();
                port.select(state);
                break;
            case 2:
                this.flush();
                port.select(state);
        }
        
        port.finish();
        currentState = state;
    }

    /**
     * Clears the port without changing currentState.
     */
    public final void flush() {
        port.clear();
    }
}
