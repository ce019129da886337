/*
 * Plays game audio through MMAPI players, one per sound file, and tracks which sound id owns each
 * channel. Bit 0 of a sound's flag byte selects its channel. loadSounds builds the players and
 * first frees any earlier set. playSound starts a sound looping on its channel, and stopChannel,
 * stopAll, setEnabled and release stop the players or free them.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {

    /**
     * Index 0 is MIDI and index 1 is WAV; the mimeIndexes passed to loadSounds select from this
     * array.
     */
    private static final String[] mimeTypes = new String[]{"audio/midi","audio/x-wav"};

    private Player[] players;
    private int[] volumes;
    private int channelCount;

    private Player[] activePlayers;
    /**
     * The sound id that owns each channel, or -1 when the channel is free.
     */
    private int[] activeSlots; 
    
    private byte[] channelFlags;

    private boolean enabled = true;
    private boolean loaded = false;

    public SoundManager(int channels) {
        // The arrays below are sized from channelCount, which is set to 1 here.
        channelCount = 1;
        volumes = new int[channelCount];
        activePlayers = new Player[channelCount];
        activeSlots = new int[channelCount];
        for (int i = channelCount; i-- != 0;) {
            volumes[i] = 100;
            activeSlots[i] = -1;
        }
    }

    private Player createPlayer(Player player, final String fileName, final int mimeIndex) {
        try {
            // The stream comes from the class's resources; realize prepares the player but does
            // not prefetch media.
            player = Manager.createPlayer(getClass().getResourceAsStream(fileName), mimeTypes[mimeIndex]);
            player.realize();
            return player;
        }
        catch (Throwable e) {
            // On failure the slot is null, and playSound later returns false for that sound.
            if (player != null) {
                player.close();
            }
            return null;
        }
    }

    public final boolean loadSounds(final String[] files, final byte[] mimeIndexes, final byte[] flags) {
        
            // The sound still occupying its channel is stopped through stopChannel first; every
            // loaded player is then closed.
            if (loaded) {
                for (int i = 0; i < channelFlags.length; i++) {
                    // Bit 0 of the flag byte selects the channel: an even flag uses channel 0 and
                    // an odd flag uses channel 1.
                    final int channel = (channelFlags[i] & 1) == 0 ? 0 : 1;
                    if (activeSlots[channel] == i) {
                        activeSlots[channel] = -1;
                        stopChannel(channel);
                    }
                    if (players[i] != null) {
                        players[i].close();
                    }
                    players[i] = null;
                }
                channelFlags = null;
                loaded = false;
            }
            // mimeIndexes and flags are indexed by file position, so each needs at least one entry
            // per file.
            channelFlags = flags;
            players = new Player[files.length];
            for (int i = 0; i < files.length; i++) {
                players[i] = createPlayer(players[i], files[i], mimeIndexes[i]);
            }
            loaded = true;
        return true;
    }

   
    public final boolean playSound(final int soundId, final int loopCount) {
        // Being disabled or not yet loaded counts as success, so callers need no special case.
        if (!enabled || !loaded) {
            return true;
        }
        // While channel 0's player is running, every new request is ignored.
        if (activePlayers[0] != null && activePlayers[0].getState() == Player.STARTED) {
            return true;
        }
        final int channel = (channelFlags[soundId] & 1) == 0 ? 0 : 1;
        if (volumes[channel] == 0) {
            return true;
        }
        // A different sound takes over the channel from whatever was on it; the same sound is
        // stopped and its media time reset so that it starts again.
        if (activeSlots[channel] != soundId) {
            stopChannel(channel);
            activePlayers[channel] = players[soundId];
        }
        else {
            try {
                activePlayers[channel].stop();
                activePlayers[channel].setMediaTime(-1L);
            }
            catch (Throwable t) {}
        }
        if (activePlayers[channel] == null) {
            return false;
        }
        // The player is set to loop indefinitely (-1) on every call.
        activePlayers[channel].setLoopCount(-1);
        try {
            // The player is prefetched before its VolumeControl is looked up and it is started;
            // the level is applied only if the player offers that control.
            activePlayers[channel].prefetch();
            final VolumeControl volumeControl;
            if ((volumeControl = (VolumeControl)activePlayers[channel].getControl("VolumeControl")) != null) {
                volumeControl.setLevel(volumes[channel]);
            }
            activePlayers[channel].start();
        }
        catch (Throwable t2) {
            // A failed start frees the channel's slot and reports false.
            activeSlots[channel] = -1;
            return false;
        }
        activeSlots[channel] = soundId;
        return true;
    }

    
    public final void stopAll() {
        for (int i = 0; i < channelCount; i++) {
            stopChannel(i);
        }
    }
    
    /**
     * Stops only from PREFETCHED or STARTED; errors are ignored and the channel is
     * always cleared.
     */
    private void stopChannel(final int channelIndex) {
        if (activePlayers[channelIndex] == null) {
            return;
        }
        try {
            int state;
            if ((state = activePlayers[channelIndex].getState()) == Player.PREFETCHED || state == Player.STARTED) {
                activePlayers[channelIndex].stop();
            }
        }
        catch (Throwable t) {}
        activePlayers[channelIndex] = null;
        activeSlots[channelIndex] = -1;
    }

    /**
     * Stops the channels and closes every loaded player; nothing plays until sounds are loaded
     * again.
     */
    public final void release() {
        stopAll();
        if (loaded) {
            for (int i = 0; i < players.length; i++) {
                if (players[i] != null) {
                    players[i].close();
                    players[i] = null;
                }
            }
            loaded = false;
        }
    }

    public final void setEnabled(boolean b) {
        enabled = b;
        // Enabling again only lets later playSound calls through; nothing restarts here.
        if (!enabled) {
            stopAll();
        }
    }
    
    public final boolean isPlaying (final int soundId) {
        
        // The channel comes from sound 0's flag whatever soundId is, and only the recorded owner
        // is checked, not the player's actual state.
        final int channel = (channelFlags[0] & 1) == 0 ? 0 : 1;
        
        return (activeSlots[channel] == -1 ? false : true);
        
    }
}
